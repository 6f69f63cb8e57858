/*
 * Holds one entry of a paged list of re-purchase goods and parses a server reply into such
 * entries. parseAddressList reads Data.List for the items and Data.Pager for the page number, and
 * copies that number into every item. Both prices come from the VCoins member of nested
 * CurrentPrice and Price objects.
 */
package com.zalvotor.account_android_client.info;

import com.zalvotor.account_android_client.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReBuyGoods {
    private int pageNum;
	private String ID;
	private double currentPrice;
	private  double price;
	private String Picture;
	private String Name;
	private String EndTime;
	/**
	 * Status and StatusDisplay are public while the other fields are private, so code can change
	 * them without the setters.
	 */
	public  int Status;
	public  String StatusDisplay;
	
	public int getPageNum() {
		return pageNum;
	}
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public double getCurrentPrice() {
		return currentPrice;
	}
	public void setCurrentPrice(double currentPrice) {
		this.currentPrice = currentPrice;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getPicture() {
		return Picture;
	}
	public void setPicture(String picture) {
		Picture = picture;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public  int getStatus() {
		return Status;
	}
	public  void setStatus(int status) {
		Status = status;
	}
	public  String getStatusDisplay() {
		return StatusDisplay;
	}
	public  void setStatusDisplay(String statusDisplay) {
		StatusDisplay = statusDisplay;
	}
	
	/**
	 * Returns an empty list instead of null after a JSONException; items built before the failure
	 * stay in the list. Fields are read with the org.json get methods, which throw when a key is
	 * missing, so an item without, for example, EndTime stops parsing at that item.
	 */
	public static List<ReBuyGoods> parseAddressList(String res){
		List<ReBuyGoods> list=new ArrayList<ReBuyGoods>();
		try {
			JSONObject Data=JsonUtils.getJsonObj(JsonUtils.parseFromJson(res), "Data");
			JSONArray jsonArray=JsonUtils.getJsonArry(Data, "List");
			// A missing Pager throws before the loop starts, so the result is empty even when List
			// has items.
			JSONObject page = Data.getJSONObject("Pager");

			for (int i = 0; i < jsonArray.length(); i++) {
				ReBuyGoods good=new ReBuyGoods();
				JSONObject object=jsonArray.getJSONObject(i);
				// Example: a PageNumber of 2 with three items gives each of the three items
				// pageNum 2.
				good.setPageNum(page.getInt("PageNumber"));
				good.setID(object.getString("ID"));
				JSONObject currentPriceObject=object.getJSONObject("CurrentPrice");
				good.setCurrentPrice(currentPriceObject.getDouble("VCoins"));
				good.setEndTime(object.getString("EndTime"));
				good.setName(object.getString("Name"));
				good.setPicture(object.getString("Picture"));
				JSONObject priceObject=object.getJSONObject("Price");
				good.setPrice(priceObject.getDouble("VCoins"));
				good.setStatus(object.getInt("Status"));
				good.setStatusDisplay(object.getString("StatusDisplay"));
				
				list.add(good);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	@Override
	public String toString() {
		return "ReBuyGoods [pageNum=" + pageNum + ", ID=" + ID
				+ ", currentPrice=" + currentPrice + ", price=" + price
				+ ", Picture=" + Picture + ", Name=" + Name + ", EndTime="
				+ EndTime + ", Status=" + Status + ", StatusDisplay="
				+ StatusDisplay + "]";
	}
	
	
}
