package com.zalvotor.account_android_client.info;

/**
 * A home-page banner: its image and the page it links to.
 */
public class BannerInfo {
	private String image;
	/**
	 * This is written only through setUrl; the class offers no getter for it.
	 */
	private String url;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
