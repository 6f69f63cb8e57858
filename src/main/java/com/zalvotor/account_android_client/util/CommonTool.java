/*
 * Offers static helpers for the shop screens. Each JSON getter passes its arguments straight to
 * the JsonUtils method of the same kind and returns that result, and getNowDate formats the
 * current time.
 */
package com.zalvotor.account_android_client.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商城部分使用的通用工具. JSON取值与JsonUtils相同.
 */
public class CommonTool {

	public static JSONObject parseFromJson(String json) {
		return JsonUtils.parseFromJson(json);
	}

	public static JSONObject getJsonObj(JSONObject json, String key) {
		return JsonUtils.getJsonObj(json, key);
	}

	public static JSONObject getJsonObject(JSONObject json, String key) {
		// This is the same call as getJsonObj; both names lead to JsonUtils.getJsonObj.
		return JsonUtils.getJsonObj(json, key);
	}

	public static JSONArray getJsonArry(JSONObject json, String key) {
		return JsonUtils.getJsonArry(json, key);
	}

	public static String getJsonString(JSONObject json, String key) {
		return JsonUtils.getJsonString(json, key);
	}

	public static int getJsonInt(JSONObject json, String key) {
		return JsonUtils.getJsonInt(json, key);
	}

	public static float getJsonFloat(JSONObject json, String key) {
		return JsonUtils.getJsonFloat(json, key);
	}

	public static double getJsonDouble(JSONObject json, String key) {
		return JsonUtils.getJsonDouble(json, key);
	}

	public static boolean getJsonBoolean(JSONObject json, String key) {
		return JsonUtils.getJsonBoolean(json, key);
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getNowDate() {
		// A new SimpleDateFormat is made on each call, so no instance is shared between threads.
		// It uses the device's default time zone and a 24-hour clock, so 3 pm shows as 15.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
