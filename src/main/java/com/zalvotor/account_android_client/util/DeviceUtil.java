/*
 * Wraps an Activity so callers can close the on-screen keyboard, either for the activity's whole
 * window or for one chosen view, through the system InputMethodManager.
 */
package com.zalvotor.account_android_client.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 设备相关操作工具类.
 * 包装软键盘隐藏的操作.
 */
public class DeviceUtil {

	/**
	 * The activity supplies both the system service and the window whose token the keyboard is
	 * hidden from.
	 */
	private Activity context;

	public DeviceUtil(Activity context) {
		this.context = context;
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftKeyBoard() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = context.getWindow().getDecorView();
		// The decor view is the window's root, so its token reaches the keyboard opened by any
		// view in the activity; flag 0 hides it without further conditions.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	

	/**
	 * 隐藏指定View的软键盘
	 * @param v
	 */
	public void hideSoftKeyBoard(View v) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the given view's window token, so the view must be attached to a window for this to
		// have an effect.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
