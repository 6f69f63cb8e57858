package com.zalvotor.account_android_client.bean;

/**
 * One advert of the advert list: its id, image and click reward.
 */
public class AdverBean {
	private String adverID;
	private String adverImgUrl;
	private int reward;
	/**
	 * Defaults to false; this class itself offers no way to set it.
	 */
	private boolean clicked;

	public String getAdverID() {
		return adverID;
	}

	public void setAdverID(String adverID) {
		this.adverID = adverID;
	}

	public String getAdverImgUrl() {
		return adverImgUrl;
	}

	public void setAdverImgUrl(String adverImgUrl) {
		this.adverImgUrl = adverImgUrl;
	}

	public void setReward(int reward) {
		this.reward = reward;
	}

	public boolean isClicked() {
		return clicked;
	}
}
