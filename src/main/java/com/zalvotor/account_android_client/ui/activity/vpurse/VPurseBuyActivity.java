/*
 * Lets the user buy consumption cards. It fetches and shows a unit price, keeps the entered
 * quantity plus the already-held count passed in as "allCards" within 30, confirms through a popup
 * and posts the count to the server. Both requests share one success callback and one retry hook,
 * so requestFlag tells them apart: it starts true for the price fetch and postData sets it false.
 * A successful purchase response becomes order extras for PayingOnLineActivity, and this screen
 * then closes.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.MyAlertPop;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.activity.shop.PayingOnLineActivity;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * V卡购买
 */
public class VPurseBuyActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Number of cards the user already holds, read from the launching intent and used by the live
	 * quantity cap in the text watcher.
	 */
	private int allCards;
	private Intent intent;
	/**
	 * True while the last request was the unit-price fetch; postData sets it false so that
	 * processSuccessResult and reQuest take the purchase branch.
	 */
	private boolean requestFlag=true;
	private EditText et_count;
	private Button btn_buy;
	private TextView tv_unit_price,tv_title;
	private ImageView iv_back;
	private WebView myWebView;
	/**
	 * amount is the quantity text captured by doBuyVPurse and later sent as "Count" by postData,
	 * so postData relies on an earlier doBuyVPurse that reached the popup.
	 */
	private String account,amount,unitPrice;
	private LinearLayout ll_v_content;
	/**
	 * Confirmation popup built with this activity as its click listener, which is why onClick also
	 * handles the dialog's cancel and ensure ids.
	 */
	private MyAlertPop popupWindow;// 弹窗
	private double UserVCoins = 0; // 账户可用余额

	
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_v_purse);
		intent = getIntent();
		// getExtras() is used directly, so the launching intent must carry an extras bundle
		// holding "allCards".
		allCards = intent.getExtras().getInt("allCards");
		LogUtil.i("allCards",allCards+"");
	}
	@Override
	public void initView() {
		super.initView();
		ll_v_content=(LinearLayout)findViewById(R.id.ll_v_content);
		myWebView =(WebView)findViewById(R.id.web_agreement);
		iv_back=(ImageView)findViewById(R.id.iv_back_left_title_bar);
		tv_title=(TextView)findViewById(R.id.tv_content_center_title_bar);
		tv_title.setText("购买消费卡");
		tv_unit_price=(TextView)findViewById(R.id.tv_unit_price_v_purse);
		btn_buy=(Button)findViewById(R.id.btn_common);
		btn_buy.setText("确认购买");
		et_count=(EditText)findViewById(R.id.et_count_v_purse);
		popupWindow = new MyAlertPop(this, VPurseBuyActivity.this,
				"温馨提示", "确定购买", "购买");
	}
	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		iv_back.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		et_count.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str = et_count.getText().toString().trim();
				if (null != str && !str.equals("")) {
					int num = Integer.parseInt("" + s); // 获取购买V卡的数量
					// Only non-blank text is checked, and the typed number plus allCards is
					// compared with 30; for example, with allCards 25 and input 8 the sum is 33,
					// so the field is rewritten to 5 and a toast names 5 as the maximum.
					if (allCards + num > 30) { // 判断购买V卡的数量加上已购买的数量 是否超过30
						int canNum = 30 - allCards; // 当前可购买的数量
						// Rewriting the field fires this watcher again with the capped value,
						// which then passes, since allCards + canNum equals 30.
						et_count.setText(canNum + ""); // 显示可购买的数量
						ToastUtil.showShort(_context, "您目前最多可购买" + canNum + "张"); // 提示可以最多可购买数量
						return;
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// This only enables the button; an empty field is caught later by the empty check
				// in doBuyVPurse.
				if(s.length()>0){
					btn_buy.setEnabled(true);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		// Serves both the screen's own views and the popup's buttons, because the popup was given
		// this activity as its listener; the ensure button starts the purchase post.
		switch (v.getId()) {
		case R.id.btn_common:// 购买
			doBuyVPurse();
			break;
		case R.id.tv_cancle_dailog:// 取消
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		case R.id.tv_ensure_dailog:// 确认
			postData();
			break;
		case R.id.iv_back_left_title_bar:// 返回
			onBackPressed();
			break;
		default:
			break;
		}
	}
	private void postData() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}	
		// Set before the request so that the success callback and any retry through reQuest take
		// the purchase branch.
		requestFlag=false;
		map.clear();
		map.put("Count", amount);
		getServerByPostWithData(map, Constants.V_Purse_TO_BUY, true, true, "正在提交数据...");
	}
	public void initData() {
		super.initData();
		// Loads the unit price; the response reaches processSuccessResult while requestFlag is
		// still true.
		getServerByGetWithData(Constants.V_Purse_UNIT_PRICE, false,true ,"");
	}
	@Override
	protected void reQuest() {
		super.reQuest();
		// Retries whichever request was made last, chosen by requestFlag.
		if(requestFlag){
			initData();
		}else{
			postData();
		}
	}
	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		if(requestFlag){//单价
			JSONObject jb;
			try {
				jb = new JSONObject(res);
				JSONObject data = JsonUtils.getJsonObj(jb, "Data");
				// Reads Data.PriceOfVCardByVCoins, formats it with Utils.getDoubleString and shows
				// it. If parsing fails, only the stack trace is printed and the label keeps its
				// old text.
				double price=data.getDouble("PriceOfVCardByVCoins");
				String text = Utils.getDoubleString(price);
				tv_unit_price.setText(text);
				et_count.requestFocus();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{//授权
			// Purchase branch: pulls SerialNumber, the VCoins value of the Amount object and a
			// money string built from Amount, then passes them on as intent extras.
			JSONObject jsonObject = JsonUtils.parseFromJson(res);
			JSONObject dataObject = JsonUtils.getJsonObj(jsonObject, "Data");
			String SericlNumber = JsonUtils.getJsonString(dataObject, "SerialNumber");
			JSONObject counts = JsonUtils.getJsonObj(dataObject, "Amount");
			double Vcoins = JsonUtils.getJsonDouble(counts, "VCoins");
			String allCashStr = Utils.getMoneyStr2(counts);
			String ss = new String();
			JSONArray payTypesObject = JsonUtils.getJsonArry(dataObject,"Providers");
			try {
				// Joins the Providers array into one string with a comma after each entry; for
				// example, ["a","b"] becomes "a,b,".
				for (int i = 0; i < payTypesObject.length(); i++) {
					ss += payTypesObject.getString(i) + ",";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent();
			intent.putExtra("orderNum", SericlNumber);
			intent.putExtra("allCash", Vcoins);
			intent.putExtra("allCashStr", allCashStr);
			intent.putExtra("payTypes", ss);
			IntentUtil.toActivity(intent, this, PayingOnLineActivity.class);
			// finish() removes the purchase form from the back stack once the payment screen is
			// launched.
			finish();
		}	
	}
	

	// 初始化WebView
	@SuppressLint("NewApi")
	private void initWebView(String url) {
		// Configures the agreement WebView with JavaScript and file access on, zoom controls and
		// password saving off, and a fixed suffix appended to the default user agent, then loads
		// url.
		myWebView = (WebView) findViewById(R.id.web_agreement);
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
		myWebView.loadUrl(url);
		myWebView.setWebViewClient(new myWebViewClient());
		myWebView.setWebChromeClient(new MyWebChromeClient());
	}

	class myWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any URL containing "http" anywhere is loaded inside this WebView and other schemes
			// are ignored; returning true keeps the system from handling either kind.
			if (url.indexOf("http") >= 0) {
				view.loadUrl(url);
			}
			return true;
		}
	}

	class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Scales 0–100 progress onto the window's 0–10000 progress range; for example, 50
			// becomes 5000.
			_context.getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
					newProgress * 100);
			super.onProgressChanged(view, newProgress);
		}
	}
	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		// Beyond the base handling, failures are only logged here.
		LogUtil.i("processFalResult", result+"");
	}
	
	//购买V卡
	private void doBuyVPurse() {
		// Checks run in order: empty text, then the count plus the stored "VPackCount" config
		// value against 30, then a positive value. Only input that passes all three opens the
		// popup. This cap uses the config value, not allCards; for example, VPackCount 28 with
		// input 3 gives 31 and is refused.
		amount = et_count.getText().toString();
		unitPrice=tv_unit_price.getText().toString().trim();
		if (StringUtil.isEmpty(amount)) {
			ToastUtil.showShort(this, "请输入购买数量!");
			et_count.requestFocus();
		}else{
			Long number = Long.parseLong(amount);
			double vpackCount = Double.parseDouble(Utils.getConfigValue(_context, "VPackCount", "0"));
			if (number + vpackCount > 30) {
				ToastUtil.showShort(this, "购买数量在30个以内!");
				et_count.requestFocus();
			} else {
				int ant = Integer.parseInt(amount);
				// Zero is refused here; for example, input 0 clears the field and refocuses it.
				if(ant<=0){
					ToastUtil.showShort(this, "请输入正确的购买数量!");
					et_count.setText("");
					et_count.requestFocus();
				} else {
					CloseInputMethod();
					popupWindow.showAtLocation(btn_buy, Gravity.CENTER, 0, 0);
				}
			}
		}
		
	}
}
