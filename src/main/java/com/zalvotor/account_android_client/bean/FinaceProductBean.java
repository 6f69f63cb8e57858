/*
 * Plain holder for one wealth product: each of the nine text fields is written through its setter
 * and read back through its getter, with no parsing, trimming or checks, so any string, empty or
 * null, is kept exactly as given.
 */
package com.zalvotor.account_android_client.bean;

/**
 * A wealth product of the product list; every figure is kept as display text.
 */
public class FinaceProductBean {
	/**
	 * Every field starts as null, and a getter returns null until the matching setter has run.
	 */
	private String id;
	private String name;
	private String deadLine;
	private String rate;
	private String residue;
	private String saledRate;
	private String allCash;
	private String startCash;
	private String createTime;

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

	public String getResidue() {
		return residue;
	}

	public void setResidue(String residue) {
		this.residue = residue;
	}

	public void setSaledRate(String saledRate) {
		this.saledRate = saledRate;
	}

	public String getAllCash() {
		return allCash;
	}

	public void setAllCash(String allCash) {
		this.allCash = allCash;
	}

	public String getStartCash() {
		return startCash;
	}

	public void setStartCash(String startCash) {
		this.startCash = startCash;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
