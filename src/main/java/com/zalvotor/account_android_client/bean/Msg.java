package com.zalvotor.account_android_client.bean;

/**
 * One message of the message list. The field names are the JSON keys of the entries in
 * Data.List.
 */
public class Msg {
	/**
	 * Field names match the uppercase keys exactly; renaming one leaves it unfilled.
	 */
	private String ID;
	private String Title;
	private String Content;
	private String CreateTime;

	public String getID() {
		return ID;
	}

	public String getTitle() {
		return Title;
	}

	public String getContent() {
		return Content;
	}

	public String getCreateTime() {
		return CreateTime;
	}
}
