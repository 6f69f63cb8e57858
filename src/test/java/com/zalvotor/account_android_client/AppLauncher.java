/*
 * Runs the app's launcher activity under Robolectric from a plain main method. main settles the
 * backend port and hands the nested Start class to JUnitCore. Start brings up BackendServer once,
 * builds the launcher activity and idles the main looper; if that activity started another, it
 * builds that one too. The screen reached this way has its texts printed by a recursive walk, and
 * is then laid out and drawn into a PNG.
 */
package com.zalvotor.account_android_client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.BackendServer;

/**
 * The start: runs the app as Android would, from the manifest's launcher activity, inside
 * Robolectric with the backend stand-in running; follows the splash to the screen it opens, prints
 * that screen's texts and saves it as target/screen.png. Not a test (no assertions).
 */
public class AppLauncher {

	public static void main(String[] args) throws Exception {
		// An existing backend.port property is kept. Port 0 asks the OS for any free port, whose
		// number is read before the socket is closed again.
		if (System.getProperty("backend.port") == null) {
			// a free port, set before the app reads it in Constants
			try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
				System.setProperty("backend.port", String.valueOf(free.getLocalPort()));
			}
		}
		// Running Start through JUnitCore lets RobolectricTestRunner set up the Android
		// environment. Failure traces are printed, and the exit status is 1 when any failure
		// occurred.
		Result r = JUnitCore.runClasses(Start.class);
		r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Start {
		@BeforeClass
		public static void startServer() throws Exception {
			BackendServer.startShared();
		}

		@Test
		public void launch() throws Exception {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			// The class to build is the one named by the launch intent that the package manager
			// resolves from the manifest.
			Class<? extends Activity> first = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity splash = Robolectric.buildActivity(first, launch).setup().get();
			System.out.println("started " + first.getSimpleName());
			// Advances the looper clock by 5 s so that delayed work posted by the splash can run.
			// If the splash started no activity, next stays null and the splash itself is
			// captured.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			Intent next = shadowOf(splash).getNextStartedActivity();
			Activity screen = splash;
			if (next != null) {
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				screen = Robolectric.buildActivity(cls, next).setup().get();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				System.out.println("it opened " + cls.getSimpleName());
			}
			View root = screen.getWindow().getDecorView();
			printTexts(root);
			// Measuring and laying out at a fixed 480x800 gives the decor view the same size as
			// the bitmap it is drawn into.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// FileOutputStream throws if the target directory does not exist.
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: target/screen.png");
		}

		private static void printTexts(View v) {
			// Hidden views are skipped together with all their children. Only non-empty TextView
			// texts are printed, in depth-first order.
			if (v.getVisibility() != View.VISIBLE) {
				return;
			}
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				System.out.println("  " + ((TextView) v).getText());
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					printTexts(((ViewGroup) v).getChildAt(i));
				}
			}
		}
	}
}
