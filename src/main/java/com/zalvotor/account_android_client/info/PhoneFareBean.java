/*
 * Holds one top-up package as plain text values. All four fields are set only by the constructor
 * and are read afterwards through getters, and the price is kept as a String.
 */
package com.zalvotor.account_android_client.info;

/**
 * A top-up package (phone credit or data) of a provider.
 */
public class PhoneFareBean {
	private String ID;
	private String PackageName;
	private String Price;
	private String ProviderName;

	public PhoneFareBean(String id, String packageName, String price, String providerName) {
		ID = id;
		PackageName = packageName;
		Price = price;
		ProviderName = providerName;
	}

	public String getID() {
		return ID;
	}

	public String getPackageName() {
		return PackageName;
	}

	public String getPrice() {
		return Price;
	}

	public String getProviderName() {
		return ProviderName;
	}
}
