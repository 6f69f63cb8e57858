package com.zalvotor.account_android_client.bean;

import java.util.List;

/**
 * An exchange order: its goods, delivery state and consignee. The field names are the JSON keys.
 */
public class CashingDetailBean {
	public List<CashingGood> ProductList;
	/**
	 * Must match the JSON key letter for letter, so keep this spelling.
	 */
	public boolean Deliverd;
	public String TrackingNumber;
	public String ConsigneeName;
	public String ConsigneePhone;
	public String ARCodeDisplay;
	public String ConsigneeAddress;
	public String StatusChangeTime;

	/**
	 * A goods item of the order with the ordered Count.
	 */
	public static class CashingGood extends CashingGoodInfo {
		private static final long serialVersionUID = 1L;

		/**
		 * Count, the ordered amount, is separate from the inherited lower-case count; the two
		 * names differ only in case.
		 */
		public int Count;
	}
}
