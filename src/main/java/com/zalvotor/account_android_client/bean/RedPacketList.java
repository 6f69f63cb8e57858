/*
 * Holds one page of red packet items together with its paging data. parseData reads the response's
 * "Data" object, builds a Pager from its "Pager" object, and turns each element of its "List"
 * array into a RedPacketItem with a nested RedPacket, using the same key reads as
 * RedPacketItem.parseData. The pager and the list are parsed independently, so the list length is
 * not checked against the pager's counts.
 */
package com.zalvotor.account_android_client.bean;

import com.zalvotor.account_android_client.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketList {
	private Pager pager;
	private List<RedPacketItem> list;

	

	public RedPacketList() {
		super();
	}

	public RedPacketList(Pager pager, List<RedPacketItem> list) {
		super();
		this.pager = pager;
		this.list = list;
	}

	public Pager getPager() {
		return pager;
	}

	public void setPager(Pager pager) {
		this.pager = pager;
	}

	public List<RedPacketItem> getList() {
		return list;
	}

	public void setList(List<RedPacketItem> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "RedPacketList [pager=" + pager + ", list=" + list + "]";
	}
	
	public static RedPacketList parseData(String res) {
		RedPacketList redPacketList = new RedPacketList();
		JSONObject dataJsonObject = JsonUtils.getJsonObj(JsonUtils
				.parseFromJson(res), "Data");
		
		JSONObject PagerObj = JsonUtils.getJsonObj(
				dataJsonObject, "Pager");

		// Four ints are copied as given and none is derived from another or from the list:
		// DataCount 25 with PageSize 10 stays 25 and 10 whatever the list holds.
		Pager pager = new Pager();
		pager.setPageSize(JsonUtils.getJsonInt(PagerObj, "PageSize"));
		pager.setPageCount(JsonUtils.getJsonInt(PagerObj,
				"PageCount"));
		pager.setPageNumber(JsonUtils.getJsonInt(PagerObj,
				"PageNumber"));
		pager.setDataCount(JsonUtils.getJsonInt(PagerObj,
				"DataCount"));
		
		redPacketList.setPager(pager);
		
		JSONArray listArray = JsonUtils.getJsonArry(dataJsonObject, "List");
	
		List<RedPacketItem> packetList = new ArrayList<RedPacketItem>();
		// Each element is handled in its own try: one that getJSONObject cannot return as an
		// object is printed and left out, and the rest are still added in order.
		for (int i = 0; i < listArray.length(); i++) {
			try {
				JSONObject itemObject = listArray.getJSONObject(i);

				RedPacketItem redPacketItem = new RedPacketItem();
				redPacketItem.setAmount(JsonUtils.getJsonDouble(itemObject, "Amount"));
				redPacketItem.setCreateTime(JsonUtils.getJsonString(itemObject, "CreateTime"));
				redPacketItem.setOpenTime(JsonUtils.getJsonString(itemObject, "OpenTime"));
				redPacketItem.setID(JsonUtils.getJsonString(itemObject, "ID"));
				redPacketItem.setIsOpen(JsonUtils.getJsonBoolean(itemObject, "IsOpen"));
				
				
				// This block duplicates the RedPacket reading in RedPacketItem.parseData and
				// RedPacketDetail.parseData, so a key change must be made in all three.
				JSONObject redObj = JsonUtils.getJsonObj(
						itemObject, "RedPacket");

				RedPacket redPacket = new RedPacket();

				redPacket.setCreateTime(JsonUtils.getJsonString(
						redObj, "CreateTime"));
				redPacket.setEndTime(JsonUtils.getJsonString(
						redObj, "EndTime"));
				redPacket.setRemainCount(JsonUtils.getJsonInt(
						redObj, "RemainCount"));
				redPacket.setSource(JsonUtils.getJsonString(
						redObj, "Source"));
				redPacket.setStartTime(JsonUtils.getJsonString(
						redObj, "StartTime"));
				redPacket.setTargetIDs(JsonUtils.getJsonString(
						redObj, "TargetIDs"));
				redPacket.setTotalAmount(JsonUtils.getJsonDouble(
						redObj, "TotalAmount"));
				redPacket.setTotalCount(JsonUtils.getJsonInt(
						redObj, "TotalCount"));
				redPacket.setType(JsonUtils.getJsonString(
						redObj, "Type"));
				redPacket.setTypeDisplay(JsonUtils.getJsonString(
						redObj, "TypeDisplay"));

				
				redPacketItem.setRedPacket(redPacket);
				packetList.add(redPacketItem);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		redPacketList.setList(packetList);
		return redPacketList;
	}
}
