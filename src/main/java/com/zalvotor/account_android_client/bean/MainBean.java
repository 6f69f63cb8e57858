package com.zalvotor.account_android_client.bean;

/**
 * One tile of the wallet home grid: title, value text and icon drawable.
 */
public class MainBean {
	private String title;
	private String value;
	/**
	 * Drawable resource id of the tile icon, not an image address.
	 */
	private int titleImage;

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}

	public int getTitleImage() {
		return titleImage;
	}
}
