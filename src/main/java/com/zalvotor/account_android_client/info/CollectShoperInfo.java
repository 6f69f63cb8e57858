/*
 * Turns the collected-shops answer into CollectShoperInfo objects, one per entry of Data.List and
 * in the same order. The objects have no setters, so their fields are filled only here and read
 * afterwards through the getters.
 */
package com.zalvotor.account_android_client.info;

import com.zalvotor.account_android_client.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A collected shop: id, name, type text and logo.
 */
public class CollectShoperInfo {
	private String ID;
	private String Name;
	private String Type;
	private String ImgUrl;

	/**
	 * Reads Data.List of the collected-shops answer: entries with ID, Name, Type and Logo.
	 */
	public static List<CollectShoperInfo> paseData(String res) {
		// The lookup goes from the answer to its "Data" object and then to that object's "List"
		// array; each entry's "Logo" key fills ImgUrl.
		JSONArray array = JsonUtils.getJsonArry(JsonUtils.getJsonObj(JsonUtils.parseFromJson(res), "Data"), "List");
		List<CollectShoperInfo> list = new ArrayList<CollectShoperInfo>();
		for (int i = 0; i < array.length(); i++) {
			// optJSONObject gives null for an entry that is not an object, and that null is passed
			// on to JsonUtils as it is.
			JSONObject obj = array.optJSONObject(i);
			CollectShoperInfo info = new CollectShoperInfo();
			info.ID = JsonUtils.getJsonString(obj, "ID");
			info.Name = JsonUtils.getJsonString(obj, "Name");
			info.Type = JsonUtils.getJsonString(obj, "Type");
			info.ImgUrl = JsonUtils.getJsonString(obj, "Logo");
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

	public String getType() {
		return Type;
	}

	public String getImgUrl() {
		return ImgUrl;
	}
}
