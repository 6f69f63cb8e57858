/*
 * Models one red packet detail: an amount, two time strings, an ID, a nested RedPacket and a list
 * of User entries. parseData turns a response body into this object by descending into its "Data"
 * object, copying four scalar keys, building a RedPacket from the nested "RedPacket" object and a
 * User for each element of the "UserList" array. All of it runs in one static call with no shared
 * state, and a new object is returned each time.
 */
package com.zalvotor.account_android_client.bean;

import com.zalvotor.account_android_client.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketDetail {

	private double Amount; 
	private String CreateTime;
	private String OpenTime; 
	private String ID;
	private RedPacket RedPacket;
	private List<User> UserList;

	public RedPacketDetail() {
		super();
	}

	public RedPacketDetail(double amount, String createTime, String openTime,
			String iD, com.zalvotor.account_android_client.bean.RedPacket redPacket,
			List<User> userList) {
		super();
		Amount = amount;
		CreateTime = createTime;
		OpenTime = openTime;
		ID = iD;
		RedPacket = redPacket;
		UserList = userList;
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
		return RedPacket;
	}

	public void setRedPacket(RedPacket redPacket) {
		RedPacket = redPacket;
	}

	public List<User> getUserList() {
		return UserList;
	}

	public void setUserList(List<User> userList) {
		UserList = userList;
	}

	@Override
	public String toString() {
		return "RedPacketDetail [Amount=" + Amount + ", CreateTime="
				+ CreateTime + ", OpenTime=" + OpenTime + ", ID=" + ID
				+ ", RedPacket=" + RedPacket + ", UserList=" + UserList + "]";
	}
	
	/**
	 * Takes the raw response text, not the Data object: parseFromJson parses it and getJsonObj
	 * picks out "Data", which every later lookup is made against.
	 */
	public static RedPacketDetail parseData(String res){
		RedPacketDetail redPacketDetail = new RedPacketDetail();
		JSONObject dataJsonObject = JsonUtils.getJsonObj(JsonUtils
				.parseFromJson(res), "Data");
		
		redPacketDetail.setAmount(JsonUtils.getJsonDouble(dataJsonObject, "Amount"));
		redPacketDetail.setCreateTime(JsonUtils.getJsonString(dataJsonObject, "CreateTime"));
		
		redPacketDetail.setOpenTime(JsonUtils.getJsonString(dataJsonObject, "OpenTime"));
		redPacketDetail.setID(JsonUtils.getJsonString(dataJsonObject, "ID"));
		
		// The nested packet is read with the same ten keys as in RedPacketItem and RedPacketList,
		// so the three copies must change together.
		JSONObject RedPacketObject = JsonUtils.getJsonObj(
				dataJsonObject, "RedPacket");
		RedPacket redPacket = new RedPacket();
		redPacket.setCreateTime(JsonUtils.getJsonString(
				RedPacketObject, "CreateTime"));
		redPacket.setEndTime(JsonUtils.getJsonString(
				RedPacketObject, "EndTime"));
		redPacket.setRemainCount(JsonUtils.getJsonInt(
				RedPacketObject, "RemainCount"));
		redPacket.setSource(JsonUtils.getJsonString(
				RedPacketObject, "Source"));
		redPacket.setStartTime(JsonUtils.getJsonString(
				RedPacketObject, "StartTime"));
		redPacket.setTargetIDs(JsonUtils.getJsonString(
				RedPacketObject, "TargetIDs"));
		redPacket.setTotalAmount(JsonUtils.getJsonDouble(
				RedPacketObject, "TotalAmount"));
		redPacket.setTotalCount(JsonUtils.getJsonInt(
				RedPacketObject, "TotalCount"));
		redPacket.setType(JsonUtils.getJsonString(
				RedPacketObject, "Type"));
		redPacket.setTypeDisplay(JsonUtils.getJsonString(
				RedPacketObject, "TypeDisplay"));
		
		redPacketDetail.setRedPacket(redPacket);
		
		// Array elements are fetched with getJSONObject, the one call here that declares the
		// checked JSONException, so the try sits inside the loop.
		JSONArray userListJson = JsonUtils.getJsonArry(dataJsonObject, "UserList");
	
		List<User> userList = new ArrayList<User>();
		for (int i = 0; i < userListJson.length(); i++) {
			// A failing element is printed and skipped while the loop goes on, so the list keeps
			// JSON order but may be shorter than the array. For example, three entries where the
			// second is not an object give a list of two Users.
			try {
				JSONObject userObj = userListJson.getJSONObject(i);

				// Only six User fields are filled here; any other User fields keep their defaults.
				User user = new User();

				user.setID(JsonUtils.getJsonString(userObj, "ID"));
				user.setCellPhoneNumber(JsonUtils.getJsonString(userObj,
						"CellPhoneNumber"));
				user.setName(JsonUtils.getJsonString(userObj, "Name"));
				user.setLogo(JsonUtils.getJsonString(userObj, "Logo"));
				user.setAmount(JsonUtils.getJsonDouble(userObj, "Amount"));
				user.setOpenTime(JsonUtils.getJsonString(userObj, "OpenTime"));
				
				userList.add(user);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		redPacketDetail.setUserList(userList);
		
		return redPacketDetail;
	}
}
