/*
 * Exercises the account flows end to end, starting from the login screen and running against
 * AppServer: registration, password recovery, the hub's navigation, the update prompt, the user
 * page and the password change. Each test drives real activities through AppTest's helpers and
 * then waits for a toast or for the next started activity. Refusal tests feed several bad inputs
 * to one screen in turn. The screen stays open and its fields are refilled, so each step relies on
 * the earlier check having shown its toast.
 */
package act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.example.aplayer.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AccountTest extends AppTest {

	/**
	 * Starts at the login screen, follows one of its links and asserts which activity that link
	 * opens.
	 */
	private static Activity fromLogin(int id, Class<? extends Activity> c) {
		click(start(), id);
		return next(c);
	}

	/**
	 * ids and values pair up by position; values needs at least as many entries as ids, or the
	 * loop throws ArrayIndexOutOfBoundsException.
	 */
	private static void fill(Activity a, int[] ids, String... values) {
		for (int i = 0; i < ids.length; i++) {
			type(a, ids[i], values[i]);
		}
	}

	private static final int[] REGISTER = { R.id.et_mail, R.id.et_password, R.id.et_repeat };
	private static final int[] ALTER = { R.id.et_password_old, R.id.et_password_new, R.id.et_password_repeat };

	/**
	 * A negative check has no event to wait for, so this sleeps a fixed 300 ms and drains the main
	 * looper before checking that no activity start was recorded.
	 */
	private static void assertNoScreenOpens() throws InterruptedException {
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * Logs in from a fresh start and opens the user page from the hub.
	 */
	private static Activity userPage() {
		click(login(USER, PASSWORD), R.id.iv_user);
		return next(Act_Function_User.class);
	}

	@Test
	public void registeredUserCanLogIn() {
		Activity register = fromLogin(R.id.tv_freeRegister, Act_Root_Register.class);
		fill(register, REGISTER, "new@qq.com", "pw2", "pw2");
		click(register, R.id.bt_register);
		awaitToast("注册成功！");
		login("new@qq.com", "pw2");
	}

	@Test
	public void registerRefusesIncompleteOtherMailMismatchAndATakenName() {
		Activity register = fromLogin(R.id.tv_freeRegister, Act_Root_Register.class);
		click(register, R.id.bt_register);
		awaitToast("请将信息填写完整!");
		fill(register, REGISTER, "new@163.com", "pw2", "pw2");
		click(register, R.id.bt_register);
		awaitToast("请使用QQ邮箱注册!");
		fill(register, REGISTER, "new@qq.com", "pw2", "pw3");
		click(register, R.id.bt_register);
		awaitToast("二次密码输入不一致!");
		fill(register, REGISTER, USER, "pw2", "pw2");
		click(register, R.id.bt_register);
		awaitToast("该用户名已被注册");
	}

	@Test
	public void forgottenPasswordIsSent() {
		Activity forget = fromLogin(R.id.tv_forgetSecret, Act_Root_ForgetSecret.class);
		type(forget, R.id.et_user, USER);
		click(forget, R.id.bt_getSecret);
		awaitToast("已发送至邮箱,赶快查收！");
	}

	@Test
	public void forgottenPasswordRefusesEmptyOtherMailAndAnUnknownUser() {
		Activity forget = fromLogin(R.id.tv_forgetSecret, Act_Root_ForgetSecret.class);
		click(forget, R.id.bt_getSecret);
		awaitToast("账户不能为空！");
		type(forget, R.id.et_user, "fan@163.com");
		click(forget, R.id.bt_getSecret);
		awaitToast("请输入QQ邮箱账号！");
		type(forget, R.id.et_user, "nobody@qq.com");
		click(forget, R.id.bt_getSecret);
		awaitToast("该用户不存在");
	}

	@Test
	public void hubOpensItsScreensAndNoUpdateForTheSameVersion() throws InterruptedException {
		Activity hub = login(USER, PASSWORD);
		// AppServer answers version 1.0 by default, which the test name takes to be the app's own,
		// so no Act_UpdateApk start is expected.
		assertNoScreenOpens();
		click(hub, R.id.iv_open);
		next(Act_Function_Open.class);
		click(hub, R.id.iv_collection);
		next(Act_Function_Collection.class);
		click(hub, R.id.iv_user);
		next(Act_Function_User.class);
	}

	@Test
	public void newerVersionOpensTheUpdateScreen() {
		// A newer server version makes login open Act_UpdateApk; the update toast then shows the
		// apk address that AppServer builds from getUrl() and the version.
		server.setVersion("2.0");
		login(USER, PASSWORD);
		Activity update = next(Act_UpdateApk.class);
		assertEquals("新版本2.0发布", text(update, R.id.tv_title));
		click(update, R.id.bt_updateAtOnce);
		awaitToast(server.getUrl() + "apk/aplayer-2.0.apk");
		click(update, R.id.ll_title);
		assertTrue(update.isFinishing());
	}

	@Test
	public void userPageShowsTheUserAndOpensItsScreens() throws InterruptedException {
		Act_Root_Login login = start();
		// Auto-login is turned on first, so the final step can check that going back to the login
		// screen does not log in again by itself.
		click(login, R.id.rl_autoLogin);
		Activity user = userPage();
		assertEquals(USER, text(user, R.id.tv_user_value));
		// AppServer sets viptime to the current second when the user is added, so the page shows
		// today's date with the expiry suffix.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd到期").format(new Date()), text(user, R.id.tv_vip_value));
		click(user, R.id.bt_pay);
		next(Act_User_Pay.class);
		click(user, R.id.bt_alterSecret);
		next(Act_User_AlterSecret.class);
		click(user, R.id.bt_backLogin);
		next(Act_Root_Login.class);
		assertNoScreenOpens(); // no auto-login on the way back
	}

	@Test
	public void changedPasswordLogsInAndTheOldOneIsRefused() {
		click(userPage(), R.id.bt_alterSecret);
		Activity alter = next(Act_User_AlterSecret.class);
		fill(alter, ALTER, PASSWORD, "newpw", "newpw");
		click(alter, R.id.bt_alterSecret);
		awaitToast("修改成功！");
		// tryLogin starts a new login screen in the same process; the server must now refuse the
		// old password.
		tryLogin(USER, PASSWORD);
		awaitToast("用户名或密码错误");
		login(USER, "newpw");
	}

	@Test
	public void changePasswordRefusesIncompleteMismatchAndAWrongOldPassword() {
		click(userPage(), R.id.bt_alterSecret);
		Activity alter = next(Act_User_AlterSecret.class);
		click(alter, R.id.bt_alterSecret);
		awaitToast("请将信息填写完整！");
		fill(alter, ALTER, PASSWORD, "newpw", "other");
		click(alter, R.id.bt_alterSecret);
		awaitToast("二次密码输入不一致！");
		fill(alter, ALTER, "wrong", "newpw", "newpw");
		click(alter, R.id.bt_alterSecret);
		awaitToast("原密码错误");
	}
}
