package com.zalvotor.account_android_client.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（RSA/ECB/PKCS1Padding，结果为Base64）.
 */
public class RsaHelper {

	/** 服务器公钥（X.509，Base64）：后台替身的测试密钥 */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC5RyVF4ynIxvP55StrkjzMoAEIOsM2oAho4uD//eWuWlg6rXQCbKRlfVui0elk4b0Efk+PxjecjEPsnjczY6BXfTW/IhF3vdHjmtYeGmcOkKvj55U3o2SB/+7muyoF+2IOvcDI1r+54qjhm62VgV7WuTTvAZo7UwLNcufo/asktwIDAQAB";

	public static String RasUtil(String content) {
		try {
			byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] data = cipher.doFinal(content.getBytes("UTF-8"));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
