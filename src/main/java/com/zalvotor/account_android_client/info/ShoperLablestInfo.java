package com.zalvotor.account_android_client.info;

import com.zalvotor.account_android_client.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A goods label (shelf) of a shop.
 */
public class ShoperLablestInfo {
	private String ID;
	private String Name;

	/**
	 * Reads the "Data" array of the shop-labels answer: entries with ID and Name.
	 */
	public static List<ShoperLablestInfo> parseData(String res) {
		// Here "Data" is itself the array, unlike the Data.List of the collected answers.
		JSONArray array = JsonUtils.getJsonArry(JsonUtils.parseFromJson(res), "Data");
		List<ShoperLablestInfo> list = new ArrayList<ShoperLablestInfo>();
		for (int i = 0; i < array.length(); i++) {
			// optJSONObject gives null for an entry that is not an object.
			JSONObject obj = array.optJSONObject(i);
			ShoperLablestInfo info = new ShoperLablestInfo();
			info.ID = JsonUtils.getJsonString(obj, "ID");
			info.Name = JsonUtils.getJsonString(obj, "Name");
			list.add(info);
		}
		return list;
	}

	public String getID() {
		return ID;
	}

	public String getName() {
		return Name;
	}
}
