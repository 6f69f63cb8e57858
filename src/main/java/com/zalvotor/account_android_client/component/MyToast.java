package com.zalvotor.account_android_client.component;

import android.content.Context;

import com.zalvotor.account_android_client.util.ToastUtil;

/**
 * Short toast of the shop screens; the same as ToastUtil.showShort.
 */
public class MyToast {

	/**
	 * Calls ToastUtil.showShort, so both paths show the same short toast.
	 */
	public static void showToast(Context context, String msg) {
		ToastUtil.showShort(context, msg);
	}
}
