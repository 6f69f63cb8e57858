/*
 * Stores one bank card entry and parses a server reply into a list of them. parseData reads the
 * top-level Data array and copies each element's fields onto a new instance through setters.
 * BankCardTypeDisplay fills the card type, and AccountNumber fills the card number.
 */
package com.zalvotor.account_android_client.info;

import com.zalvotor.account_android_client.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银联卡信息
 */
public class UnionCardInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ID;// id
	private String bankName;// 银行名称
	private String cardTyope;// 卡类型
	private String cardNumber;// 银行卡号码
	private String bankCode;// 银行代码
	private String bandAdress;// 银行地址
	private String accountName;// 账户名称

	public String getBandAdress() {
		return bandAdress;
	}

	public void setBandAdress(String bandAdress) {
		this.bandAdress = bandAdress;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getCardTyope() {
		return cardTyope;
	}

	public void setCardTyope(String cardTyope) {
		this.cardTyope = cardTyope;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	/**
	 * The try sits inside the loop, so a bad element is skipped and the rest still parse. For
	 * example, with three elements where the second is not an object, the result holds two cards.
	 * Parsing the reply itself and reading Data happen outside the try.
	 */
	public static List<UnionCardInfo> parseData(String res) {
		List<UnionCardInfo> cardInfos = new ArrayList<UnionCardInfo>();
		JSONObject jsonObject = JsonUtils.parseFromJson(res);
		JSONArray dataJsonObject = JsonUtils.getJsonArry(jsonObject, "Data");
		for (int i = 0; i < dataJsonObject.length(); i++) {
			try {
				JSONObject itemObject = dataJsonObject.getJSONObject(i);
				UnionCardInfo cardInfo = new UnionCardInfo();
				cardInfo.setID(JsonUtils.getJsonString(itemObject, "ID"));
				cardInfo.setBankName(JsonUtils.getJsonString(itemObject, "BankName"));
				cardInfo.setCardTyope(JsonUtils.getJsonString(itemObject, "BankCardTypeDisplay"));
				cardInfo.setCardNumber(JsonUtils.getJsonString(itemObject, "AccountNumber"));
				cardInfo.setBandAdress(JsonUtils.getJsonString(itemObject, "BankAddress"));
				cardInfo.setAccountName(JsonUtils.getJsonString(itemObject, "AccountName"));
				cardInfo.setBankCode(JsonUtils.getJsonString(itemObject, "BankCode"));
				// A card is added only after every setter has run, so no half-filled instance
				// reaches the list.
				cardInfos.add(cardInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return cardInfos;
	}

	/**
	 * Lists every field, and any field never set shows as null.
	 */
	@Override
	public String toString() {
		return "UnionCardInfo [ID=" + ID + ", bankName=" + bankName
				+ ", cardTyope=" + cardTyope + ", cardNumber=" + cardNumber
				+ ", bankCode=" + bankCode + ", bandAdress=" + bandAdress
				+ ", accountName=" + accountName + "]";
	}
	
	

}
