package com.zalvotor.account_android_client.bean;

/**
 * Holds only the OTP code string, as given.
 */
public class CodeBean {
	/**
	 * Named like its JSON key Code; renaming it leaves it null.
	 */
	private String Code;

	public String getCode() {
		return Code;
	}
}
