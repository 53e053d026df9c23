/*
 * Base class for the Robolectric tests. Before each test it starts a new AppServer with one known
 * user, points App at that server and clears the App statics that survive between tests; after
 * each test it stops the server. The helpers act like a user, typing and clicking. They wait for
 * results by polling, because server replies come back off the main thread and Robolectric runs
 * the main looper only when asked.
 */
package act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.App;

import com.alipay.sdk.app.PayTask;
import com.example.aplayer.R;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Runs the app against a fresh AppServer; a test starts at the login screen, as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String USER = "fan@qq.com";
	protected static final String PASSWORD = "secret1";
	protected AppServer server;

	@Before
	public void startServer() throws Exception {
		server = new AppServer();
		server.addUser(USER, PASSWORD);
		App.setPostUrl(server.getUrl());
		// Robolectric keeps the class loader, and so App's statics, from test to test
		App.context = null;
		// toast is private in App, so reflection is used to reset it to null along with context.
		Field toast = App.class.getDeclaredField("toast");
		toast.setAccessible(true);
		toast.set(null, null);
		App.autoLogin = false;
		App.rememberSecret = false;
		App.userLoggedOut = false;
		App.adp_lv_v = null;
		// The PayTask stub keeps its answer in a static field, so it is reset to unpaid before
		// every test.
		PayTask.answerPaid(false);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static Act_Root_Login start() {
		return Robolectric.setupActivity(Act_Root_Login.class);
	}

	/** Tries to log in from the app's start. */
	protected static Act_Root_Login tryLogin(String user, String password) {
		Act_Root_Login login = start();
		type(login, R.id.et_user, user);
		type(login, R.id.et_password, password);
		click(login, R.id.bt_login);
		return login;
	}

	/** Logs in from the app's start and gives the hub that opens. */
	protected static Activity login(String user, String password) {
		tryLogin(user, password);
		return next(Act_Root_Function.class);
	}

	/** Waits for the app to start the activity c, and brings it up. */
	protected static Activity next(Class<? extends Activity> c) {
		return nextController(c).get();
	}

	protected static <T extends Activity> ActivityController<T> nextController(Class<T> c) {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Robolectric only records the activities the app starts and does not launch them. This
		// waits for a record, checks that it names c, then builds c from that same intent so its
		// extras arrive.
		await(() -> app.peekNextStartedActivity() != null);
		Intent intent = app.getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup();
	}

	protected static void await(BooleanSupplier done) {
		// Polls up to 200 times, 20 ms apart (about 4 s), and runs queued main-thread work each
		// round; the final assert fails the test if done never became true.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}

	protected static void awaitToast(String text) {
		await(() -> text.equals(toast()));
	}

	/** The text of the last toast, from App.makeToast's view or a plain one. */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		// A toast with a custom view carries its text in tv_toast; a plain toast has no view, so
		// its text comes from ShadowToast instead.
		return toast.getView() == null ? ShadowToast.getTextOfLatestToast()
				: ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		// performClick returns false when the view has no click listener, so a missing listener
		// fails the test here.
		assertTrue(a.findViewById(id).performClick());
	}

	/** The drawable that an ImageView shows. */
	protected static int image(Activity a, int id) {
		// Gives the resource id the drawable was created from, so tests can compare it with
		// R.drawable values.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
