/*
 * Starts activities or a service from an Activity by changing the Intent the caller passes in.
 * Each overload first sets the explicit target class, then optionally an action or extras, and
 * then starts the activity plainly or for a result with a request code. The caller's Intent is
 * changed in place, so reusing it later keeps the class, action and extras set here.
 */
package com.zalvotor.account_android_client.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Intent与Activity跳转辅助类.
 * 包装完成各个Acitivit 和 Service的跳转操作.
 *
 */
public class IntentUtil {

	public static void toActivity(Intent intent,Activity activity, Class targetActivity) {
		intent.setClass(activity, targetActivity);
		activity.startActivity(intent);
	}
	
	/**
	 * The request code is passed back to the calling activity's onActivityResult when the target
	 * finishes.
	 */
	public static void toActivity(Intent intent,Activity activity, Class targetActivity, int requeCode) {
		intent.setClass(activity, targetActivity);
		activity.startActivityForResult(intent, requeCode);
	}
	
	public static void toActivity(Intent intent,Activity activity, Class targetActivity, String action) {
		intent.setClass(activity, targetActivity);
		intent.setAction(action);
		activity.startActivity(intent);
	}
	
	public static void toActivity(Intent intent,Activity activity, Class targetActivity, String action, int requeCode) {
		intent.setClass(activity, targetActivity);
		intent.setAction(action);
		activity.startActivityForResult(intent, requeCode);
	}
	
	public static void toActivity(Intent intent,Activity activity, Class targetActivity, Bundle bundle) {
		intent.setClass(activity, targetActivity);
		// putExtras merges the bundle's entries into any extras the intent already holds; equal
		// keys take the bundle's values.
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	
	public static void toActivity(Intent intent,Activity activity, Class targetActivity, Bundle bundle, int requeCode) {
		intent.setClass(activity, targetActivity);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, requeCode);
	}
	
	/**
	 * Despite the parameter name, the class given here is started with startService.
	 */
	public static void toServer(Intent intent,Activity activity, Class targetActivity) {
		intent.setClass(activity, targetActivity);
		activity.startService(intent);
	}
}
