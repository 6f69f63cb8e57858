package com.zalvotor.account_android_client.bean;

/**
 * A bank offered in the bank list: its logo drawable, name and description.
 */
public class BankBean {
	/**
	 * Android drawable resource id of the logo, not a server value, so it is valid only within
	 * this app's build.
	 */
	private int resId;
	private String bankName;
	private String desc;

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
