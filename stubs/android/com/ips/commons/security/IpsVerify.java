/*
 * Stand-in for the IPS mobile payment SDK's signing helper (com.ips.commons.security.IpsVerify), a
 * vendor jar not served by Maven Central. Not the vendor's code: signs a text as the lower-case hex
 * MD5 of the text followed by the merchant's MD5 certificate.
 */
package com.ips.commons.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class IpsVerify {

	public static String signMD5(String text, String cert) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((text + cert).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
