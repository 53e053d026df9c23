/*
 * Checks the login screen against AppServer. It covers a successful login filling App's
 * current-user fields, the client-side and server refusals, and the start-count limit. It also
 * checks that the remember-password and auto-login choices persist in SharedPreferences. Those are
 * read from the file named by App.getSp_properties, the same one the app writes.
 */
package act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import app.App;

import com.example.aplayer.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTest {

	private static SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(App.getSp_properties(), 0);
	}

	@Test
	public void loginOpensTheHub() {
		login(USER, PASSWORD);
		assertEquals(USER, App.currentUser);
		assertEquals("0", App.isVip);
		// AppServer stamps viptime with the current second when the user is added, so the expiry
		// is compared with now, allowing 60 s of slack.
		assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(App.currentVipExpire), 60);
		assertTrue(App.currentUserCookie.startsWith("session="));
	}

	@Test
	public void refusesEmptyFieldsOtherMailAndAWrongPassword() {
		Act_Root_Login login = start();
		click(login, R.id.bt_login);
		awaitToast("账号或密码不能为空！");
		type(login, R.id.et_user, "fan@163.com");
		type(login, R.id.et_password, PASSWORD);
		click(login, R.id.bt_login);
		awaitToast("请输入QQ邮箱！");
		tryLogin(USER, "wrong");
		awaitToast("用户名或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void rememberedPasswordAndAutoLoginHoldAtTheNextStart() {
		Act_Root_Login login = start();
		type(login, R.id.et_user, USER);
		type(login, R.id.et_password, PASSWORD);
		click(login, R.id.rl_rememberSecret);
		click(login, R.id.rl_autoLogin);
		assertEquals(R.drawable.select_yes, image(login, R.id.iv_rememberSecret));
		assertEquals(R.drawable.select_yes, image(login, R.id.iv_autoLogin));
		assertTrue(preferences().getBoolean("autoLogin", false));
		assertEquals(PASSWORD, preferences().getString("password", ""));

		// Only the statics are cleared and the preferences written above stay, so the new screen
		// must read them to fill in the password and log in by itself.
		App.autoLogin = false; // a new process starts from the preferences alone
		App.rememberSecret = false;
		Act_Root_Login again = start();
		assertEquals(PASSWORD, text(again, R.id.et_password));
		next(Act_Root_Function.class);

		click(again, R.id.rl_autoLogin);
		assertEquals(R.drawable.select_no, image(again, R.id.iv_autoLogin));
		assertEquals(false, preferences().getBoolean("autoLogin", true));
	}

	@Test
	public void moreThan200StartsAreRefused() {
		// Preset to 201 so that the start count is already past the limit the test name gives when
		// the login is tried.
		preferences().edit().putInt("useCount", 201).commit();
		Act_Root_Login login = tryLogin(USER, PASSWORD);
		awaitToast("请使用正版!");
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
