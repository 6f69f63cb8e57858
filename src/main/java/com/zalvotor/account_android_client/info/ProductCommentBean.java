/*
 * Holds one product review with the reviewer's details and the order it came from, and turns a
 * server JSON reply into a list of such reviews. parseJson reads the Data.List array and builds
 * each bean with the no-argument constructor and setters. It copies the FeedbackPictures strings
 * into a new image list for each item, so beans from that path never share list storage.
 */
package com.zalvotor.account_android_client.info;

import com.zalvotor.account_android_client.util.CommonTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public and also have accessors, so callers may use either; both read and write the
 * same storage.
 */
public class ProductCommentBean  implements Serializable{

	/**
	 * 产品评价内容类
	 * 
	 */
	private static final long serialVersionUID = 1L;
	public String productId;
	public String creatTime;
	public String commentContent;
	/**
	 * parseJson fills this from FeedbackPictures, keeping the array's order, one string per
	 * picture.
	 */
	private List<String> imageList;
	/**
	 * parseJson does not set this list, so beans built by that path hold null here.
	 */
	private List<String> commentList;
	public String picUrl;
	
	public String userID;
	public String userName;
	public String userLogo;
	/**
	 * Filled from OrderCreateTime, so it is the purchase time, while creatTime holds the review
	 * time from FeedbackCreateTime.
	 */
	public String BuyCreateTime;
	public String optionDesc;
	/**
	 * Filled from UserCellPhoneNumber in the reply.
	 */
	public String phoneNum;
	
	/**
	 * 
	 * @param productId 产品ID
	 * @param creatTime	反馈创建时间
	 * @param commentContent	反馈评论
	 * @param picUrl	图片URL
	 * @param userID	用户ID
	 * @param userName	用户昵称
	 * @param userLogo	用户头像
	 * @param buyCreateTime	购买时间
	 * @param optionDesc	购买选项
	 * @param phoneNum	购买用户手机号
	 */
	public ProductCommentBean(String productId, String creatTime,
			String commentContent,List<String> imageList,
			List<String> commentList, String picUrl, String userID,
			String userName, String userLogo, String buyCreateTime,
			String optionDesc, String phoneNum) {
		// The two lists are stored by reference, so later changes to the caller's lists show
		// through the getters.
		super();
		this.productId = productId;
		this.creatTime = creatTime;
		this.commentContent = commentContent;
		this.imageList = imageList;
		this.commentList = commentList;
		this.picUrl = picUrl;
		this.userID = userID;
		this.userName = userName;
		this.userLogo = userLogo;
		BuyCreateTime = buyCreateTime;
		this.optionDesc = optionDesc;
		this.phoneNum = phoneNum;
	}

	

	public List<String> getImageList() {
		return imageList;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}

	public List<String> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<String> commentList) {
		this.commentList = commentList;
	}

	/**
	 * parseJson uses this constructor and fills each field through setters afterwards; until then
	 * every field is null.
	 */
	public ProductCommentBean() {
		super();
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserLogo() {
		return userLogo;
	}

	public void setUserLogo(String userLogo) {
		this.userLogo = userLogo;
	}

	public String getBuyCreateTime() {
		return BuyCreateTime;
	}

	public void setBuyCreateTime(String buyCreateTime) {
		BuyCreateTime = buyCreateTime;
	}

	public String getOptionDesc() {
		return optionDesc;
	}

	public void setOptionDesc(String optionDesc) {
		this.optionDesc = optionDesc;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	
	/**
	 * Returns an empty list rather than null when the reply cannot be parsed, so callers can
	 * iterate the result without a null check. If a JSONException occurs part way, the beans added
	 * before the failing item stay in the returned list.
	 */
	public static List<ProductCommentBean> parseJson(String res){
		List<ProductCommentBean> commentList=new ArrayList<ProductCommentBean>();
		try {
			JSONObject jsonObj=new JSONObject(res);
			// The expected shape is {Data:{List:[...]}}, where each List element is one review
			// object.
			JSONObject jsonObjData=CommonTool.getJsonObj(jsonObj, "Data");
			JSONArray jsonArr=CommonTool.getJsonArry(jsonObjData, "List");
			for (int i = 0; i < jsonArr.length(); i++) {
				ProductCommentBean commentBean=new ProductCommentBean();
				// Each element is cast directly, so List must hold JSON objects only.
				JSONObject jsonObjItem=(JSONObject) jsonArr.get(i);
				String ProductID=CommonTool.getJsonString(jsonObjItem, "ProductID");
				commentBean.setProductId(ProductID);
				String FeedbackCreateTime=CommonTool.getJsonString(jsonObjItem, "FeedbackCreateTime");
				commentBean.setCreatTime(FeedbackCreateTime);
				String FeedbackComment=CommonTool.getJsonString(jsonObjItem, "FeedbackComment");
				commentBean.setCommentContent(FeedbackComment);
				String UserID=CommonTool.getJsonString(jsonObjItem, "UserID");
				commentBean.setUserID(UserID);
				String UserName=CommonTool.getJsonString(jsonObjItem, "UserName");
				commentBean.setUserName(UserName);
				String UserCellPhoneNumber=CommonTool.getJsonString(jsonObjItem, "UserCellPhoneNumber");
				commentBean.setPhoneNum(UserCellPhoneNumber);
				String UserLogo=CommonTool.getJsonString(jsonObjItem, "UserLogo");
				commentBean.setUserLogo(UserLogo);
				String ProductOptionDesc=CommonTool.getJsonString(jsonObjItem, "ProductOptionDesc");
				commentBean.setOptionDesc(ProductOptionDesc);
				String OrderCreateTime=CommonTool.getJsonString(jsonObjItem, "OrderCreateTime");
				commentBean.setBuyCreateTime(OrderCreateTime);
				// Each picture entry is cast to String, so FeedbackPictures must hold strings; an
				// empty array gives an empty list, not null.
				JSONArray picArr=CommonTool.getJsonArry(jsonObjItem, "FeedbackPictures");
				List<String> imageList=new ArrayList<String>();
				for (int j = 0; j < picArr.length(); j++) {
					imageList.add((String) picArr.get(j));
				}
				commentBean.setImageList(imageList);
				commentList.add(commentBean);
			}
			// This return and the one after the catch hand back the same list: full on success,
			// partial after a failure.
			return commentList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return commentList;
	}
	
}
