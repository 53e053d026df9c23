/*
 * Launches whichever activity the manifest marks as launcher, rather than a fixed class, against a
 * fresh AppServer. It then draws the activity's decor view into an ARGB bitmap and writes that
 * bitmap as a PNG. Native graphics mode is needed so that drawing produces real pixels.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import app.App;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.AppServer;

/**
 * The app's start (mvn -B test -Dtest=Start): runs the app in its host, Robolectric, against the
 * server's stand-in, opens the activity that the manifest names as launcher and saves its screen as
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		AppServer server = new AppServer();
		App.setPostUrl(server.getUrl());
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class named by the launch intent is loaded by reflection; asSubclass throws
		// ClassCastException if it is not an Activity.
		Class<? extends Activity> c = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		// visible() attaches the window, so the decor view is laid out and has the width and
		// height that the bitmap takes.
		View screen = Robolectric.buildActivity(c, launcher).setup().visible().get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(bitmap));
		File png = new File("target/start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(c.getName() + " runs on " + server.getUrl() + "; its screen: " + png);
		server.stop();
	}
}
