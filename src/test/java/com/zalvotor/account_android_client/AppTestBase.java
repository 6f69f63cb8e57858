package com.zalvotor.account_android_client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvotor.account_android_client.util.Utils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.BackendServer;
import stubserver.Store;

/**
 * Base of the screen tests: the backend stand-in runs on its port with a store fresh from the seed
 * for each test; the screens are driven as a user drives them, and the main looper is idled until
 * the answer of a request has been handled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static BackendServer server;
	protected Store store;

	@BeforeClass
	public static void startServer() throws Exception {
		// One server is shared by all test classes; only the store is reset per test.
		server = BackendServer.startShared();
	}

	@Before
	public void resetStore() throws Exception {
		store = server.store;
		// Reset before each test, so data changed by one test never reaches the next.
		store.reset();
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs the account in as LoginActivity leaves it: a token the stand-in issued, phone and id kept. */
	protected JsonObject loginAs(String phone) {
		JsonObject user = store.user(phone);
		// A token issued by the store, so the backend accepts the app's requests.
		Utils.setConfigValue(context(), "userToken", store.issueToken(user));
		Utils.setConfigValue(context(), "userPhone", phone);
		Utils.setConfigValue(context(), "baseUserPhone", phone);
		Utils.setConfigValue(context(), "userId", user.get("UserId").getAsString());
		return user;
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(context(), cls));
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup runs create, start and resume; the idle then runs the work they posted.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return c.get();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (the stand-in's answer has arrived), 10 s at most. */
	protected void waitFor(BooleanSupplier condition) {
		// Ten seconds of wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			try {
				// The short sleep gives the server thread time to answer between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the app has shown this toast. */
	protected void waitForToast(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** The next activity the given one started, once it has started one. */
	protected Intent waitForStarted(Activity activity) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent, so the first non-null one is kept in the
		// array, which the lambda can write to.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Types the payment password on the pad the screen shows. */
	protected void payWith(String password) {
		int[] keys = {R.id.btn_pay_key_0, R.id.btn_pay_key_1, R.id.btn_pay_key_2, R.id.btn_pay_key_3, R.id.btn_pay_key_4,
				R.id.btn_pay_key_5, R.id.btn_pay_key_6, R.id.btn_pay_key_7, R.id.btn_pay_key_8, R.id.btn_pay_key_9};
		// Waits until the shown dialog is the one holding the digit keys.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(keys[0]) != null);
		Dialog pad = ShadowDialog.getLatestDialog();
		for (char d : password.toCharArray()) {
			// Each character is mapped to a key by its digit value, so the password must hold
			// digits only.
			pad.findViewById(keys[d - '0']).performClick();
		}
		idle();
	}

	protected PopupWindow latestPopup() {
		// The latest popup of the whole application, not of one activity.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	protected void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		idle();
	}

	protected String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
