/*
 * Wraps a single OTPSalt string with a getter and setter.
 */
package com.zalvotor.account_android_client.bean;

public class Saltbean {

	
	private String OTPSalt;

	public String getOTPSalt() {
		return OTPSalt;
	}

	public void setOTPSalt(String oTPSalt) {
		OTPSalt = oTPSalt;
	}
	
	
}
