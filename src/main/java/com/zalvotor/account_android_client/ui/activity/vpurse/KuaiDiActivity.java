/*
 * Shows the courier-tracking mobile page in a WebView under the title bar. initView sets the title
 * and then builds the WebView. Its chrome client passes load progress to the window's progress
 * bar, and its view client keeps http and https navigation inside the same WebView.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;

/**
 * 快递查询
 */
public class KuaiDiActivity extends BaseBussActivity
{

	private WebView myWebView;

	@Override
	public void setCustomLayout(Bundle savedInstanceState)
	{
		super.setCustomLayout(savedInstanceState);
		setOpenDataToast(false);
		setContentView(R.layout.activity_kuaidi);
	}

	@Override
	public void initView()
	{
		super.initView();
		tvTitleName.setText("快递查询");
		initWebView();
	}

	@SuppressLint("NewApi") @SuppressWarnings("deprecation")
	private void initWebView()
	{
		myWebView = (WebView) findViewById(R.id.web_kuaidi);
		myWebView.getSettings().setAllowFileAccess(false);
		myWebView.getSettings().setBuiltInZoomControls(false);
		myWebView.getSettings().setSavePassword(false);
		myWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		myWebView.getSettings().setJavaScriptEnabled(true);//设置可以支持javascript
		String userAgent = myWebView.getSettings().getUserAgentString();
		// Appends " BSGJ" to the default user agent, so the loaded page receives the stock string
		// followed by that token.
		myWebView.getSettings().setUserAgentString(userAgent + " BSGJ");
		myWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		myWebView.setWebViewClient(new myWebViewClient());
		myWebView.setWebChromeClient(new MyWebChromeClient());
		myWebView.loadUrl("https://m.kuaidi100.com/");//加载快递查询手机网页
	}

	class MyWebChromeClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			// WebView reports progress as 0 to 100, while the window progress feature runs from 0
			// to 10000, so the value is scaled by 100: 45 percent becomes 4500, and 100 percent
			// becomes 10000, the end of the bar.
			getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
			super.onProgressChanged(view, newProgress);
		}
	}

	class myWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// 只在本页打开 http 和 https 链接
			String scheme = Uri.parse(url).getScheme();
			if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
			{
				view.loadUrl(url);
			}
			// Returning true for every URL means the WebView never follows a link by itself: http
			// and https links are reloaded here, and links with any other scheme, such as tel:,
			// are not opened at all.
			return true;
		}
	}

}
