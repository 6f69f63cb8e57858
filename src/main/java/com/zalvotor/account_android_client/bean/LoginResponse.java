package com.zalvotor.account_android_client.bean;

/**
 * Answer of a login or registration: the user token, its creation time and the user id.
 */
public class LoginResponse {
	private String UserToken;
	/**
	 * Kept as the server's text; no date parsing happens here.
	 */
	private String CreateTime;
	private String UserID;

	public String getUserToken() {
		return UserToken;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getUserID() {
		return UserID;
	}
}
