/*
 * Shows one ad's HTML content, fetched by the id in the "adID" extra, and claims the ad's reward
 * after the user has viewed it. setCustomLayout must read that extra before initData builds the
 * detail URL. When the page first reports 100% progress, an 8-second AdverCountTimer starts on the
 * title bar, and its callback calls getRewards. requestFlag is shared by processSuccessResult,
 * processFalResult and reQuest and tells them which request is running. It starts at 0 for the
 * detail request, getRewards sets it to 1, and no shown code sets it back to 0.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.AdverIncome;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.util.AdverCountTimer;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告详情
 */
public class AdverDetailActivity extends BaseBussActivity implements View.OnClickListener {

	private WebView myWebView;
	private String html = "";
	private String adverID = "";
	/**
	 * Taken from the "isClicked" extra; it is true when the extra is absent.
	 */
	private boolean isClicked = true;
	/** 请求类型：0 广告详情，1 广告收益 */
	private int requestFlag = 0;
	/**
	 * Stays null until the first 100% progress report, and onProgressChanged relies on that null
	 * to start the timer only once.
	 */
	private AdverCountTimer countTimer;
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setOpenDataToast(false);
		setContentView(R.layout.activity_adver_detail);
		intent = getIntent();
		adverID = intent.getStringExtra("adID");
		isClicked = intent.getBooleanExtra("isClicked", true);
		
	}
	@Override
	public void initData() {
		super.initData();
		// The response comes back to processSuccessResult while requestFlag is still 0, so it is
		// parsed as the detail payload.
		getServerByGetWithData(Constants.ADVER_DETAIL + "?id=" + adverID, false, true, "");
	}
	
	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		switch (requestFlag) {
		case 0:
			try {
				// The HTML comes from Data.Content. If parsing throws, initWebView is never
				// called, so no page loads and the timer never starts.
				JSONObject data = new JSONObject(res);
				JSONObject dataobj = JsonUtils.getJsonObj(data, "Data");
				html = JsonUtils.getJsonString(dataobj, "Content");
				initWebView(html);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			LogUtil.i("res", res);
			try {
				// The reward response's Message replaces the countdown text in the title bar; a
				// missing key throws and is only logged.
				JSONObject data = JsonUtils.parseFromJson(res);
				String mes = data.getString("Message");
				if (mes != null) {
					tvTitleName.setText(mes+"");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void reQuest() {
		super.reQuest();
		// Retries the request that ran last, chosen by requestFlag, so a retry after the reward
		// call asks for the reward again, not the detail.
		if (requestFlag == 0) {
			initData();
		}else if (requestFlag == 1) {
			getRewards();
		}
	}
	
	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		// A 401 leaves the title untouched here. Any other failure of the reward request still
		// ends with a completion text in the title.
		if (httpCode != 401) {
			switch (requestFlag) {
			case 1:
				tvTitleName.setText("观看完成。");
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void initView() {
		super.initView();
		tvTitleName.setText("广告详情");
	}
	
	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_left_title_bar:
			// onFinish is called by hand before cancel, so whatever the timer does when it
			// finishes also happens when the user leaves early. The null check covers leaving
			// before the page has loaded.
			if (countTimer != null) {
				countTimer.onFinish();
				countTimer.cancel();
			}
			onBackPressed();
			break;

		default:
			break;
		}
	}
	
	@SuppressLint("NewApi")
	private void initWebView(String content) {
		myWebView = (WebView)findViewById(R.id.web_adver_deatail);
		myWebView.getSettings().setSupportZoom(true);
		myWebView.getSettings().setAllowFileAccess(false);
		myWebView.getSettings().setBuiltInZoomControls(true);
		myWebView.getSettings().setSavePassword(false);
		myWebView.getSettings().setUseWideViewPort(true);
		myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		myWebView.getSettings().setJavaScriptEnabled(true);
		// Appends a fixed marker to the existing User-Agent, so pages loaded here can recognise
		// the app.
		myWebView.getSettings().setUserAgentString( myWebView.getSettings()
				.getUserAgentString() +" BSGJ");
		myWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		myWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		// Relative links and resources in the HTML resolve against Constants.PATH_HEAD.
		myWebView.loadDataWithBaseURL(Constants.PATH_HEAD, content, "text/html", "UTF-8", null);
		myWebView.setWebViewClient(new myWebViewClient());
		myWebView.setWebChromeClient(new MyWebChromeClient());
	}
	
	class myWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only http and https links are loaded in this WebView. For example, "tel:123" has
			// scheme "tel" and is dropped, because returning true marks every URL, including null,
			// as handled.
			String scheme = url == null ? null : Uri.parse(url).getScheme();
			if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
				view.loadUrl(url);
			}
			return true;
		}
	}
	
	class MyWebChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view,
				int newProgress) {
			// Window progress runs from 0 to 10000, so WebView's 0–100 value is scaled by 100; for
			// example, 50 becomes 5000.
			AdverDetailActivity.this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
					newProgress*100);
			super.onProgressChanged(view, newProgress);
			// Progress can report 100 more than once; only the first report starts the 8000 ms
			// timer.
			if (newProgress == 100 && countTimer == null) {
				// 8*1000 gives 8000 ms. The timer gets the title TextView, and its callback is the
				// only caller of getRewards.
				countTimer = new AdverCountTimer(tvTitleName, 8*1000,new AdverIncome() {
					
					@Override
					public void getIncome() {
						getRewards();
					}
				});
				countTimer.start();
			}
		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}
	
	public void getRewards() {
		// The flag is set before the request is sent, so the response and any retry are sent to
		// the reward branches.
		requestFlag = 1;
		getServerByGet(Constants.ADVER_DETAIL_INCOME +"?id=" + adverID, false, true, "正在提交数据...");
	}
}
