/*
 * Shows a transit-search web page inside a WebView under a fixed title. JavaScript is on, file
 * access and password saving are off, and the built-in zoom controls are hidden. A WebViewClient
 * keeps http and https navigation inside the same view, and a WebChromeClient passes loading
 * progress to the window's progress feature.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;

public class BusActivity extends BaseBussActivity
{

	private WebView myWebView;

	@Override
	public void setCustomLayout(Bundle savedInstanceState)
	{
		super.setCustomLayout(savedInstanceState);
		setOpenDataToast(false);
		setContentView(R.layout.activity_bus);
	}

	@Override
	public void initView()
	{
		super.initView();
		tvTitleName.setText("公交查询");
		initWebView();

	}

	@Override
	public void BindComponentEvent()
	{
		super.BindComponentEvent();

	}
	@Override
	public void onClick(View v)
	{
		// Only the title bar's back icon is handled; a click from any other view id falls through
		// and is ignored.
		switch (v.getId())
		{
		case R.id.iv_back_left_title_bar:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	
	
	@SuppressLint("NewApi") @SuppressWarnings({ "deprecation", "unused" })
	private void initWebView()
	{
		myWebView = (WebView) findViewById(R.id.web_bus);
		myWebView.getSettings().setAllowFileAccess(false);
		myWebView.getSettings().setBuiltInZoomControls(false);
		myWebView.getSettings().setSavePassword(false);
		myWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		myWebView.getSettings().setJavaScriptEnabled(true);//设置可以支持javascript
		// The default agent string is kept, and a suffix is appended to it.
		String userAgent = myWebView.getSettings().getUserAgentString();//获取webview客户端name

		myWebView.getSettings().setUserAgentString(userAgent + " BSGJ");
		
		// Removes the "searchBoxJavaBridge_" JavaScript interface by name so the page cannot reach
		// it.
		myWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		myWebView.loadUrl("http://map.baidu.com/mobile/webapp/third/transit/force?qq-pf-to=pcqq.c2c");//加载公交查询手机网页
		myWebView.setWebViewClient(new myWebViewClient());//加入跳转
		myWebView.setWebChromeClient(new MyWebChromeClient());//加入进度条	
	}

	class MyWebChromeClient extends WebChromeClient
	{
		/**
		 * The window progress feature takes values from 0 to 10000, so the page's 0–100 progress
		 * is multiplied by 100; for example, 45 percent becomes 4500.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			// 确定 进度条 百分比
			getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
					newProgress * 100);
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title)
		{
			super.onReceivedTitle(view, title);
		}
	}

	class myWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{

			// Always returns true, so navigation is never handed to another app. http and https
			// links load in this view. Any other scheme, such as tel or mailto, is dropped without
			// loading, and so is a URL with no scheme, because getScheme then returns null and
			// both checks fail.
			String scheme = Uri.parse(url).getScheme();
			if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
			{
				view.loadUrl(url);
			}
			return true;
		}
	}

}
