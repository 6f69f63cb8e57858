package com.zalvotor.account_android_client.info;

/**
 * One goods line of an order confirmation: the request line (option id and count) with the name,
 * picture, price and the chosen attributes A, B and C.
 */
public class OrderGoodItem extends OrderItem {
	/**
	 * The field shares its name with its type; in this class, a bare Price in an expression means
	 * the field.
	 */
	private Price Price;
	private String Name;
	private String Picture;
	private String A;
	private String B;
	private String C;

	public Price getPrice() {
		return Price;
	}

	public void setPrice(Price price) {
		Price = price;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPicture() {
		return Picture;
	}

	public void setPicture(String picture) {
		Picture = picture;
	}

	public String getA() {
		return A;
	}

	public void setA(String a) {
		A = a;
	}

	public String getB() {
		return B;
	}

	public void setB(String b) {
		B = b;
	}

	public String getC() {
		return C;
	}

	public void setC(String c) {
		C = c;
	}
}
