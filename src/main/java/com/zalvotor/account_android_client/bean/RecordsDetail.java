package com.zalvotor.account_android_client.bean;

/**
 * One entry of the income records; the same trade record as a bill entry.
 */
public class RecordsDetail extends BillDetailLisBean {
	/**
	 * Its own UID, so its serialized form is versioned apart from the parent's.
	 */
	private static final long serialVersionUID = 1L;
}
