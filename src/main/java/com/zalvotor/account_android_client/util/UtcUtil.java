package com.zalvotor.account_android_client.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间工具类.
 */
public class UtcUtil {

	/**
	 * 当前UTC时间，精确到分钟（yyyyMMddHHmm），动态口令每分钟变化一次
	 */
	public static String getUTCTimeStr() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * yyyy-MM-dd 格式的字符串转为日期，格式不对时返回null
	 */
	public static Date StrToDateNOTime(String str) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 从该日期到今天相差的天数
	 */
	public static int daysBetween(Date date) {
		Calendar from = Calendar.getInstance();
		from.setTime(date);
		clearTime(from);
		Calendar today = Calendar.getInstance();
		clearTime(today);
		return (int) Math.round((today.getTimeInMillis() - from.getTimeInMillis()) / (24d * 3600 * 1000));
	}

	private static void clearTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}
}
