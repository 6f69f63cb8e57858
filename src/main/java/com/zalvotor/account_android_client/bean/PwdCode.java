package com.zalvotor.account_android_client.bean;

/**
 * The OTP salt stored on the device for a phone number.
 */
public class PwdCode {
	/**
	 * One instance pairs one salt with one phone number.
	 */
	private String salt;
	private String phone;

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
