/*
 * Carries one user's identity, contact details, balance and opening time. The fields are filled
 * one at a time through setters or all at once through the six-argument constructor, and toString
 * prints them.
 */
package com.zalvotor.account_android_client.bean;

public class User {

	private String ID;
	private String CellPhoneNumber;
	private String Name;
	private String Logo;
	// 余额
	private double Amount;
	// 开通时间
	private String OpenTime;

	/**
	 * Leaves every String null and Amount at 0.0 until the setters run.
	 */
	public User() {
		super();
	}

	/**
	 * Arguments bind by position, so swapping two String arguments such as name and logo still
	 * compiles but stores each in the other's field.
	 */
	public User(String iD, String cellPhoneNumber, String name, String logo,
			double amount, String openTime) {
		this.ID = iD;
		this.CellPhoneNumber = cellPhoneNumber;
		this.Name = name;
		this.Logo = logo;
		this.Amount = amount;
		this.OpenTime = openTime;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getCellPhoneNumber() {
		return CellPhoneNumber;
	}

	public void setCellPhoneNumber(String cellPhoneNumber) {
		CellPhoneNumber = cellPhoneNumber;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getLogo() {
		return Logo;
	}

	public void setLogo(String logo) {
		Logo = logo;
	}

	public double getAmount() {
		return Amount;
	}

	public void setAmount(double amount) {
		Amount = amount;
	}

	public String getOpenTime() {
		return OpenTime;
	}

	public void setOpenTime(String openTime) {
		OpenTime = openTime;
	}

	/**
	 * A null field prints as the text null, and Amount prints in double form, for example 12.5 or
	 * 0.0.
	 */
	@Override
	public String toString() {
		return "User [ID=" + ID + ", CellPhoneNumber=" + CellPhoneNumber
				+ ", Name=" + Name + ", Logo=" + Logo + ", Amount=" + Amount
				+ ", OpenTime=" + OpenTime + "]";
	}

}
