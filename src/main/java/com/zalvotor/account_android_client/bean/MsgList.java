package com.zalvotor.account_android_client.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvotor.account_android_client.util.JsonUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * One page of messages together with the paging figures the server sent.
 */
public class MsgList {
	private Pager pager;
	private List<Msg> list;

	public Pager getPager() {
		return pager;
	}

	public List<Msg> getList() {
		return list;
	}

	/**
	 * Expects "Data" to be an object holding "Pager" and "List", like RedPacketList.parseData.
	 */
	public static MsgList parseData(String res) {
		JSONObject dataObject = JsonUtils.getJsonObj(JsonUtils.parseFromJson(res), "Data");
		Gson gson = new Gson();
		MsgList msgList = new MsgList();
		// Each part goes back to text and is parsed again; Gson returns null for null or empty
		// text.
		msgList.pager = gson.fromJson(JsonUtils.getJsonString(dataObject, "Pager"), Pager.class);
		// The TypeToken keeps the element type Msg; without it Gson would build maps instead of
		// Msg objects.
		msgList.list = gson.fromJson(JsonUtils.getJsonString(dataObject, "List"), new TypeToken<List<Msg>>() {
		}.getType());
		return msgList;
	}
}
