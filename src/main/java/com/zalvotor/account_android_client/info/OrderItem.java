/*
 * Pairs a product option id with a count, as a plain value with accessors and a toString that
 * prints both. Nothing checks that Count is positive or that the id is non-null.
 */
package com.zalvotor.account_android_client.info;

public class OrderItem {

	private String ProductOptionID;
	private int Count;
	
	public OrderItem() {
	}

	public OrderItem(String productOptionID, int count) {
		super();
		ProductOptionID = productOptionID;
		Count = count;
	}

	public String getProductOptionID() {
		return ProductOptionID;
	}

	public void setProductOptionID(String productOptionID) {
		ProductOptionID = productOptionID;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	@Override
	public String toString() {
		return "OrderItem [ProductOptionID=" + ProductOptionID + ", Count="
				+ Count + "]";
	}
	
	
}
