package com.zalvotor.account_android_client.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

/**
 * Gson工具类.
 */
public class GsonUtil {

	private static Gson gson = new Gson();

	public GsonUtil() {
	}

	/**
	 * @param datePattern 日期格式，为null时使用默认格式
	 */
	public static Gson getInstance(String datePattern) {
		if (datePattern == null) {
			return gson;
		}
		return new GsonBuilder().setDateFormat(datePattern).create();
	}

	/**
	 * 解析失败时返回null
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			LogUtil.i("GsonUtil", e);
			return null;
		}
	}
}
