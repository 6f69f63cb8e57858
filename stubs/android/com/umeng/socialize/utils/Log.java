/*
 * Stand-in for the Umeng share SDK's log helper (com.umeng.socialize.utils.Log), which is not served
 * by Maven Central. Not the vendor's code: hands on to android.util.Log.
 */
package com.umeng.socialize.utils;

public class Log {

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
