/*
 * Shows the user agreement page from Constants.USERAGREEMENT in a WebView, with JavaScript on and
 * " BSGJ" added to the user agent. The page title fills the title bar, load progress drives the
 * window progress feature, and links containing "http" keep loading inside the same WebView.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;

/**查看用户协议
 */
public class UserAgreementActivity extends BaseBussActivity implements View.OnClickListener{
	
	//协议的网址
	private String url = Constants.USERAGREEMENT;
	private WebView myWebView;
	
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setOpenDataToast(false);
		setContentView(R.layout.activity_user_agreement);
	}
	
	@Override
	public void initView() {
		super.initView();
		initWebView();
	}
	
	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back_left_title_bar:
			this.onBackPressed();
			break;

		default:
			break;
		}
	}
	
	@SuppressLint("NewApi")
	private void initWebView() {

		myWebView = (WebView) findViewById(R.id.web_agreement);
		myWebView.getSettings().setAllowFileAccess(true);
		myWebView.getSettings().setBuiltInZoomControls(false);
		myWebView.getSettings().setSavePassword(false);
		myWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		myWebView.getSettings().setJavaScriptEnabled(true);
		String userAgent = myWebView.getSettings().getUserAgentString();
		// The suffix is appended to the existing agent string, so the normal browser fields stay
		// in place and only the extra marker is added.
		myWebView.getSettings().setUserAgentString(userAgent + " BSGJ");
		// 移除系统注入的 JavaScript 接口
		myWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		myWebView.loadUrl(url);

		myWebView.setWebViewClient(new myWebViewClient());

		myWebView.setWebChromeClient(new MyWebChromeClient());

	}
	
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			UserAgreementActivity.this.getWindow().setFeatureInt(
					Window.FEATURE_PROGRESS, newProgress * 100);
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			tvTitleName.setText(title);
		}
	}
	
	// 自定义WebviewClient
	class myWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any URL containing "http" anywhere in it is loaded here. Returning true for every
			// URL means all other links are neither opened in the WebView nor handed to another
			// app.
			if (url.indexOf("http") >= 0) {
				view.loadUrl(url);
			}
			return true;
		}
	}
	
}
