package com.zalvotor.account_android_client.info;

import com.zalvotor.account_android_client.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A collected goods item: goods id and option id, name, price in V coins and picture.
 */
public class CollectGoodInfo {
	private String ID;
	private String OptionID;
	private String Name;
	private String Price;
	private String ImgUrl;

	/**
	 * Reads Data.List of the collected-goods answer: entries with ID, ProductOptionID, Name,
	 * Price{VCoins, ...} and Picture.
	 */
	public static List<CollectGoodInfo> paseData(String res) {
		JSONArray array = JsonUtils.getJsonArry(JsonUtils.getJsonObj(JsonUtils.parseFromJson(res), "Data"), "List");
		List<CollectGoodInfo> list = new ArrayList<CollectGoodInfo>();
		for (int i = 0; i < array.length(); i++) {
			// An entry that is not an object gives null here, which is handed to JsonUtils as is.
			JSONObject obj = array.optJSONObject(i);
			CollectGoodInfo info = new CollectGoodInfo();
			info.ID = JsonUtils.getJsonString(obj, "ID");
			// The option id comes from ProductOptionID and is separate from the goods ID.
			info.OptionID = JsonUtils.getJsonString(obj, "ProductOptionID");
			info.Name = JsonUtils.getJsonString(obj, "Name");
			// Only VCoins is taken from the nested Price object, and it is kept as text.
			info.Price = JsonUtils.getJsonString(JsonUtils.getJsonObj(obj, "Price"), "VCoins");
			info.ImgUrl = JsonUtils.getJsonString(obj, "Picture");
			list.add(info);
		}
		return list;
	}

	public String getID() {
		return ID;
	}

	public String getOptionID() {
		return OptionID;
	}

	public String getName() {
		return Name;
	}

	public String getPrice() {
		return Price;
	}

	public String getImgUrl() {
		return ImgUrl;
	}
}
