/*
 * Holds one option of a good: its id, stock, price, barcode, picture link, a select flag and three
 * name/display pairs A, B and C. Every instance field is public and also has a getter and setter
 * that only read or assign it, so both routes see the same value. The two full constructors differ
 * only in taking a Price object. The price float and priceEntity are stored separately, and
 * nothing keeps them in step.
 */
package com.zalvotor.account_android_client.info;

import java.io.Serializable;

public class GoodOptionBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id;
	public int  stock;
	public float price;
	public Price priceEntity;
	public String barCode;
	/**
	 * Defaults to false and changes only through a constructor argument, setSelect or direct
	 * assignment.
	 */
	public boolean select;
	public String picUrl;
	public String nameA;
	public String displayA;
	public String nameB;
	public String displayB;
	public String nameC;
	public String displayC;
	
	/**
	 * Leaves all fields at their defaults: null strings and priceEntity, zero stock and price, and
	 * false select.
	 */
	public GoodOptionBean() {
		super();
	}

	/**
	 * Leaves priceEntity null. Adjacent String parameters compile in any order, so swapping nameA
	 * and displayA, for example, silently stores each value in the other field.
	 */
	public GoodOptionBean(String id, int stock, float price, String barCode,
			boolean select, String picUrl, String nameA, String displayA,
			String nameB, String displayB, String nameC, String displayC) {
		super();
		this.id = id;
		this.stock = stock;
		this.price = price;
		this.barCode = barCode;
		this.select = select;
		this.picUrl = picUrl;
		this.nameA = nameA;
		this.displayA = displayA;
		this.nameB = nameB;
		this.displayB = displayB;
		this.nameC = nameC;
		this.displayC = displayC;
	}
	
	/**
	 * Same fields as the constructor above plus priceEntity, inserted after price; this is the
	 * only constructor that fills it.
	 */
	public GoodOptionBean(String id, int stock, float price, Price priceEntity,
			String barCode, boolean select, String picUrl, String nameA,
			String displayA, String nameB, String displayB, String nameC,
			String displayC) {
		super();
		this.id = id;
		this.stock = stock;
		this.price = price;
		this.priceEntity = priceEntity;
		this.barCode = barCode;
		this.select = select;
		this.picUrl = picUrl;
		this.nameA = nameA;
		this.displayA = displayA;
		this.nameB = nameB;
		this.displayB = displayB;
		this.nameC = nameC;
		this.displayC = displayC;
	}

	public Price getPriceEntity() {
		return priceEntity;
	}

	public void setPriceEntity(Price priceEntity) {
		this.priceEntity = priceEntity;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getNameA() {
		return nameA;
	}

	public void setNameA(String nameA) {
		this.nameA = nameA;
	}

	public String getDisplayA() {
		return displayA;
	}

	public void setDisplayA(String displayA) {
		this.displayA = displayA;
	}

	public String getNameB() {
		return nameB;
	}

	public void setNameB(String nameB) {
		this.nameB = nameB;
	}

	public String getDisplayB() {
		return displayB;
	}

	public void setDisplayB(String displayB) {
		this.displayB = displayB;
	}

	public String getNameC() {
		return nameC;
	}

	public void setNameC(String nameC) {
		this.nameC = nameC;
	}

	public String getDisplayC() {
		return displayC;
	}

	public void setDisplayC(String displayC) {
		this.displayC = displayC;
	}

	@Override
	public String toString() {
		// Prints all instance fields in declaration order, with priceEntity shown through its own
		// toString, or as null.
		return "GoodOptionBean [id=" + id + ", stock=" + stock + ", price="
				+ price + ", priceEntity=" + priceEntity + ", barCode="
				+ barCode + ", select=" + select + ", picUrl=" + picUrl
				+ ", nameA=" + nameA + ", displayA=" + displayA + ", nameB="
				+ nameB + ", displayB=" + displayB + ", nameC=" + nameC
				+ ", displayC=" + displayC + "]";
	}

}
