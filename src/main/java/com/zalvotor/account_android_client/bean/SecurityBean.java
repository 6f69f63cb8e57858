/*
 * Holds account security settings: a lockout switch and limits, an OTP flag, salt and device,
 * which login identifiers are enabled, and whether a payment password has been created. It
 * contains no parsing or logic, only getters and setters.
 */
package com.zalvotor.account_android_client.bean;

public class SecurityBean {

    /**
     * The five Boolean fields are boxed, so each stays null until set and should be checked before
     * unboxing. The int and boolean fields instead default to 0 and false.
     */
    private Boolean LockoutEnabled;
    /**
     * No range is enforced by the setter, and an unset value reads as 0, the same as an explicit
     * 0.
     */
    private int LockoutTimeSpanByMinutes;

	/**
	 * Likewise unchecked: a 0 from an unset field cannot be told apart from a configured 0.
	 */
	private int MaxUnsuccessfulAccessAttemptsBeforeLockout;
    
	private boolean OTPEnabled;

	/**
	 * Same name and type as the single field of Saltbean; the two classes share no code.
	 */
	private String OTPSalt;

	private Boolean LoginByCellPhoneNumberEnabled;

	private Boolean LoginByEmailAddressEnabled;

	private Boolean LoginByIDCardNumberEnabled;

	private Boolean LoginByNumberEnabled;
	
	private String OTPDevice;

	private boolean PasswordForPaymentCreated;
	
	public boolean isPasswordForPaymentCreated() {
		return PasswordForPaymentCreated;
	}

	public void setPasswordForPaymentCreated(boolean passwordForPaymentCreated) {
		PasswordForPaymentCreated = passwordForPaymentCreated;
	}

	public String getOTPDevice() {
		return OTPDevice;
	}

	public void setOTPDevice(String oTPDevice) {
		OTPDevice = oTPDevice;
	}

	public Boolean getLoginByCellPhoneNumberEnabled() {
		return LoginByCellPhoneNumberEnabled;
	}

	public void setLoginByCellPhoneNumberEnabled(
			Boolean loginByCellPhoneNumberEnabled) {
		LoginByCellPhoneNumberEnabled = loginByCellPhoneNumberEnabled;
	}

	public Boolean getLoginByEmailAddressEnabled() {
		return LoginByEmailAddressEnabled;
	}

	public void setLoginByEmailAddressEnabled(Boolean loginByEmailAddressEnabled) {
		LoginByEmailAddressEnabled = loginByEmailAddressEnabled;
	}

	public Boolean getLoginByIDCardNumberEnabled() {
		return LoginByIDCardNumberEnabled;
	}

	public void setLoginByIDCardNumberEnabled(Boolean loginByIDCardNumberEnabled) {
		LoginByIDCardNumberEnabled = loginByIDCardNumberEnabled;
	}

	public Boolean getLoginByNumberEnabled() {
		return LoginByNumberEnabled;
	}

	public void setLoginByNumberEnabled(Boolean loginByNumberEnabled) {
		LoginByNumberEnabled = loginByNumberEnabled;
	}

	public Boolean getLockoutEnabled() {
		return LockoutEnabled;
	}

	public void setLockoutEnabled(Boolean lockoutEnabled) {
		LockoutEnabled = lockoutEnabled;
	}

	public int getLockoutTimeSpanByMinutes() {
		return LockoutTimeSpanByMinutes;
	}

	public void setLockoutTimeSpanByMinutes(int lockoutTimeSpanByMinutes) {
		LockoutTimeSpanByMinutes = lockoutTimeSpanByMinutes;
	}

	public boolean isOTPEnabled() {
		return OTPEnabled;
	}

	public void setOTPEnabled(boolean oTPEnabled) {
		OTPEnabled = oTPEnabled;
	}

	public String getOTPSalt() {
		return OTPSalt;
	}

	public void setOTPSalt(String oTPSalt) {
		OTPSalt = oTPSalt;
	}

	public int getMaxUnsuccessfulAccessAttemptsBeforeLockout() {
		return MaxUnsuccessfulAccessAttemptsBeforeLockout;
	}

	public void setMaxUnsuccessfulAccessAttemptsBeforeLockout(
			int maxUnsuccessfulAccessAttemptsBeforeLockout) {
		MaxUnsuccessfulAccessAttemptsBeforeLockout = maxUnsuccessfulAccessAttemptsBeforeLockout;
	}
	
	
}
