/*
 * Reads values from server JSON replies without throwing. Each getter catches JSONException and
 * returns a fallback instead: an empty string, a given default, null, or an empty object or array,
 * depending on the method. The two "data" methods apply the object and array getters to the
 * reply's data key.
 */
package com.zalvotor.account_android_client.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回JSON对象解析工具类. 用于各种Json对象解析成实体.
 * 
 * 
 */
public class SimpleJsonParser {

	/**
	 * 通过jsonObject获取字符串对象
	 * 
	 * @param json
	 * @param key
	 * @return
	 */
	public static String getString(JSONObject json, String key) {

		String val = "";
		try {
			// A null object and a missing key both give "", since val starts as "".
			val = json == null ? "" : json.getString(key);
		} catch (JSONException e) {
		}
		return val;
	}

	public static String getString(JSONObject json, String key, String defaultValue) {
		String val = defaultValue;
		try {
			// A missing key keeps defaultValue; json is read without a null check, unlike the
			// two-argument version.
			val = json.getString(key);
		} catch (JSONException e) {
		}
		return val;
	}

	public static JSONObject getJsonObject(JSONArray jsonArray, int indexInDataArrayToJsonObject) {
		JSONObject jsonObjectInDataArrayAfterIndex = null;
		// A null array gives null, while a bad index or a non-object element gives an empty
		// JSONObject.
		if (jsonArray != null)
			try {
				jsonObjectInDataArrayAfterIndex = jsonArray.getJSONObject(indexInDataArrayToJsonObject);
			} catch (JSONException e) {
				jsonObjectInDataArrayAfterIndex = new JSONObject();
			}
		return jsonObjectInDataArrayAfterIndex;
	}

	public static JSONObject getJsonObject(JSONObject json, String key) {

		// A null object, or one whose text StringUtil.isEmpty accepts, returns null before any
		// lookup.
		if (json == null || StringUtil.isEmpty(json.toString()))
			return null;
		else {
			JSONObject val = null;
			try {
				// A missing key or a value that is not an object leaves val null.
				val = json.getJSONObject(key);
			} catch (JSONException e) {
			}
			
			return val;
		}
			
	}
	
	/**
	 * 从jsonObject中获取jsonArray对象
	 * 
	 * @param json
	 * @param key
	 * @return
	 */
	public static JSONArray getJsonArray(JSONObject json, String key) {
		
		if (json == null)
			return null;
		else {
			JSONArray val = null;
			try {
				// A missing key or a value that is not an array gives an empty array, so callers
				// can loop over it without a null check; only a null json gives null.
				val = json.getJSONArray(key);
			} catch (JSONException e) {
				val = new JSONArray();
			}
			
			if (val == null) {
				val = new JSONArray();
			}
			
			return val;
		}	
	}

	public static JSONArray getJsonArrayFromData(JSONObject jsonObjec) {
		// Reads the "data" key as an array, with the same fallbacks as getJsonArray.
		return getJsonArray(jsonObjec,"data");
	}


	public static JSONObject getJsonObjectFromData(JSONObject jsonObjec){
		// Reads the "data" key as an object; null when json is null or the key is missing.
		return getJsonObject(jsonObjec,"data");
	}

}
