package com.zalvotor.account_android_client.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.regex.Pattern;

/**
 * 字符串工具类.
 */
public class StringUtil {

	/** 手机号：1开头的11位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 支付密码：6位数字 */
	private static final Pattern PAY_PWD = Pattern.compile("^\\d{6}$");
	/** 金额：整数或最多两位小数 */
	private static final Pattern MONEY = Pattern.compile("^(0|[1-9]\\d*)(\\.\\d{1,2})?$");

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * null 转为空字符串
	 */
	public static String isEmptyToString(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 是否为手机号
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * 是否为6位数字的支付密码
	 */
	public static boolean isPayPwdNO(String pwd) {
		return pwd != null && PAY_PWD.matcher(pwd).matches();
	}

	/**
	 * 是否为正确的金额（大于0，最多两位小数）
	 */
	public static boolean isTureMoney(String money) {
		if (money == null || !MONEY.matcher(money).matches()) {
			return false;
		}
		return Double.parseDouble(money) > 0;
	}

	/**
	 * 读取输入流为字符串
	 */
	public static String getStreamAsString(InputStream stream, String charset) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = stream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), charset);
		} finally {
			stream.close();
		}
	}

	/**
	 * 更新内容按分号分行显示
	 */
	public static String getVersionInfo(String updateInfo) {
		String[] items = updateInfo.split("[;；]");
		StringBuilder sb = new StringBuilder();
		int n = 0;
		for (String item : items) {
			if (isEmpty(item)) {
				continue;
			}
			if (n > 0) {
				sb.append("\n");
			}
			n++;
			sb.append(n).append(".").append(item.trim());
		}
		return sb.toString();
	}
}
