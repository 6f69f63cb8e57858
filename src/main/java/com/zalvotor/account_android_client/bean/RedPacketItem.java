/*
 * Represents one red packet entry: an amount, two time strings, an IsOpen flag, an ID and a nested
 * RedPacket. Its static parseData reads a response whose "Data" is an array and returns a plain
 * list. RedPacketList.parseData builds the same items, with identical key reads, from a "List"
 * array that sits beside paging data.
 */
package com.zalvotor.account_android_client.bean;

import com.zalvotor.account_android_client.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketItem {

	private double Amount;
	private String CreateTime;
	/**
	 * Exposed through isIsOpen and setIsOpen, and read from the "IsOpen" key with getJsonBoolean.
	 */
	private boolean IsOpen;
	private String OpenTime;
	private String ID;
	/**
	 * Holds the nested packet built from the item's own "RedPacket" object; each item gets a fresh
	 * RedPacket instance.
	 */
	private RedPacket redPacket;

	public RedPacketItem() {
		super();
	}

	public RedPacketItem(double amount, String createTime, boolean isOpen,
			String openTime, String iD, com.zalvotor.account_android_client.bean.RedPacket redPacket) {
		super();
		Amount = amount;
		CreateTime = createTime;
		IsOpen = isOpen;
		OpenTime = openTime;
		ID = iD;
		this.redPacket = redPacket;
	}

	public double getAmount() {
		return Amount;
	}

	public void setAmount(double amount) {
		Amount = amount;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public boolean isIsOpen() {
		return IsOpen;
	}

	public void setIsOpen(boolean isOpen) {
		IsOpen = isOpen;
	}

	public String getOpenTime() {
		return OpenTime;
	}

	public void setOpenTime(String openTime) {
		OpenTime = openTime;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public RedPacket getRedPacket() {
		return redPacket;
	}

	public void setRedPacket(RedPacket redPacket) {
		this.redPacket = redPacket;
	}

	@Override
	public String toString() {
		return "RedPacketItem [Amount=" + Amount + ", CreateTime="
				+ CreateTime + ", IsOpen=" + IsOpen + ", OpenTime=" + OpenTime
				+ ", ID=" + ID + ", redPacket=" + redPacket + "]";
	}

	/**
	 * Returns a new list on every call. "Data" is fetched with getJsonArry here, so this method
	 * fits responses whose Data is an array; a Data object holding Pager and List goes through
	 * RedPacketList.parseData instead.
	 */
	public static List<RedPacketItem> parseData(String res) {
		List<RedPacketItem> packetList = new ArrayList<RedPacketItem>();
		JSONArray dataJsonObject = JsonUtils.getJsonArry(JsonUtils
				.parseFromJson(res), "Data");
		for (int i = 0; i < dataJsonObject.length(); i++) {
			// A JSONException on an element is printed and that item is not added, but the loop
			// continues. So for four elements where one is not an object, the list holds the other
			// three in their original order.
			try {
				JSONObject itemObject = dataJsonObject.getJSONObject(i);

				RedPacketItem redPacketItem = new RedPacketItem();
				redPacketItem.setAmount(JsonUtils.getJsonDouble(itemObject,
						"Amount"));
				redPacketItem.setCreateTime(JsonUtils.getJsonString(itemObject,
						"CreateTime"));
				redPacketItem.setOpenTime(JsonUtils.getJsonString(itemObject,
						"OpenTime"));
				redPacketItem.setID(JsonUtils.getJsonString(itemObject, "ID"));
				redPacketItem.setIsOpen(JsonUtils.getJsonBoolean(itemObject,
						"IsOpen"));

				JSONObject redObj = JsonUtils.getJsonObj(itemObject,
						"RedPacket");

				RedPacket redPacket = new RedPacket();

				redPacket.setCreateTime(JsonUtils.getJsonString(redObj,
						"CreateTime"));
				redPacket.setEndTime(JsonUtils.getJsonString(redObj, "EndTime"));
				redPacket.setRemainCount(JsonUtils.getJsonInt(redObj,
						"RemainCount"));
				redPacket.setSource(JsonUtils.getJsonString(redObj, "Source"));
				redPacket.setStartTime(JsonUtils.getJsonString(redObj,
						"StartTime"));
				redPacket.setTargetIDs(JsonUtils.getJsonString(redObj,
						"TargetIDs"));
				redPacket.setTotalAmount(JsonUtils.getJsonDouble(redObj,
						"TotalAmount"));
				redPacket
						.setTotalCount(JsonUtils.getJsonInt(redObj, "TotalCount"));
				redPacket.setType(JsonUtils.getJsonString(redObj, "Type"));
				redPacket.setTypeDisplay(JsonUtils.getJsonString(redObj,
						"TypeDisplay"));

				redPacketItem.setRedPacket(redPacket);
				
				packetList.add(redPacketItem);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return packetList;
	}
}
