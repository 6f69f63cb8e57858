/*
 * Stand-in for the IPS mobile payment SDK's request builder (com.ips.merchant.DataService), a vendor
 * jar not served by Maven Central. Not the vendor's code and not its format: it writes the order's
 * fields as a plain "name=value&..." text (values URL-encoded, no encryption), which is all the
 * stand-in payment plugin (StartPluginAssist) receives.
 */
package com.ips.merchant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DataService {

	public String getData(String accCode, String merBillNo, String currency, String commodityMun,
			String tranAmt, String date, String paymentType, String reUrl, String reqDate)
			throws UnsupportedEncodingException {
		return join(new String[] {"accCode", "merBillNo", "currency", "commodityMun", "tranAmt",
				"date", "paymentType", "reUrl", "reqDate"},
				new String[] {accCode, merBillNo, currency, commodityMun, tranAmt, date,
				paymentType, reUrl, reqDate});
	}

	public String getDatas(String accCode, String merBillNo, String currency, String commodityMun,
			String tranAmt, String date, String paymentType, String reUrl, String reqDate,
			String bankCard) throws UnsupportedEncodingException {
		return join(new String[] {"accCode", "merBillNo", "currency", "commodityMun", "tranAmt",
				"date", "paymentType", "reUrl", "reqDate", "bankCard"},
				new String[] {accCode, merBillNo, currency, commodityMun, tranAmt, date,
				paymentType, reUrl, reqDate, bankCard});
	}

	private String join(String[] names, String[] values) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			if (i > 0) {
				sb.append('&');
			}
			sb.append(names[i]).append('=')
					.append(URLEncoder.encode(values[i], "UTF-8"));
		}
		return sb.toString();
	}
}
