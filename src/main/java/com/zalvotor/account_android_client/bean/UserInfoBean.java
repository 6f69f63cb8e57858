/*
 * Profile holder with fourteen text fields that are written through setters and read through
 * getters; nothing is parsed or checked, so a date, phone number or e-mail stays exactly as given,
 * and fields never set stay null.
 */
package com.zalvotor.account_android_client.bean;

/**
 * The user's profile as shown on the personal-info screen; every value is kept as text.
 */
public class UserInfoBean {
	private String sex;
	private String headerUrl;
	private String birthDate;
	private String phoneNumber;
	/**
	 * The accessor names getE_mail and setE_mail follow this field's underscore spelling.
	 */
	private String e_mail;
	private String name;
	private String idCard;
	/**
	 * Birth, home and work places are each kept as a code plus an address text, the same two parts
	 * CityPicker offers through getCity_code_string and getCity_string; nothing links the pair, so
	 * a change must set both.
	 */
	private String birthCode;
	private String birthAddress;
	/**
	 * This address field stands apart from the three code-and-address pairs and has no code of its
	 * own.
	 */
	private String address;
	private String homeCode;
	private String homeAddress;
	private String workCode;
	private String workAddress;

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setHeaderUrl(String headerUrl) {
		this.headerUrl = headerUrl;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getE_mail() {
		return e_mail;
	}

	public void setE_mail(String e_mail) {
		this.e_mail = e_mail;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getBirthCode() {
		return birthCode;
	}

	public void setBirthCode(String birthCode) {
		this.birthCode = birthCode;
	}

	public String getBirthAddress() {
		return birthAddress;
	}

	public void setBirthAddress(String birthAddress) {
		this.birthAddress = birthAddress;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHomeCode() {
		return homeCode;
	}

	public void setHomeCode(String homeCode) {
		this.homeCode = homeCode;
	}

	public String getHomeAddress() {
		return homeAddress;
	}

	public void setHomeAddress(String homeAddress) {
		this.homeAddress = homeAddress;
	}

	public String getWorkCode() {
		return workCode;
	}

	public void setWorkCode(String workCode) {
		this.workCode = workCode;
	}

	public String getWorkAddress() {
		return workAddress;
	}

	public void setWorkAddress(String workAddress) {
		this.workAddress = workAddress;
	}
}
