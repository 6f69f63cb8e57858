/*
 * onCreate stores the application context before setting up image loading and push. The static
 * search-history methods read that context, so calling them before onCreate fails on a null
 * appContext. Activities added through addActivity stay in the static list until finishActivity
 * finishes them and empties it.
 */
package com.zalvotor.account_android_client.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局应用对象：应用上下文、打开的界面列表、搜索历史，并初始化图片加载和推送.
 */
public class MainApplication extends Application {

	/** 应用上下文，供不带Context的工具方法使用 */
	public static Context appContext;

	/** 打开的界面，退出时一起关闭 */
	private static List<Activity> activityList = new ArrayList<Activity>();

	/** 搜索历史保存的文件与键 */
	private static final String SEARCH_PREFS = "search";
	private static final String KEY_SEARCH_HISTORY = "searchHistory";

	/** 主题id */
	public int iTheme = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		// 图片加载
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 推送
		JPushInterface.setDebugMode(Constants.IS_DEBUG);
		// Push debug mode is read from Constants.IS_DEBUG here, before init, so a later change to
		// that flag does not reach push.
		JPushInterface.init(this);
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭所有打开的界面
	 */
	public static void finishActivity() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				activity.finish();
			}
		}
		// Clearing drops the references, so finished activities are no longer held by the static
		// list.
		activityList.clear();
	}

	/**
	 * 搜索历史，每条后跟一个逗号，如 "a,b,"
	 */
	public static String getSearchHistory() {
		return appContext.getSharedPreferences(SEARCH_PREFS, Context.MODE_PRIVATE)
				.getString(KEY_SEARCH_HISTORY, "");
	}

	public static void setSearchHistory(String history) {
		// commit writes the value at once, before the method returns.
		appContext.getSharedPreferences(SEARCH_PREFS, Context.MODE_PRIVATE).edit()
				.putString(KEY_SEARCH_HISTORY, history).commit();
	}
}
