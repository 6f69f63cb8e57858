/*
 * Adapter over the async HTTP library's byte-array callbacks. It turns response bodies into
 * strings and forwards each step to an abstract hook, so subclasses handle start, success, failure
 * and finish with text only.
 */
package com.zalvotor.account_android_client.component;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public abstract class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler{
	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// A failed request may arrive with no body, so null is passed on rather than decoded.
		if (responseBody==null) {
			onHttpFailure(statusCode, headers, null, error);
		}else {
			// Decoded with the platform default charset, which on Android is UTF-8.
			String result=new String(responseBody);
			onHttpFailure(statusCode, headers, result, error);
		}
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// Successes may come with no body; subclasses then get a null string.
		String result=responseBody==null ? null : new String(responseBody);
		onHttpSuccess(statusCode, headers, result);
	}
	@Override
	public void onStart() {
		// The library's own start work runs before the subclass hook; onFinish keeps the same
		// order.
		super.onStart();
		OnHttpStart();
	}
	public abstract void OnHttpStart();
	public abstract void onHttpSuccess(int statusCode, Header[] headers,String responseString) ;
	public abstract void onHttpFailure(int statusCode, Header[] headers,String responseString,Throwable error);
	@Override
	public void onFinish() {
		super.onFinish();
		onHttpFinish();
	}
	public abstract void onHttpFinish();
	
}
