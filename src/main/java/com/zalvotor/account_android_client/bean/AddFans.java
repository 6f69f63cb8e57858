package com.zalvotor.account_android_client.bean;

/**
 * Request to put a fan (by phone number) into a group of the fans tree; sent as JSON, so the
 * field names are the request keys.
 */
public class AddFans {
	/**
	 * Field names are the request keys, so renaming a field changes the JSON the server receives.
	 */
	private String ParentID;
	private String Type;
	private String Username;

	public void setParentID(String parentID) {
		ParentID = parentID;
	}

	public void setType(String type) {
		Type = type;
	}

	public void setUsername(String username) {
		Username = username;
	}
}
