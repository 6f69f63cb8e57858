/*
 * Holds one goods entry parsed from a JSON response and puts lists of such entries in order for
 * display. parseGoodsCategoryList turns the response's "list" array into new instances, filling
 * price, picture, stock, name and promotion values through CommonTool lookups. sort reorders an
 * existing list by deliveryId and then isReceive. The other fields, such as isChecked, totalPrice,
 * num, tax and deliveryId, are never filled by the parser, so they only get values through their
 * setters.
 */
package com.zalvotor.account_android_client.info;

import com.zalvotor.account_android_client.util.CommonTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCategory implements Serializable
{
	private float mktprice;
	private String dtype;
	private String picUrl;
	private float price;
	private int goodsId;
	private String productId;
	private int store;
	private String name;
	private int pOrder;
	private int promotionNum;
	private int postFree;
	private int taxFree;

	private int comment;
	/**
	 * sort only tests this as zero versus nonzero, so any nonzero value ranks the same.
	 */
	private int isReceive;
	/**
	 * sort calls compareTo on this for every pair it compares, so it must be non-null on each item
	 * of a list passed to sort.
	 */
	private String deliveryId;

	private int num;
	private String ident;
	private int shippingTemplate;

	public int getShippingTemplate() {
		return shippingTemplate;
	}

	public void setShippingTemplate(int shippingTemplate) {
		this.shippingTemplate = shippingTemplate;
	}

	private int nostoreSell;
	private boolean isChecked;
	private float totalPrice;
	private String tax;

	public float getMktprice() {
		return mktprice;
	}

	public void setMktprice(float mktprice) {
		this.mktprice = mktprice;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getpOrder() {
		return pOrder;
	}

	public void setpOrder(int pOrder) {
		this.pOrder = pOrder;
	}

	public int getPromotionNum() {
		return promotionNum;
	}

	public void setPromotionNum(int promotionNum) {
		this.promotionNum = promotionNum;
	}

	public int getPostFree() {
		return postFree;
	}

	public void setPostFree(int postFree) {
		this.postFree = postFree;
	}

	public int getTaxFree() {
		return taxFree;
	}

	public void setTaxFree(int taxFree) {
		this.taxFree = taxFree;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getIdent() {
		return ident;
	}

	public void setIdent(String ident) {
		this.ident = ident;
	}

	public int getStore() {
		return store;
	}

	public void setStore(int store) {
		this.store = store;
	}

	public int getNostoreSell() {
		return nostoreSell;
	}

	public void setNostoreSell(int nostoreSell) {
		this.nostoreSell = nostoreSell;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

	public String getDtype() {
		return dtype;
	}

	public void setDtype(String dtype) {
		this.dtype = dtype;
	}

	public String getDeliveryId() {
		return deliveryId;
	}

	public void setDeliveryId(String deliveryId) {
		this.deliveryId = deliveryId;
	}

	public int getIsReceive() {
		return isReceive;
	}

	public void setIsReceive(int isReceive) {
		this.isReceive = isReceive;
	}

	/**
	 * Returns an empty list, never null, when the response has no "list" array or the array is
	 * empty. A JSONException stops parsing, and the entries built before it are still returned.
	 */
	public static List<GoodsCategory> parseGoodsCategoryList(
			String res)
	{
		List<GoodsCategory> goodsCategoryList = new ArrayList<GoodsCategory>();
		try
		{
			JSONObject result = CommonTool.parseFromJson(res);
			JSONArray list = CommonTool.getJsonArry(result, "list");
			if (list != null && list.length() > 0)
			{
				for (int i = 0; i < list.length(); i++)
				{
					JSONObject couponObject = list.getJSONObject(i);
					GoodsCategory goodsCategory = new GoodsCategory();
					goodsCategory.setMktprice((float)CommonTool.getJsonFloat(
							couponObject, "mktprice"));
					goodsCategory.setDtype(CommonTool.getJsonString(
							couponObject, "dtype"));
					
					goodsCategory.setPicUrl(CommonTool.getJsonString(
							couponObject, "pic_url"));
					goodsCategory.setPrice((float)CommonTool.getJsonFloat(
							couponObject, "price"));
					goodsCategory.setGoodsId(CommonTool.getJsonInt(couponObject,
							"goods_id"));
					goodsCategory.setProductId(CommonTool.getJsonString(couponObject,
							"product_id"));
					
					goodsCategory.setStore(CommonTool.getJsonInt(couponObject,
							"store"));
					goodsCategory.setName(CommonTool.getJsonString(couponObject,
							"name"));
					goodsCategory.setpOrder(CommonTool.getJsonInt(couponObject,
							"p_order"));
					// The promotion count and the post-free and tax-free values come from a nested
					// "promotion" object inside each entry, not from the entry itself.
					JSONObject promotion = CommonTool.getJsonObj(couponObject, "promotion");
					goodsCategory.setPromotionNum(CommonTool.getJsonInt(promotion,
							"num"));
					goodsCategory.setPostFree(CommonTool.getJsonInt(promotion,
							"post_free"));
					goodsCategory.setTaxFree(CommonTool.getJsonInt(promotion,
							"tax_free"));
					
					goodsCategoryList.add(goodsCategory);
				}
				
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return goodsCategoryList;
	}
	
	/**
	 * Sorts the given list in place and returns that same instance, by deliveryId ascending and,
	 * within equal ids, nonzero isReceive first. Collections.sort is stable, so entries that
	 * compare as 0 keep their input order. Example: (B,0),(A,0),(A,1) becomes (A,1),(A,0),(B,0).
	 */
	public static List<GoodsCategory> sort(List<GoodsCategory> goodsList)
	{
		Collections.sort(goodsList, new Comparator<GoodsCategory>()
				{
					@Override
					public int compare(GoodsCategory arg0,
							GoodsCategory arg1)
					{
						// Returns -1 when arg0's deliveryId sorts first, or when the ids are equal
						// and only arg0 has a nonzero isReceive. It returns 0 when the ids are equal
						// and both isReceive values are zero or both are nonzero, and 1 otherwise.
						int hits0 = 1;
						
						// String.compareTo is lexicographic by UTF-16 code unit, so "10" sorts
						// before "9". When arg0's id sorts after arg1's, this block is skipped and
						// hits0 stays 1.
						if(arg0.getDeliveryId().compareTo(arg1.getDeliveryId())<=0){
							if(arg0.getDeliveryId().compareTo(arg1.getDeliveryId())<0){
								hits0 = -1;
							}else if((arg0.getIsReceive()!=0) == (arg1.getIsReceive()!=0)){
								hits0 = 0;
							}else if(arg0.getIsReceive()!=0){
								hits0 = -1;
							}
						}
						
						return hits0;
					}
				});
		return goodsList;
	}
}
