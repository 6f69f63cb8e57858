package com.zalvotor.account_android_client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A goods item that can be exchanged; count is how many the user has chosen.
 */
public class CashingGoodInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String Name;
	public String Description;
	public String CreateTime;
	public double Price;
	public List<String> Pictures;
	/**
	 * Lower-case count, the user's choice, is distinct from CashingGood.Count.
	 */
	public int count;
}
