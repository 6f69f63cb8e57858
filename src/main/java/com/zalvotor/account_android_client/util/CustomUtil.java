package com.zalvotor.account_android_client.util;

import java.util.Calendar;

/**
 * 星期的中文名称.
 */
public class CustomUtil {

	private static final String[] WEEK_FULL = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	private static final String[] WEEK_SHORT = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * 某天是星期几，如"星期一"
	 * @param month 1-12
	 */
	public static String getChineseWeek(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		return getWeek(c.get(Calendar.DAY_OF_WEEK) - 1, 0);
	}

	/**
	 * @param dayOfWeek 0 表示星期日 … 6 表示星期六
	 * @param type 0："星期一"，1："周一"
	 */
	public static String getWeek(int dayOfWeek, int type) {
		return type == 0 ? WEEK_FULL[dayOfWeek] : WEEK_SHORT[dayOfWeek];
	}
}
