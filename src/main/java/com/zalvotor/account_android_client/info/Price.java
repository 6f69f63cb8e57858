/*
 * Carries one amount split into five named parts, each held as a string. OrdersInfo.parseOrderList
 * fills each part from a float, so the values look like "12.5" or "0.0". The class only stores and
 * returns the strings, with no arithmetic or parsing.
 */
package com.zalvotor.account_android_client.info;

import java.io.Serializable;

public class Price implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String Points;
	private String VPoints;
	private String VCoins;
	private String SCoins;
	private String FCoins;

	public Price() {

	}

	public Price(String points, String vPoints, String vCoins, String sCoins,
			String fCoins) {
		super();
		Points = points;
		VPoints = vPoints;
		VCoins = vCoins;
		SCoins = sCoins;
		FCoins = fCoins;
	}

	public String getSCoins() {
		return SCoins;
	}

	public void setSCoins(String sCoins) {
		SCoins = sCoins;
	}

	public String getFCoins() {
		return FCoins;
	}

	public void setFCoins(String fCoins) {
		FCoins = fCoins;
	}

	public String getPoints() {
		return Points;
	}

	public void setPoints(String points) {
		Points = points;
	}

	public String getVPoints() {
		return VPoints;
	}

	public void setVPoints(String vPoints) {
		VPoints = vPoints;
	}

	public String getVCoins() {
		return VCoins;
	}

	public void setVCoins(String vCoins) {
		VCoins = vCoins;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Reports only Points, VPoints and VCoins; SCoins and FCoins are left out of the text.
	 */
	@Override
	public String toString() {
		return "Price [Points=" + Points + ", VPoints=" + VPoints + ", VCoins="
				+ VCoins + "]";
	}

}
