package com.zalvotor.account_android_client.bean.error;

/**
 * Error answer of the server; Message is the text to show.
 */
public class HttpError {
	/**
	 * Null when the error body has no Message key; check before showing it.
	 */
	private String Message;

	public String getMessage() {
		return Message;
	}
}
