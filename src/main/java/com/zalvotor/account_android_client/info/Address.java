package com.zalvotor.account_android_client.info;

import com.zalvotor.account_android_client.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A delivery address. area is the display text of the region and zip its area code; addr is the
 * street part.
 */
public class Address implements Serializable {
	/**
	 * Keep this fixed; changing it breaks reading back any Address serialized under the current
	 * value.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String mobile;
	private String area;
	private String addr;
	private String zip;
	private boolean defaultAddr;

	public Address() {
	}

	/**
	 * Reads the "Data" array of the address list; null when it is not an array.
	 */
	public static List<Address> parseAddressList(String data) {
		JSONArray array;
		try {
			array = new JSONArray(data);
		} catch (JSONException e) {
			return null;
		}
		List<Address> list = new ArrayList<Address>();
		for (int i = 0; i < array.length(); i++) {
			// optJSONObject gives null for an entry that is not an object, and that null is passed
			// on to JsonUtils.
			JSONObject obj = array.optJSONObject(i);
			Address address = new Address();
			address.setId(JsonUtils.getJsonString(obj, "ID"));
			address.setName(JsonUtils.getJsonString(obj, "ContactName"));
			address.setMobile(JsonUtils.getJsonString(obj, "ContactPhoneNumber"));
			address.setArea(JsonUtils.getJsonString(obj, "AddressARCodeDisplay"));
			address.setAddr(JsonUtils.getJsonString(obj, "AddressDetails"));
			// zip has no setter, so this parser is the only place that fills it.
			address.zip = JsonUtils.getJsonString(obj, "AddressARCode");
			address.setDefaultAddr(JsonUtils.getJsonBoolean(obj, "IsDefault"));
			list.add(address);
		}
		return list;
	}

	/**
	 * Puts the default address first, keeping the order of the others; sorts the given list
	 * itself and returns it.
	 */
	public static List<Address> sort(List<Address> list) {
		// Collections.sort is stable, so only the default entry moves. For example, [A,
		// B(default), C] becomes [B, A, C].
		Collections.sort(list, new Comparator<Address>() {
			@Override
			public int compare(Address a, Address b) {
				// b is compared against a so that true sorts before false.
				return Boolean.compare(b.isDefaultAddr(), a.isDefaultAddr());
			}
		});
		return list;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getZip() {
		return zip;
	}

	public boolean isDefaultAddr() {
		return defaultAddr;
	}

	public void setDefaultAddr(boolean defaultAddr) {
		this.defaultAddr = defaultAddr;
	}

	@Override
	public String toString() {
		return "Address [id=" + id + ", name=" + name + ", area=" + area + ", addr=" + addr + ", defaultAddr="
				+ defaultAddr + "]";
	}
}
