/*
 * Shows a weather page from the packaged asset tianqi.html in a WebView under the title "天气", with
 * the base class's data toast turned off. initView sets up the WebView. Its clients keep http
 * links inside the view and feed page-load progress to the window progress bar, and only the title
 * bar's back arrow is handled.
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
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;

public class WeatherActivity extends BaseBussActivity {

	private WebView myWebView;// 打开网页

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		// Disables the base class's data toast for this screen before the layout is set.
		setOpenDataToast(false);
		setContentView(R.layout.activity_weather);
	}

	public void initView() {
		super.initView();
		tvTitleName.setText("天气");
		initWebView();
	}

	public void BindComponentEvent() {
		super.BindComponentEvent();
	}

	public void onClick(View v) {
		// Only the back arrow id is acted on; clicks from any other view fall through to default.
		switch (v.getId()) {
		case R.id.iv_back_left_title_bar:

			onBackPressed();

			break;
		default:
			break;
		}
	}

	// 初始化WebView
	@SuppressLint("NewApi")
	private void initWebView() {
		// Same setup as the other WebView screens: JavaScript and file access on, zoom controls
		// and password saving off, and a fixed suffix appended to the user agent.
		myWebView = (WebView) findViewById(R.id.web_weather);
		// 设置WebView属性，能够执行Javascript脚本
		myWebView.getSettings().setAllowFileAccess(true);// 设置可以访问文件
		myWebView.getSettings().setBuiltInZoomControls(false);// 不显示缩放控件
		myWebView.getSettings().setSavePassword(false);
		myWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		myWebView.getSettings().setJavaScriptEnabled(true);// 如果访问的页面中有Javascript
															// ,则WebView必须设置支持Javascript
		String ua = myWebView.getSettings().getUserAgentString();

		myWebView.getSettings().setUserAgentString(ua + " BSGJ");

		// 移除系统注入的接口, 以防止恶意JS调用Java的代码的漏洞
		myWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		// The page is read from the app's packaged assets, not from the network.
		String url = "file:///android_asset/tianqi.html";
		myWebView.loadUrl(url);
		myWebView.setWebViewClient(new myWebViewClient());
		myWebView.setWebChromeClient(new MyWebChromeClient());
	}

	class myWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// URLs containing "http" anywhere load in this view and others are dropped; returning
			// true keeps the system browser out in both cases.
			if (url.indexOf("http") >= 0) {
				view.loadUrl(url);
			}
			return true;
		}
	}

	class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Multiplies 0–100 progress by 100 to fit the window's 0–10000 progress range; for
			// example, 75 becomes 7500.
			WeatherActivity.this.getWindow().setFeatureInt(
					Window.FEATURE_PROGRESS, newProgress * 100);
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

}
