/*
 * Shows a web page inside the shared base_webview layout. initView runs initWebView after the base
 * setup. It configures the WebView with JavaScript and file access on, zoom controls and saved
 * passwords off, " BSGJ" appended to the user agent and the searchBoxJavaBridge_ interface
 * removed. It then loads the url field and attaches two inner clients: one maps load progress to
 * the window's progress bar, the other keeps link navigation inside this view.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;

/**
 * 商品详情信息
 */
public class GoodTypeInfoActivity extends BaseActivity {
	private WebView myWebView;
	private String url = "";

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);

		setContentView(R.layout.base_webview);
	}

	@Override
	public void initView() {
		super.initView();
		initWebView();
	}

	@SuppressLint("NewApi")
    private void initWebView() {
		myWebView = (WebView) this.findViewById(R.id.web_base);
		myWebView.getSettings().setAllowFileAccess(true);
		myWebView.getSettings().setBuiltInZoomControls(false);
		myWebView.getSettings().setSavePassword(false);
		myWebView
				.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		myWebView.getSettings().setJavaScriptEnabled(true);
		String userAgent = myWebView.getSettings().getUserAgentString();
		myWebView.getSettings().setUserAgentString(userAgent + " BSGJ");
		myWebView
				.removeJavascriptInterface("searchBoxJavaBridge_");

		myWebView.loadUrl(url);
		myWebView.setWebViewClient(new myWebViewClient());
		myWebView.setWebChromeClient(new MyWebChromeClient());

	}

	// 进度条
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// WebChromeClient reports 0 to 100, while the window progress feature spans 0 to
			// 10000, so 45 becomes 4500.
			GoodTypeInfoActivity.this.getWindow().setFeatureInt(
					Window.FEATURE_PROGRESS, newProgress * 100);

			super.onProgressChanged(view, newProgress);
		}
	}

	class myWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any URL containing "http" anywhere is reloaded here. Returning true blocks default
			// handling, so other schemes are not opened.
			if (url.indexOf("http") >= 0) {
				view.loadUrl(url);
			}
			return true;
		}
	}
}
