/*
 * Stand-in for the JPush client SDK's JPushInterface (cn.jpush.android.api), which is not served by
 * Maven Central. It is not the vendor's code: it carries only the members the app calls and reaches no
 * network. There is no push service behind it: the registration id is a random id made once on this
 * device and kept in the app's preferences; onResume/onPause only log when debug mode is on.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

	private static final String TAG = "JPushInterface";
	private static final String PREFS = "jpush_stand_in";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		String id = registrationId(context);
		if (debugMode) {
			Log.d(TAG, "init, registration id " + id);
		}
	}

	public static String getRegistrationID(Context context) {
		return registrationId(context);
	}

	public static void onResume(Context context) {
		if (debugMode) {
			Log.d(TAG, "onResume " + context.getClass().getName());
		}
	}

	public static void onPause(Context context) {
		if (debugMode) {
			Log.d(TAG, "onPause " + context.getClass().getName());
		}
	}

	private static synchronized String registrationId(Context context) {
		SharedPreferences sp = context.getApplicationContext()
				.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = sp.getString(KEY_REGISTRATION_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_REGISTRATION_ID, id).commit();
		}
		return id;
	}
}
