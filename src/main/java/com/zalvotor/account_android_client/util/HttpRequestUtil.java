package com.zalvotor.account_android_client.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步HTTP请求（在后台线程中调用）. 先调用CreatePosition/DetelePosition发出请求，
 * 再用getHttpCoe取状态码、getData取返回内容.
 */
public class HttpRequestUtil {

	private String url;
	private String usertoken;
	private HttpURLConnection connection;
	private int httpCode;

	public HttpRequestUtil(String url) {
		this.url = url;
	}

	public void setUsertoken(String usertoken) {
		this.usertoken = usertoken;
	}

	/**
	 * 以JSON请求体POST，返回是否成功（HTTP 200）
	 */
	public boolean CreatePosition(String json) throws IOException {
		connection = open("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		out.write(json.getBytes("UTF-8"));
		out.close();
		httpCode = connection.getResponseCode();
		return httpCode == HttpURLConnection.HTTP_OK;
	}

	/**
	 * DELETE请求，返回是否成功（HTTP 200）
	 */
	public boolean DetelePosition() throws IOException {
		connection = open("DELETE");
		httpCode = connection.getResponseCode();
		return httpCode == HttpURLConnection.HTTP_OK;
	}

	/**
	 * 读取返回内容（出错时读取错误内容）
	 */
	public String getData() throws IOException {
		InputStream in = httpCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
		if (in == null) {
			return "";
		}
		try {
			return StringUtil.getStreamAsString(in, "UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	public int getHttpCoe() {
		return httpCode;
	}

	private HttpURLConnection open(String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		if (usertoken != null) {
			conn.setRequestProperty("usertoken", usertoken);
		}
		return conn;
	}
}
