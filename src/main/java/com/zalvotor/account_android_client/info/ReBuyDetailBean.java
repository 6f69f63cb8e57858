/*
 * Carries the data for one re-purchase item: product values, the merchant and its freight, and one
 * chosen option with three named attribute pairs. It only stores values and parses nothing, so
 * callers fill it through one of the two full constructors, through the no-argument constructor
 * and setters, or by writing the public fields directly. toString lists every field.
 */
package com.zalvotor.account_android_client.info;

import java.io.Serializable;

/**
 * serialVersionUID is fixed, so serialized instances can still be read after field changes that
 * Java serialization treats as compatible.
 */
public class ReBuyDetailBean  implements Serializable{

	/**
	 * 补购商品详情
	 */
	private static final long serialVersionUID = 1L;
	
	//产品信息
	public String id;
	/**
	 * Prices are float, so amounts such as 0.1 are held only approximately, and sums over many
	 * items can drift by small fractions.
	 */
	public float currPrice;
	/**
	 * Stored next to currPrice; the class does not check how the two prices compare.
	 */
	public float oldPrice;
	public  String picUrl;
	public int reservedCount;
	public  String name;
	public String deliverTime;
	public String startTime;
	public String endTime;
	public String description;
	/**
	 * The numeric status and statusDisplay are not linked here, so setting one does not update the
	 * other.
	 */
	public int status;
	public String statusDisplay;
	//商家信息
	public String merID;
	public String merName;
	/**
	 * Stored with the merchant fields; nothing in this class adds it to currPrice or optPrice.
	 */
	public float freight;
	//选项信息
	public String optId;
	/**
	 * Kept apart from currPrice; this class does not choose between the two prices.
	 */
	public float optPrice;
	public int stock;
	public String Barcode;
	public String Display;
	//选项A的名字及值
	public String aName;
	public String aDisplay;
	//选项B的名字及值
	public String bName;
	public String bDisplay;
	//选项C的名字及值
	public String cName;
	public String cDisplay;
	//产品ProductID
	public String ProductID;
	
	/**
	 * Leaves every field at its Java default, null for strings and 0 for numbers, so status reads
	 * 0 until it is set.
	 */
	public ReBuyDetailBean() {
		super();
	}
	
	/**
	 * 
	 * @param id 产品ID
	 * @param currPrice	产品现价
	 * @param oldPrice	产品原价
	 * @param picUrl	产品图片Url
	 * @param reservedCount	产品预定数量
	 * @param name 产品名称
	 * @param deliverTime	产品发货时间
	 * @param startTime	产品开始时间
	 * @param endTime	产品结束时间
	 * @param description	产品描述
	 * @param status	产品状态
	 * @param statusDisplay	产品状态描述
	 * @param merID	商家ID
	 * @param merName	商家名称
	 * @param freight	商家运费
	 * @param optId	产品选项ID
	 * @param optPrice	产品选项价格
	 * @param stock	产品选项库存
	 * @param barcode	产品选项条形码
	 * @param display	产品选项描述
	 * @param aName	产品选项属性名称
	 * @param aDisplay	产品选项属性描述
	 * @param bName	产品选项属性名称
	 * @param bDisplay	产品选项属性描述
	 * @param cName	产品选项属性名称
	 * @param cDisplay	产品选项属性描述
	 */
	public ReBuyDetailBean(String id, float currPrice, float oldPrice,
			String picUrl, int reservedCount, String name, String deliverTime,
			String startTime, String endTime, String description, int status,
			String statusDisplay, String merID, String merName, float freight,
			String optId, float optPrice, int stock, String barcode,
			String display, String aName, String aDisplay, String bName,
			String bDisplay, String cName, String cDisplay) {
		// This constructor has no productID parameter, so ProductID stays null; use the other
		// constructor or setProductID when it is needed.
		super();
		this.id = id;
		this.currPrice = currPrice;
		this.oldPrice = oldPrice;
		this.picUrl = picUrl;
		this.reservedCount = reservedCount;
		this.name = name;
		this.deliverTime = deliverTime;
		this.startTime = startTime;
		this.endTime = endTime;
		this.description = description;
		this.status = status;
		this.statusDisplay = statusDisplay;
		this.merID = merID;
		this.merName = merName;
		this.freight = freight;
		this.optId = optId;
		this.optPrice = optPrice;
		this.stock = stock;
		// The capitalised fields are assigned without this because their names differ from the
		// lower-case parameters barcode and display.
		Barcode = barcode;
		Display = display;
		this.aName = aName;
		this.aDisplay = aDisplay;
		this.bName = bName;
		this.bDisplay = bDisplay;
		this.cName = cName;
		this.cDisplay = cDisplay;
	}

