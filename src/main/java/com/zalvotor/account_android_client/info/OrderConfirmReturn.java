/*
 * Groups the data of an order confirmation: a merchant name, its OrderGoodItem lines, an Amount
 * and a freight string. They are set all at once through the four-argument constructor or one by
 * one through setters. No computing happens here, and toString prints all four fields through
 * their own toString.
 */
package com.zalvotor.account_android_client.info;

import java.util.List;

public class OrderConfirmReturn
{
	private String MerchantName;
	private List<OrderGoodItem> Items;
	private Amount Amount;
	private String Freight;
	public OrderConfirmReturn()
	{
	}
	/**
	 * Stores the given list and Amount as references, so later changes to them show through this
	 * object.
	 */
	public OrderConfirmReturn(String merchantName, List<OrderGoodItem> items,
			com.zalvotor.account_android_client.info.Amount amount, String freight)
	{
		super();
		MerchantName = merchantName;
		Items = items;
		Amount = amount;
		Freight = freight;
	}
	public String getMerchantName()
	{
		return MerchantName;
	}
	public void setMerchantName(String merchantName)
	{
		MerchantName = merchantName;
	}
	public List<OrderGoodItem> getItems()
	{
		return Items;
	}
	public void setItems(List<OrderGoodItem> items)
	{
		Items = items;
	}
	public Amount getAmount()
	{
		return Amount;
	}
	public void setAmount(Amount amount)
	{
		Amount = amount;
	}
	public String getFreight()
	{
		return Freight;
	}
	public void setFreight(String freight)
	{
		Freight = freight;
	}
	@Override
	public String toString()
	{
		return "OrderConfirmReturn [MerchantName=" + MerchantName + ", Items="
				+ Items + ", Amount=" + Amount + ", Freight=" + Freight + "]";
	}
	
}
