package com.zalvotor.account_android_client.util;

import android.util.Log;

/**
 * 日志工具类.
 */
public class LogUtil {

	public static void i(String tag, Object msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
