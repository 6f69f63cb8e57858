/*
 * Summarises a red packet history: a count, a total amount, one User and a list of RedHisItem
 * entries. parseData reads "Count", "TotalAmount" and a "User" object from the response's "Data"
 * object, then turns each element of the "List" array into a RedHisItem, keeping array order.
 */
package com.zalvotor.account_android_client.bean;

import com.zalvotor.account_android_client.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketHis {
	
	/**
	 * Count and TotalAmount are both copied from the response rather than computed from list, so
	 * they need not match its size or sum.
	 */
	private int Count;
	private double TotalAmount;
	private User user;
	private List<RedHisItem> list;

	public RedPacketHis() {
		super();
	}

	public RedPacketHis(int count, double totalAmount, User user,
			List<RedHisItem> list) {
		super();
		Count = count;
		TotalAmount = totalAmount;
		this.user = user;
		this.list = list;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public double getTotalAmount() {
		return TotalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		TotalAmount = totalAmount;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public List<RedHisItem> getList() {
		return list;
	}

	public void setList(List<RedHisItem> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "RedPacketHis [Count=" + Count + ", TotalAmount=" + TotalAmount
				+ ", user=" + user + ", list=" + list + "]";
	}

	public static RedPacketHis parseData(String res) {
		RedPacketHis redPacketHis = new RedPacketHis();
		JSONObject dataJsonObject = JsonUtils.getJsonObj(JsonUtils
				.parseFromJson(res), "Data");

		redPacketHis.setCount(JsonUtils.getJsonInt(dataJsonObject, "Count"));
		redPacketHis.setTotalAmount(JsonUtils.getJsonDouble(dataJsonObject,
				"TotalAmount"));
		JSONObject userObject = JsonUtils.getJsonObj(dataJsonObject, "User");
		// Only Name, CellPhoneNumber and Logo are read for this User, and its other fields keep
		// their defaults; RedPacketDetail also reads ID, Amount and OpenTime.
		User user = new User();
		user.setName(JsonUtils.getJsonString(userObject, "Name"));
		user.setCellPhoneNumber(JsonUtils.getJsonString(userObject,
				"CellPhoneNumber"));
		user.setLogo(JsonUtils.getJsonString(userObject, "Logo"));
		redPacketHis.setUser(user);

		JSONArray redListJson = JsonUtils.getJsonArry(dataJsonObject, "List");
		List<RedHisItem> redList = new ArrayList<RedHisItem>();
		// An element that getJSONObject cannot return as an object raises JSONException, which is
		// printed and skipped, so the list can come out shorter than the array. With five elements
		// and one bad one, it holds four.
		for (int i = 0; i < redListJson.length(); i++) {
			try {
				JSONObject redObj = redListJson.getJSONObject(i);

				RedHisItem redHisItem = new RedHisItem();

				redHisItem.setAmount(JsonUtils.getJsonDouble(redObj, "Amount"));
				redHisItem.setCreateTime(JsonUtils.getJsonString(redObj,
						"CreateTime"));
				
				redHisItem.setOpenTime(JsonUtils.getJsonString(redObj,
						"OpenTime"));				
				redHisItem.setID(JsonUtils.getJsonString(redObj,
						"ID"));
				redHisItem.setType(JsonUtils.getJsonString(redObj,
						"Type"));
				redHisItem.setTypeDisplay(JsonUtils.getJsonString(redObj,
						"TypeDisplay"));

				redList.add(redHisItem);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		redPacketHis.setList(redList);
		return redPacketHis;
	}
}
