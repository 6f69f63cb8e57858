package com.zalvotor.account_android_client.bean;

/**
 * Fee rates as fractions (0.01 is 1%). The field names are the JSON keys.
 */
public class FeeBean {
	/**
	 * As a fraction: a rate of 0.006 on 1000 gives a fee of 6.
	 */
	private double RateOfTransferPoundage;
	private double RateOfCashoutPoundage;
	private double RateOfCashoutManagementFee;

	public double getRateOfTransferPoundage() {
		return RateOfTransferPoundage;
	}

	public double getRateOfCashoutPoundage() {
		return RateOfCashoutPoundage;
	}

	public double getRateOfCashoutManagementFee() {
		return RateOfCashoutManagementFee;
	}
}
