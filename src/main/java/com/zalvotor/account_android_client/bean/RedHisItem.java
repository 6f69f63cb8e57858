/*
 * Holds one entry of a red packet history: an amount, two time strings kept as received, an ID,
 * and a type with its display text. RedPacketHis.parseData fills one instance for each object in
 * the "List" array, using the no-argument constructor and the setters, and toString prints every
 * field.
 */
package com.zalvotor.account_android_client.bean;

public class RedHisItem {

	private double Amount;
	private String CreateTime;
	private String OpenTime;
	private String ID;
	private String Type;
	private String TypeDisplay;

	public RedHisItem() {
		super();
	}

	/**
	 * Sets all six fields at once, in field declaration order; the parsing code shown builds items
	 * through setters instead.
	 */
	public RedHisItem(double amount, String createTime, String openTime,
			String iD, String type, String typeDisplay) {
		super();
		Amount = amount;
		CreateTime = createTime;
		OpenTime = openTime;
		ID = iD;
		Type = type;
		TypeDisplay = typeDisplay;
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

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getTypeDisplay() {
		return TypeDisplay;
	}

	public void setTypeDisplay(String typeDisplay) {
		TypeDisplay = typeDisplay;
	}

	@Override
	public String toString() {
		return "RedHisItem [Amount=" + Amount + ", CreateTime=" + CreateTime
				+ ", OpenTime=" + OpenTime + ", ID=" + ID + ", Type=" + Type
				+ ", TypeDisplay=" + TypeDisplay + "]";
	}

	
}
