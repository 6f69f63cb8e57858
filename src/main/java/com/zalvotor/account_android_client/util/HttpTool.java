package com.zalvotor.account_android_client.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpEntity;

/**
 * 异步HTTP请求工具. 每个实例有自己的AsyncHttpClient，请求头（如usertoken）只作用于该实例.
 */
public class HttpTool {

	private AsyncHttpClient client;

	public HttpTool() {
		client = new AsyncHttpClient();
	}

	public AsyncHttpClient getClient() {
		return client;
	}

	public void get(String url, AsyncHttpResponseHandler handler) {
		client.get(url, handler);
	}

	public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}

	public void put(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.put(url, params, handler);
	}

	public void delete(String url, AsyncHttpResponseHandler handler) {
		client.delete(url, handler);
	}

	/**
	 * 以请求体提交（如 application/json）
	 */
	public void postJson(Context context, String url, HttpEntity entity, String contentType,
			AsyncHttpResponseHandler handler) {
		client.post(context, url, entity, contentType, handler);
	}

	public void putJson(Context context, String url, HttpEntity entity, String contentType,
			AsyncHttpResponseHandler handler) {
		client.put(context, url, entity, contentType, handler);
	}
}
