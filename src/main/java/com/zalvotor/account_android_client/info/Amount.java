/*
 * Holds three account balances as strings, filled all at once by the three-argument constructor or
 * one at a time by the setters. Being Serializable, an instance can be written out and read back
 * whole, and toString prints all three values.
 */
package com.zalvotor.account_android_client.info;

import java.io.Serializable;

public class Amount implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Leaves all three balances null until the setters fill them.
	 */
	public Amount(){
		
	}
	public Amount(String points, String vPoints, String vCoins){
		Points = points;
		VPoints = vPoints;
		VCoins = vCoins;
	}
	private String Points;//积分余额
	private String VPoints;//积分余额（不可提现）
	private String VCoins;//爱购币余额
	
	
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
	@Override
	public String toString() {
		return "Amount [Points=" + Points + ", VPoints=" + VPoints
				+ ", VCoins=" + VCoins + "]";
	}
	
}
