/*
 * Builds HotSearch entries from the "hslist" array of an answer, one per element and in order. The
 * type tells a caller which of goodsId, specUrl or keyword to act on, but all three strings are
 * read for every entry whatever its type.
 */
package com.zalvotor.account_android_client.info;

import com.zalvotor.account_android_client.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A hot search entry: type 0 searches for keyword, 1 opens the goods goodsId, 2 opens the page
 * specUrl.
 */
public class HotSearch {
	private int type;
	private String goodsId;
	private String specUrl;
	private String keyword;

	/**
	 * Reads the "hslist" array of the answer.
	 */
	public static List<HotSearch> parseList(String res) {
		JSONArray array = JsonUtils.getJsonArry(JsonUtils.parseFromJson(res), "hslist");
		List<HotSearch> list = new ArrayList<HotSearch>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			HotSearch hotSearch = new HotSearch();
			// type is read with getJsonInt and kept as an int; the class comment gives its meaning
			// for 0, 1 and 2.
			hotSearch.type = JsonUtils.getJsonInt(obj, "type");
			hotSearch.goodsId = JsonUtils.getJsonString(obj, "goodsId");
			hotSearch.specUrl = JsonUtils.getJsonString(obj, "specUrl");
			hotSearch.keyword = JsonUtils.getJsonString(obj, "keyword");
			list.add(hotSearch);
		}
		return list;
	}

	public int getType() {
		return type;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getSpecUrl() {
		return specUrl;
	}

	public String getKeyword() {
		return keyword;
	}
}
