package com.zalvotor.account_android_client.util;

import com.zalvotor.account_android_client.R;

/**
 * 按主题取提示图片. 目前所有主题使用同一套图片.
 */
public class ThemeUtil {

	/**
	 * 功能未开启（如宝令未开启）的提示图片
	 */
	public static int getCloseOrOpenBg(int theme) {
		return android.R.drawable.ic_lock_lock;
	}

	/**
	 * 数据加载失败的提示图片
	 */
	public static int getDataExceptionBg(int theme) {
		return R.drawable.icon_trade_fail;
	}
}
