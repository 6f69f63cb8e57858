/*
 * Stand-in for the IPS mobile payment SDK's merchant constants (com.ips.merchant.Constant), a vendor
 * jar not served by Maven Central. Not the vendor's code: the merchant keys the app sets from the
 * server's reply before it builds a payment request.
 */
package com.ips.merchant;

public class Constant {

	public static String DES_KEY;
	public static String DES_IV;
	public static String MD5_CERT;
}
