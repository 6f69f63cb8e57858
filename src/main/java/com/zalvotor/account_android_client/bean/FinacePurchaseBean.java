/*
 * Plain holder for one purchase of a wealth product: eight text fields, each written by its setter
 * and returned by its getter without any conversion or validation, so figures stay as whatever
 * text the caller supplied.
 */
package com.zalvotor.account_android_client.bean;

/**
 * A purchase of a wealth product; every figure is kept as display text.
 */
public class FinacePurchaseBean {
	private String id;
	private String name;
	private String deadLine;
	private String rate;
	private String boughtCash;
	private String boughtDate;
	/**
	 * The field and both accessors share the spelling incmoeState, so a rename has to cover all
	 * three together.
	 */
	private String incmoeState;
	private String income;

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

	public String getDeadLine() {
		return deadLine;
	}

	public void setDeadLine(String deadLine) {
		this.deadLine = deadLine;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getBoughtCash() {
		return boughtCash;
	}

	public void setBoughtCash(String boughtCash) {
		this.boughtCash = boughtCash;
	}

	public String getBoughtDate() {
		return boughtDate;
	}

	public void setBoughtDate(String boughtDate) {
		this.boughtDate = boughtDate;
	}

	public String getIncmoeState() {
		return incmoeState;
	}

	public void setIncmoeState(String incmoeState) {
		this.incmoeState = incmoeState;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}
}
