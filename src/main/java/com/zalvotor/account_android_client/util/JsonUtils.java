package com.zalvotor.account_android_client.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析工具类. 取值时对象为空或键不存在都返回默认值，不抛出异常.
 */
public class JsonUtils {

	/**
	 * 字符串转为JSONObject，格式不对时返回null
	 */
	public static JSONObject parseFromJson(String json) {
		if (json == null) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	public static JSONObject getJsonObj(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}

	public static JSONArray getJsonArry(JSONObject json, String key) {
		return json == null ? null : json.optJSONArray(key);
	}

	/**
	 * 键不存在或值为null时返回""，对象和数组返回其JSON文本
	 */
	public static String getJsonString(JSONObject json, String key) {
		if (json == null || json.isNull(key)) {
			return "";
		}
		return json.optString(key, "");
	}

	public static int getJsonInt(JSONObject json, String key) {
		return json == null ? 0 : json.optInt(key, 0);
	}

	public static long getJsonLong(JSONObject json, String key) {
		return json == null ? 0L : json.optLong(key, 0L);
	}

	public static float getJsonFloat(JSONObject json, String key) {
		return (float) getJsonDouble(json, key);
	}

	public static double getJsonDouble(JSONObject json, String key) {
		return json == null ? 0d : json.optDouble(key, 0d);
	}

	public static boolean getJsonBoolean(JSONObject json, String key) {
		return json != null && json.optBoolean(key, false);
	}
}
