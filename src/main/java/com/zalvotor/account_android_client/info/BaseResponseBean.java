package com.zalvotor.account_android_client.info;

/**
 * Envelope of a server answer; Data may be an object, an array, text or a number.
 */
public class BaseResponseBean {
	/**
	 * Callers must check the runtime type of Data before casting it.
	 */
	private Object Data;

	public Object getData() {
		return Data;
	}
}
