/*
 * Groups a used count, an unused count and a list of cards, each card being plain public fields;
 * both the outer class and Card are Serializable.
 */
package com.zalvotor.account_android_client.bean;

import java.io.Serializable;
import java.util.List;

public class VcardBean implements Serializable {
	public int UsedCount;
	public int UnusedCount;
	public List<Card> List;

	public static class Card implements Serializable {

		public String ID;
		public double Price;
		public String CreateTime;
		public boolean Deliverd;
		public int Status;
		public String SerialNumber;
		public boolean Rewarded;
		public String StatusDisplay;
		public boolean IsFirst;

	}
}
