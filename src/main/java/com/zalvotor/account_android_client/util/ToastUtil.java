package com.zalvotor.account_android_client.util;

import android.content.Context;
import android.widget.Toast;

import com.zalvotor.account_android_client.common.MainApplication;

/**
 * Toast提示工具类. 不带Context的方法使用全局的应用上下文.
 */
public class ToastUtil {

	public static void showShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(String msg) {
		showShort(MainApplication.appContext, msg);
	}

	public static void showLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showLong(String msg) {
		showLong(MainApplication.appContext, msg);
	}

	/** 功能建设中 */
	public static void showBuilding() {
		showShort("功能建设中，敬请期待！");
	}

	public static void showNoData() {
		showShort("暂无数据！");
	}

	public static void showNoMoreData() {
		showShort("没有更多数据了！");
	}
}
