package com.zalvotor.account_android_client.bean;

/**
 * One fan of the fans list. The field names are the JSON keys.
 */
public class FansDetailBeanData {
	private String Name;
	private String CellPhoneNumber;
	private String CreateTime;
	private boolean IsVVIP;
	/**
	 * Primitive: 0 when the key is absent, so it cannot be told apart from a real zero.
	 */
	private double Achievement;
	private String Logo;

	public String getName() {
		return Name;
	}

	public String getCellPhoneNumber() {
		return CellPhoneNumber;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public boolean isIsVVIP() {
		return IsVVIP;
	}

	public double getAchievement() {
		return Achievement;
	}

	public String getLogo() {
		return Logo;
	}
}
