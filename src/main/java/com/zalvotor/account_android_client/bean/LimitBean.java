package com.zalvotor.account_android_client.bean;

/**
 * The user's balances and bank-card count. The field names are the JSON keys.
 */
public class LimitBean {
	/**
	 * Null if the answer has no Amount object; the doubles inside default to 0.
	 */
	public LimitAmount Amount;
	public int BankCardCount;

	/**
	 * Balance per currency.
	 */
	public static class LimitAmount {
		public double VCoins;
		public double VPoints;
		public double Points;
		public double SCoins;
		public double FCoins;
	}
}
