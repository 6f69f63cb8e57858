/*
 * Holds the detail of one good: ID, Name, CreateTime and Description; the Deliveriable, OnSelling,
 * IsLocked, IsCollect and IsCompanySelf flags; the mer fields, Address, Freight and counts; optId,
 * Barcode, values, Price, priceEntity and Stock; three option name/display pairs; picture links;
 * and total/count pairs for Dev, Product and Service. Constructors and setters only assign and
 * getters only read, so no method computes anything. About half the fields are public and can be
 * used directly as well as through accessors. It declares no serialVersionUID, so Java derives one
 * from the class shape and any field change alters it.
 */
package com.zalvotor.account_android_client.info;

import java.io.Serializable;
import java.util.List;

public class GoodDetailBean implements Serializable {
	/**
	 * Public fields like these can be written directly, without the setters. Getters read the same
	 * field, so both routes always agree.
	 */
	public String ID, Name, CreateTime, Description;
	public boolean Deliveriable, OnSelling,IsLocked, IsCollect;
	public String merID, merName, Address;
	/**
	 * Freight is a float here, unlike the int postFee of BaseGoodInfo, so moving a value between
	 * them needs a conversion.
	 */
	public float Freight;
	public int CollectCount, ProductCount;
	public boolean IsCompanySelf;
	public String optId, Barcode, values;
	/**
	 * Price and priceEntity are independent: nothing keeps the float in step with the Price
	 * object, so code that changes one must change the other itself.
	 */
	public float Price;
	/**
	 * Left null by the no-argument constructor and by the constructor without a Price parameter.
	 */
	public Price priceEntity;
	public int Stock;
	/**
	 * The private fields below are reachable only through the constructors and their getters and
	 * setters.
	 */
	private String merPic;
	private String display;
	private String optAName;
	private String optADisplay;
	private String optBName;
	private String optBDisplay;
	private String optCName;
	private String optCDisplay;
	private String picUrl;
	/**
	 * Each total sits beside a count (totalDev/countDev, totalProduct/countProduct,
	 * totalService/countService). This class never divides them, so a count of zero causes no
	 * error here.
	 */
	private float totalDev;
	private int countDev;
	private float totalProduct;
	private int countProduct;
	private float totalService;
	private int countService;
	/**
	 * Stored by reference, so the constructors, setter and getter all share the caller's list. It
	 * is null until one of them supplies a list.
	 */
	private List<String> imageList;

	
/**
 * Leaves every field at its Java default: null references, false flags and zero numbers.
 */
public GoodDetailBean() {
		super();
	}


/**
 * Takes every field except priceEntity, which stays null. Many parameters share a type, so
 * arguments in the wrong position still compile; for example, swapping merID and merName stores
 * each value in the other field.
 */
public GoodDetailBean(String iD, String name, String createTime,
		String description, boolean deliveriable, boolean onSelling,
		boolean isLocked, boolean isCollect, String merID, String merName,
		String address, float freight, int collectCount, int productCount,
		boolean isCompanySelf, String optId, String barcode, String values,
		float price, int stock, String merPic, String display,
		String optAName, String optADisplay, String optBName,
		String optBDisplay, String optCName, String optCDisplay,
		String picUrl, float totalDev, int countDev, float totalProduct,
		int countProduct, float totalService, int countService,
		List<String> imageList) {
	super();
	ID = iD;
	Name = name;
	CreateTime = createTime;
	Description = description;
	Deliveriable = deliveriable;
	OnSelling = onSelling;
	IsLocked = isLocked;
	IsCollect = isCollect;
	this.merID = merID;
	this.merName = merName;
	Address = address;
	Freight = freight;
	CollectCount = collectCount;
	ProductCount = productCount;
	IsCompanySelf = isCompanySelf;
	this.optId = optId;
	Barcode = barcode;
	this.values = values;
	Price = price;
	Stock = stock;
	this.merPic = merPic;
	this.display = display;
	this.optAName = optAName;
	this.optADisplay = optADisplay;
	this.optBName = optBName;
	this.optBDisplay = optBDisplay;
	this.optCName = optCName;
	this.optCDisplay = optCDisplay;
	this.picUrl = picUrl;
	this.totalDev = totalDev;
	this.countDev = countDev;
	this.totalProduct = totalProduct;
	this.countProduct = countProduct;
	this.totalService = totalService;
	this.countService = countService;
	this.imageList = imageList;
}
/**
 * Same as the constructor above plus priceEntity, which sits between price and stock. This is the
 * only constructor that fills priceEntity.
 */
public GoodDetailBean(String iD, String name, String createTime,
		String description, boolean deliveriable, boolean onSelling,
		boolean isLocked, boolean isCollect, String merID, String merName,
		String address, float freight, int collectCount, int productCount,
		boolean isCompanySelf, String optId, String barcode, String values,
		float price, Price priceEntity, int stock, String merPic, String display,
		String optAName, String optADisplay, String optBName,
		String optBDisplay, String optCName, String optCDisplay,
		String picUrl, float totalDev, int countDev, float totalProduct,
		int countProduct, float totalService, int countService,
		List<String> imageList) {
	super();
	ID = iD;
	Name = name;
	CreateTime = createTime;
	Description = description;
	Deliveriable = deliveriable;
	OnSelling = onSelling;
	IsLocked = isLocked;
	IsCollect = isCollect;
	this.merID = merID;
	this.merName = merName;
	Address = address;
	Freight = freight;
	CollectCount = collectCount;
	ProductCount = productCount;
	IsCompanySelf = isCompanySelf;
	this.optId = optId;
	Barcode = barcode;
	this.values = values;
	Price = price;
	this.priceEntity = priceEntity;
	Stock = stock;
	this.merPic = merPic;
	this.display = display;
	this.optAName = optAName;
	this.optADisplay = optADisplay;
	this.optBName = optBName;
	this.optBDisplay = optBDisplay;
	this.optCName = optCName;
	this.optCDisplay = optCDisplay;
	this.picUrl = picUrl;
	this.totalDev = totalDev;
	this.countDev = countDev;
	this.totalProduct = totalProduct;
	this.countProduct = countProduct;
	this.totalService = totalService;
	this.countService = countService;
	this.imageList = imageList;
}


public Price getPriceEntity() {
	return priceEntity;
}
public void setPriceEntity(Price priceEntity) {
	this.priceEntity = priceEntity;
}
public List<String> getImageList() {
	return imageList;
}

public void setImageList(List<String> imageList) {
	this.imageList = imageList;
}

public float getTotalDev() {
	return totalDev;
}
public void setTotalDev(float totalDev) {
	this.totalDev = totalDev;
}
public int getCountDev() {
	return countDev;
}
public void setCountDev(int countDev) {
	this.countDev = countDev;
}
public float getTotalProduct() {
	return totalProduct;
}
public void setTotalProduct(float totalProduct) {
	this.totalProduct = totalProduct;
}
public int getCountProduct() {
	return countProduct;
}
public void setCountProduct(int countProduct) {
	this.countProduct = countProduct;
}
public float getTotalService() {
	return totalService;
}
public void setTotalService(float totalService) {
	this.totalService = totalService;
}
public int getCountService() {
	return countService;
}
public void setCountService(int countService) {
	this.countService = countService;
}
public String getPicUrl() {
	return picUrl;
}
public void setPicUrl(String picUrl) {
	this.picUrl = picUrl;
}
/**
 * The A, B and C name/display pairs are independent, and any of them may be null, since no
 * constructor or setter checks its argument.
 */
public String getOptAName() {
	return optAName;
}
public void setOptAName(String optAName) {
	this.optAName = optAName;
}
public String getOptADisplay() {
	return optADisplay;
}
public void setOptADisplay(String optADisplay) {
	this.optADisplay = optADisplay;
}
public String getOptBName() {
	return optBName;
}
public void setOptBName(String optBName) {
	this.optBName = optBName;
}
public String getOptBDisplay() {
	return optBDisplay;
}
public void setOptBDisplay(String optBDisplay) {
	this.optBDisplay = optBDisplay;
}
public String getOptCName() {
	return optCName;
}
public void setOptCName(String optCName) {
	this.optCName = optCName;
}
public String getOptCDisplay() {
	return optCDisplay;
}
public void setOptCDisplay(String optCDisplay) {
	this.optCDisplay = optCDisplay;
}
public String getID() {
	return ID;
}
public void setID(String iD) {
	ID = iD;
}
public String getName() {
	return Name;
}
public void setName(String name) {
	Name = name;
}
public String getCreateTime() {
	return CreateTime;
}
public void setCreateTime(String createTime) {
	CreateTime = createTime;
}
public String getDescription() {
	return Description;
}
public void setDescription(String description) {
	Description = description;
}
public boolean isDeliveriable() {
	return Deliveriable;
}
public void setDeliveriable(boolean deliveriable) {
	Deliveriable = deliveriable;
}
public boolean isOnSelling() {
	return OnSelling;
}
public void setOnSelling(boolean onSelling) {
	OnSelling = onSelling;
}
public boolean isIsLocked() {
	return IsLocked;
}
public void setIsLocked(boolean isLocked) {
	IsLocked = isLocked;
}
public boolean isIsCollect() {
	return IsCollect;
}
public void setIsCollect(boolean isCollect) {
	IsCollect = isCollect;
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
public String getAddress() {
	return Address;
}
public void setAddress(String address) {
	Address = address;
}
public float getFreight() {
	return Freight;
}
public void setFreight(float freight) {
	Freight = freight;
}
public int getCollectCount() {
	return CollectCount;
}
public void setCollectCount(int collectCount) {
	CollectCount = collectCount;
}
public int getProductCount() {
	return ProductCount;
}
public void setProductCount(int productCount) {
	ProductCount = productCount;
}
public boolean isIsCompanySelf() {
	return IsCompanySelf;
}
public void setIsCompanySelf(boolean isCompanySelf) {
	IsCompanySelf = isCompanySelf;
}
public String getOptId() {
	return optId;
}
public void setOptId(String optId) {
	this.optId = optId;
}
public String getBarcode() {
	return Barcode;
}
public void setBarcode(String barcode) {
	Barcode = barcode;
}
public String getValues() {
	return values;
}
public void setValues(String values) {
	this.values = values;
}
/**
 * Plain read of the float Price; it does not look at priceEntity.
 */
public float getPrice() {
	return Price;
}
public void setPrice(float price) {
	Price = price;
}
public int getStock() {
	return Stock;
}
public void setStock(int stock) {
	Stock = stock;
}
public String getMerPic() {
	return merPic;
}
public void setMerPic(String merPic) {
	this.merPic = merPic;
}
public String getDisplay() {
	return display;
}
public void setDisplay(String display) {
	this.display = display;
}
@Override
public String toString() {
	// Builds the text from every field, public and private, in declaration order. imageList prints
	// through the list's own toString, and null fields show as null.
	return "GoodDetailBean [ID=" + ID + ", Name=" + Name + ", CreateTime="
			+ CreateTime + ", Description=" + Description + ", Deliveriable="
			+ Deliveriable + ", OnSelling=" + OnSelling + ", IsLocked="
			+ IsLocked + ", IsCollect=" + IsCollect + ", merID=" + merID
			+ ", merName=" + merName + ", Address=" + Address + ", Freight="
			+ Freight + ", CollectCount=" + CollectCount + ", ProductCount="
			+ ProductCount + ", IsCompanySelf=" + IsCompanySelf + ", optId="
			+ optId + ", Barcode=" + Barcode + ", values=" + values
			+ ", Price=" + Price + ", priceEntity=" + priceEntity
			+ ", Stock=" + Stock + ", merPic=" + merPic + ", display="
			+ display + ", optAName=" + optAName + ", optADisplay="
			+ optADisplay + ", optBName=" + optBName + ", optBDisplay="
			+ optBDisplay + ", optCName=" + optCName + ", optCDisplay="
			+ optCDisplay + ", picUrl=" + picUrl + ", totalDev=" + totalDev
			+ ", countDev=" + countDev + ", totalProduct=" + totalProduct
			+ ", countProduct=" + countProduct + ", totalService="
			+ totalService + ", countService=" + countService + ", imageList="
			+ imageList + "]";
}

}
