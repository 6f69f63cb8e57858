/*
 * Stand-in for the Umeng share SDK's UMShareAPI (com.umeng.socialize), which is not served by Maven
 * Central. Not the vendor's code. The real SDK finishes a share or login that it started in another
 * app (WeChat, QQ) when that app's result comes back; this stand-in starts no other app, so a result
 * handed to onActivityResult has nothing to finish and is only logged.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

	private static UMShareAPI instance;

	private UMShareAPI() {
	}

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		android.util.Log.d("UMShareAPI", "onActivityResult " + requestCode + " " + resultCode);
	}
}
