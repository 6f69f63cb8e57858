/*
 * Describes one good for list display and builds lists of goods from a JSON reply.
 * parseGoodsCategoryList walks the reply's Data object down to its List array and makes one
 * instance per element. It fills only ID, Name, Price, priceEntity, delever, isSelf, CollectNum,
 * postFee and Pic. The score, stock, sale, type, count, option and checked fields keep Java
 * defaults (0, false, null) unless their setters are called. The price is kept twice: as a float
 * taken from the VCoins entry, and as a Price object built from five price entries.
 */
package com.zalvotor.account_android_client.info;

import com.king.photo.util.ImageItem;
import com.zalvotor.account_android_client.util.CommonTool;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseGoodInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String ID;//商品编号
	private String Pic;//商品主图
	private String Name;//商品名称
	private float Price;//商品价格，单位：爱购币（=人民币*100）
	/**
	 * Built in parseGoodsCategoryList from Points, VPoints, VCoins, SCoins and FCoins; otherwise
	 * it is null until setPriceEntity is called.
	 */
	private Price priceEntity;
	private int postFee;//商品邮费，单位：爱购币（=人民币*100）
	private int CollectNum;//收藏数目
	private String TypeInfo;//商品种类信息，如颜色分类/尺寸
	private String SaleNum;//已售商品数目
	private String leftNum;//剩余库存数目
	private boolean isSelf;//是否是平台自营商品
	private boolean delever;//是否提供配送服务
	private int scoreOfDel;//出货配送评分
	private int scoreOfProduct;//商品质量评分
	private int scoreOfService;//售后服务评分
	private int goodsCount;//商品数目
	/**
	 * Starts as an empty list, so the getter returns a non-null list unless the setter is given
	 * null. The setter stores the caller's list object itself, not a copy.
	 */
	private ArrayList<ImageItem> tempSelectBitmap =new ArrayList<ImageItem>();		//评论是图片
	private String optionId;
	private boolean isChecked;

	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	/**
	 * @return the scoreOfDel
	 */
	public int getScoreOfDel() {
		return scoreOfDel;
	}
	/**
	 * @param scoreOfDel the scoreOfDel to set
	 */
	public void setScoreOfDel(int scoreOfDel) {
		this.scoreOfDel = scoreOfDel;
	}
	/**
	 * @return the scoreOfProduct
	 */
	public int getScoreOfProduct() {
		return scoreOfProduct;
	}
	/**
	 * @param scoreOfProduct the scoreOfProduct to set
	 */
	public void setScoreOfProduct(int scoreOfProduct) {
		this.scoreOfProduct = scoreOfProduct;
	}
	/**
	 * @return the scoreOfService
	 */
	public int getScoreOfService() {
		return scoreOfService;
	}
	/**
	 * @param scoreOfService the scoreOfService to set
	 */
	public void setScoreOfService(int scoreOfService) {
		this.scoreOfService = scoreOfService;
	}
	/**
	 * @return the optionId
	 */
	public String getOptionId() {
		return optionId;
	}
	/**
	 * @param optionId the optionId to set
	 */
	public void setOptionId(String optionId) {
		this.optionId = optionId;
	}
	/**
	 * @return the isSelf
	 */
	public boolean isSelf() {
		return isSelf;
	}
	/**
	 * @param isSelf the isSelf to set
	 */
	public void setSelf(boolean isSelf) {
		this.isSelf = isSelf;
	}
	/**
	 * @return the delever
	 */
	public boolean isDelever() {
		return delever;
	}
	/**
	 * @param delever the delever to set
	 */
	public void setDelever(boolean delever) {
		this.delever = delever;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getPic() {
		return Pic;
	}
	public void setPic(String pic) {
		Pic = pic;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public float getPrice() {
		return Price;
	}
	public void setPrice(float price) {
		Price = price;
	}
	
	public int getPostFee() {
		return postFee;
	}
	public void setPostFee(int postFee) {
		this.postFee = postFee;
	}
	public int getCollectNum() {
		return CollectNum;
	}
	public void setCollectNum(int collectNum) {
		CollectNum = collectNum;
	}
	public String getTypeInfo() {
		return TypeInfo;
	}
	public void setTypeInfo(String typeInfo) {
		TypeInfo = typeInfo;
	}
	public String getSaleNum() {
		return SaleNum;
	}
	public void setSaleNum(String saleNum) {
		SaleNum = saleNum;
	}
	public String getLeftNum() {
		return leftNum;
	}
	public void setLeftNum(String leftNum) {
		this.leftNum = leftNum;
	}
	public int getGoodsCount() {
		return goodsCount;
	}
	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public Price getPriceEntity() {
		return priceEntity;
	}
	public void setPriceEntity(Price priceEntity) {
		this.priceEntity = priceEntity;
	}
	
	/**
	 * Always returns a new, non-null list. It is empty when the List array is null or has no
	 * elements; otherwise it holds one good per element, in array order.
	 */
	public static List<BaseGoodInfo> parseGoodsCategoryList(String res) {
		List<BaseGoodInfo> goodsCategoryList = new ArrayList<BaseGoodInfo>();
		try {
			// Path taken: res through CommonTool.parseFromJson, then the Data object, then the
			// List array. The null check below handles a null array result.
			JSONArray list = CommonTool.getJsonArry(JsonUtils.getJsonObj(CommonTool.parseFromJson(res),"Data"), "List");
			if(null !=list && list.length()>0){
				for(int i =0 ; i<list.length() ; i++){
					// A JSONException ends the loop, for example when getJSONObject meets an
					// element that is not an object. Goods added before that element stay in the
					// returned list.
					JSONObject couponObject = list.getJSONObject(i);
					BaseGoodInfo goodsCategory = new BaseGoodInfo();
					goodsCategory.setID(JsonUtils.getJsonString(couponObject, "ID"));
					goodsCategory.setName(JsonUtils.getJsonString(couponObject, "Name"));
					JSONObject priceObj = JsonUtils.getJsonObj(couponObject, "Price");
					goodsCategory.setPrice(JsonUtils.getJsonFloat(priceObj, "VCoins"));
					float points = JsonUtils.getJsonFloat(priceObj, "Points");
					float vPoints = JsonUtils.getJsonFloat(priceObj, "VPoints");
					float vCoins = JsonUtils.getJsonFloat(priceObj, "VCoins");
					float sCoins = JsonUtils.getJsonFloat(priceObj, "SCoins");
					float fCoins = JsonUtils.getJsonFloat(priceObj, "FCoins");
					// Each float becomes a string through +"" before Utils.getDecimal; for example
					// 12.5f gives "12.5" and 100f gives "100.0". The Price arguments follow the
					// order points, vPoints, vCoins, sCoins, fCoins.
					goodsCategory.setPriceEntity(new Price(Utils.getDecimal(points+""),Utils.getDecimal(vPoints+""),Utils.getDecimal(vCoins+""),Utils.getDecimal(sCoins+""),Utils.getDecimal(fCoins+"")));
					JSONObject priceJsonObject = JsonUtils.getJsonObj(couponObject, "Price");
					goodsCategory.setPrice(JsonUtils.getJsonFloat(priceJsonObject, "VCoins"));
					// Server keys differ from field names: Deliveriable fills delever,
					// IsCompanySelf fills isSelf, CollectCount fills CollectNum, Freight fills
					// postFee and Picture fills Pic.
					goodsCategory.setDelever(JsonUtils.getJsonBoolean(couponObject, "Deliveriable"));
					goodsCategory.setSelf(JsonUtils.getJsonBoolean(couponObject, "IsCompanySelf"));
					goodsCategory.setCollectNum(JsonUtils.getJsonInt(couponObject, "CollectCount"));
					goodsCategory.setPostFee(JsonUtils.getJsonInt(couponObject, "Freight"));
					goodsCategory.setPic(JsonUtils.getJsonString(couponObject, "Picture"));
					goodsCategoryList.add(goodsCategory);
				}
			}
		} catch (JSONException e) {
			// Only JSONException is caught here. It is printed and the partial list is still
			// returned; any other exception propagates to the caller.
			e.printStackTrace();
		}
		return goodsCategoryList;
	}
	/**
	 * Returns the stored list itself, so changes made through it change this instance.
	 */
	public ArrayList<ImageItem> getTempSelectBitmap() {
		return tempSelectBitmap;
	}
	public void setTempSelectBitmap(ArrayList<ImageItem> tempSelectBitmap) {
		this.tempSelectBitmap = tempSelectBitmap;
	}
	@Override
	public String toString() {
		// Prints every field, with priceEntity and tempSelectBitmap shown through their own
		// toString.
		return "BaseGoodInfo [ID=" + ID + ", Pic=" + Pic + ", Name=" + Name
				+ ", Price=" + Price + ", priceEntity=" + priceEntity
				+ ", postFee=" + postFee + ", CollectNum=" + CollectNum
				+ ", TypeInfo=" + TypeInfo + ", SaleNum=" + SaleNum
				+ ", leftNum=" + leftNum + ", isSelf=" + isSelf + ", delever="
				+ delever + ", scoreOfDel=" + scoreOfDel + ", scoreOfProduct="
				+ scoreOfProduct + ", scoreOfService=" + scoreOfService
				+ ", goodsCount=" + goodsCount + ", tempSelectBitmap="
				+ tempSelectBitmap + ", optionId=" + optionId + ", isChecked="
				+ isChecked + "]";
	}
	
}
