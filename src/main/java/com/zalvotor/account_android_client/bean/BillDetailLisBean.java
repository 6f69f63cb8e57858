package com.zalvotor.account_android_client.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.io.Serializable;
import java.util.List;

/**
 * One bill (trade record) entry. The field names are the JSON keys of the entries in Data.List.
 */
public class BillDetailLisBean implements Serializable {
	/**
	 * Fixed so serialized instances stay compatible while fields are added.
	 */
	private static final long serialVersionUID = 1L;

	private String TradeTime;
	private String Remark;
	private String TypeDisplay;
	private String Logo;
	private BillAmount Amount;

	/**
	 * Amounts of the entry per currency; negative when paid out.
	 */
	public static class BillAmount implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Boxed Doubles: a currency absent from an entry's JSON stays null, so check before
		 * unboxing or doing arithmetic.
		 */
		private Double VCoins;
		private Double SCoins;
		private Double Points;
		private Double VPoints;

		public Double getVCoins() {
			return VCoins;
		}

		public Double getSCoins() {
			return SCoins;
		}

		public Double getPoints() {
			return Points;
		}

		public Double getVPoints() {
			return VPoints;
		}
	}

	/**
	 * Goes through the array's text; a null list throws NullPointerException, and field names must
	 * match the entry keys exactly.
	 */
	public static List<BillDetailLisBean> parseData(JSONArray list) {
		return new Gson().fromJson(list.toString(), new TypeToken<List<BillDetailLisBean>>() {
		}.getType());
	}

	public String getTradeTime() {
		return TradeTime;
	}

	public String getRemark() {
		return Remark;
	}

	public String getTypeDisplay() {
		return TypeDisplay;
	}

	public String getLogo() {
		return Logo;
	}

	public BillAmount getAmount() {
		return Amount;
	}
}
