package com.zalvotor.account_android_client.bean;

/**
 * Contents of a merchant's payment QR code. The field names are the JSON keys of the code text.
 */
public class MerchantZxingCode {
	/**
	 * Text as read from the code; parse it before comparing with balances, and expect failure on
	 * non-numeric text.
	 */
	private String Amount;
	private String OrderId;
	private String MerchantName;
	private String MerchantID;
	private String ConnectionID;

	public String getAmount() {
		return Amount;
	}

	public String getOrderId() {
		return OrderId;
	}

	public String getMerchantName() {
		return MerchantName;
	}

	public String getMerchantID() {
		return MerchantID;
	}

	public String getConnectionID() {
		return ConnectionID;
	}
}
