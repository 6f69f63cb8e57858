package com.zalvotor.account_android_client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接检查.
 */
public class InternetHelper {

	/**
	 * 是否已连接网络
	 * @param showToast 1：未连接时提示用户
	 */
	public static boolean getNetworkIsConnected(Context context, int showToast) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		boolean connected = info != null && info.isConnected();
		if (!connected && showToast == 1) {
			ToastUtil.showShort(context, "网络未连接，请检查网络！");
		}
		return connected;
	}
}