	/**
	 * The two full constructors differ only by the String productID in second place. Java picks
	 * between them by argument types, so a String second argument selects this one and a float
	 * selects the other.
	 */
	public ReBuyDetailBean(String id, String productID, float currPrice,
			float oldPrice, String picUrl, int reservedCount, String name,
			String deliverTime, String startTime, String endTime,
			String description, int status, String statusDisplay, String merID,
			String merName, float freight, String optId, float optPrice,
			int stock, String barcode, String display, String aName,
			String aDisplay, String bName, String bDisplay, String cName,
			String cDisplay) {
		super();
		this.id = id;
		// ProductID is the only field set here that the other full constructor leaves unset.
		ProductID = productID;
		this.currPrice = currPrice;
		this.oldPrice = oldPrice;
		this.picUrl = picUrl;
		this.reservedCount = reservedCount;
		this.name = name;
		this.deliverTime = deliverTime;
		this.startTime = startTime;
		this.endTime = endTime;
		this.description = description;
		this.status = status;
		this.statusDisplay = statusDisplay;
		this.merID = merID;
		this.merName = merName;
		this.freight = freight;
		this.optId = optId;
		this.optPrice = optPrice;
		this.stock = stock;
		Barcode = barcode;
		Display = display;
		this.aName = aName;
		this.aDisplay = aDisplay;
		this.bName = bName;
		this.bDisplay = bDisplay;
		this.cName = cName;
		this.cDisplay = cDisplay;
	}

	/**
	 * Returns null for beans built by the first full constructor or the no-argument one, unless
	 * setProductID was called.
	 */
	public String getProductID() {
		return ProductID;
	}

	public void setProductID(String productID) {
		ProductID = productID;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public float getCurrPrice() {
		return currPrice;
	}

	public void setCurrPrice(float currPrice) {
		this.currPrice = currPrice;
	}

	public float getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(float oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getReservedCount() {
		return reservedCount;
	}

	public void setReservedCount(int reservedCount) {
		this.reservedCount = reservedCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeliverTime() {
		return deliverTime;
	}

	public void setDeliverTime(String deliverTime) {
		this.deliverTime = deliverTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusDisplay() {
		return statusDisplay;
	}

	public void setStatusDisplay(String statusDisplay) {
		this.statusDisplay = statusDisplay;
	}

	public String getMerID() {
		return merID;
	}

	public void setMerID(String merID) {
		this.merID = merID;
	}

	public String getMerName() {
		return merName;
	}

	public void setMerName(String merName) {
		this.merName = merName;
	}

	public float getFreight() {
		return freight;
	}

	public void setFreight(float freight) {
		this.freight = freight;
	}

	public String getOptId() {
		return optId;
	}

	public void setOptId(String optId) {
		this.optId = optId;
	}

	public float getOptPrice() {
		return optPrice;
	}

	public void setOptPrice(float optPrice) {
		this.optPrice = optPrice;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public String getBarcode() {
		return Barcode;
	}

	public void setBarcode(String barcode) {
		Barcode = barcode;
	}

	public String getDisplay() {
		return Display;
	}

	public void setDisplay(String display) {
		Display = display;
	}

	/**
	 * The attribute pairs A, B and C are independent, and any slot that is never set stays null.
	 */
	public String getaName() {
		return aName;
	}

	public void setaName(String aName) {
		this.aName = aName;
	}

	public String getaDisplay() {
		return aDisplay;
	}

	public void setaDisplay(String aDisplay) {
		this.aDisplay = aDisplay;
	}

	public String getbName() {
		return bName;
	}

	public void setbName(String bName) {
		this.bName = bName;
	}

	public String getbDisplay() {
		return bDisplay;
	}

	public void setbDisplay(String bDisplay) {
		this.bDisplay = bDisplay;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getcDisplay() {
		return cDisplay;
	}

	public void setcDisplay(String cDisplay) {
		this.cDisplay = cDisplay;
	}

	/**
	 * Static, so it reports the class constant, the same for every instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	/**
	 * Prints every field including ProductID; null strings appear as the text null.
	 */
	@Override
	public String toString() {
		return "ReBuyDetailBean [id=" + id + ", ProductID=" + ProductID
				+ ", currPrice=" + currPrice + ", oldPrice=" + oldPrice
				+ ", picUrl=" + picUrl + ", reservedCount=" + reservedCount
				+ ", name=" + name + ", deliverTime=" + deliverTime
				+ ", startTime=" + startTime + ", endTime=" + endTime
				+ ", description=" + description + ", status=" + status
				+ ", statusDisplay=" + statusDisplay + ", merID=" + merID
				+ ", merName=" + merName + ", freight=" + freight + ", optId="
				+ optId + ", optPrice=" + optPrice + ", stock=" + stock
				+ ", Barcode=" + Barcode + ", Display=" + Display + ", aName="
				+ aName + ", aDisplay=" + aDisplay + ", bName=" + bName
				+ ", bDisplay=" + bDisplay + ", cName=" + cName + ", cDisplay="
				+ cDisplay + "]";
	}
	
}
