/*
 * Shows an order's total, number and creation time, and lets the user pay it either with V coins
 * from the account balance or through an online-banking plugin using a chosen union card. Each
 * resume fetches the account limit, which fills the balance labels and disables the V-coin option
 * when the balance is below the order total. Paying needs a stored payment password: the entered
 * password is MD5-hashed and sent in a PUT with the order serial number and a provider code, 1 for
 * V coins or 8 for online banking. Every server reply arrives in processSuccessResult, which reads
 * requestFlag, set just before each request, to decide whether to show balances, build and sign a
 * merchant request for the banking plugin, or show success.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ips.commons.security.IpsVerify;
import com.ips.merchant.Constant;
import com.ips.merchant.DataService;
import com.ips.upmp.assist.StartPluginAssist;
import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.LimitBean;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.DialogWidget;
import com.zalvotor.account_android_client.component.PayPasswordView;
import com.zalvotor.account_android_client.info.UnionCardInfo;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.SettingPayPwdActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.UnionCardListActivity;
import com.zalvotor.account_android_client.util.CommonTool;
import com.zalvotor.account_android_client.util.GsonUtil;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.MD5;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PayingOnLineActivity extends BaseActivity implements View.OnClickListener {

	private String orderNum = "";
	private String createTime = "";
	private LinearLayout ll_success_view;
	private LinearLayout rl_pay;
	private TextView tv_pay_desc;
	private LinearLayout ll_free_pay;
	private LinearLayout ll_bank_pay;
	private TextView tv_account;
	private TextView tv_score;
	private TextView tv_v_score;
	private TextView tv_v_coin;
	private TextView tv_waring;
	private TextView tv_order_num;
	private TextView tv_create_time;
	private Button btn_back;
	private Button btn_dopay;
	private CheckBox cb_cash_pay;
	private CheckBox cb_web_pay;
	private LinearLayout ll_bank;
	private ImageView iv_bank_item_union_Card;
	private TextView tv_bank_item_union_Card;
	private WebView myWebView;

	private LimitBean bean;
	/**
	 * All replies come through the one processSuccessResult callback, so this must be set before
	 * every request or the reply will be read the wrong way.
	 */
	private int requestFlag = 0;    //0:查询额度  1：网银支付  2：V币支付
	private DialogWidget mDialogWidget;
	/**
	 * doPay refuses to go on while this is -1. The checkbox handlers, the limit reply and the
	 * card-picker result keep it in step with which box is checked.
	 */
	private int payMethod = -1;   //V币 0  网银 1
	private UnionCardInfo cardInfo;
	/**
	 * allCash is compared with the V-coin balance. allCashStr, when non-empty, is shown as-is in
	 * place of the numeric total with a yen prefix.
	 */
	private double allCash = 0;
	private String allCashStr = "";
	/**
	 * These three are filled from the online-banking reply and used to build the merchant request.
	 */
	private String merCode;
	private String accCode;
	private String tranAmt;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_pay_online);
	}
	
	@Override
	public void initView() {
		super.initView();

		ll_success_view = (LinearLayout) findViewById(R.id.ll_success_view);
		rl_pay = (LinearLayout) findViewById(R.id.rl_pay);
		tv_pay_desc = (TextView) findViewById(R.id.tv_pay_desc);
        ll_free_pay = (LinearLayout) findViewById(R.id.ll_free_pay);
		ll_bank_pay = (LinearLayout) findViewById(R.id.ll_bank_pay);
		tv_account = (TextView) findViewById(R.id.tv_account_pay_online);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num_pay_online);
		tv_create_time = (TextView) findViewById(R.id.tv_create_time_pay_online);

		tv_score = (TextView) findViewById(R.id.tv_score_pay_online);
		tv_v_score = (TextView) findViewById(R.id.tv_V_score_pay_online);
		tv_v_coin = (TextView) findViewById(R.id.tv_V_coin_pay_online);
		tv_waring = (TextView) findViewById(R.id.tv_waring_pay_online);

		btn_back = (Button) findViewById(R.id.btn_back_pay_online);
		btn_dopay = (Button) findViewById(R.id.btn_dopay_pay_online);

		cb_cash_pay = (CheckBox) findViewById(R.id.cb_cash_pay_online);
		cb_web_pay = (CheckBox) findViewById(R.id.cb_web_pay_online);

		myWebView = (WebView) findViewById(R.id.wv_do_online_pay);

		ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
		iv_bank_item_union_Card = (ImageView) findViewById(R.id.iv_bank_item_union_Card);
		tv_bank_item_union_Card = (TextView) findViewById(R.id.tv_bank_item_union_Card);

	}
	
	@Override
	public void initData() {
		super.initData();
		
		// The launching intent is stored in the inherited field because the web-pay and
		// password-setup handlers later forward it to other activities.
		intent = getIntent();
		if (intent != null){
			orderNum = intent.getStringExtra("orderNum");
			allCash = intent.getDoubleExtra("allCash", 0.00);
			allCashStr = intent.getStringExtra("allCashStr");
			// payTypes is a comma-separated list of codes. Only a single code hides a section: "1"
			// hides the bank section and "8" hides the V-coin section. With two or more codes, or
			// when split throws on a missing extra, both sections stay visible.
			String strs = intent.getStringExtra("payTypes");
			try {
				String[] ss = strs.split(",");
				if (ss == null) {
					ToastUtil.showShort("操作有误");
					finish();
				}
				if (ss.length == 1) {
					if (ss[0].equals("1")) { //只支持免费
						ll_bank_pay.setVisibility(View.GONE);
					}
					if (ss[0].equals("8")) { //只支持网银
						ll_free_pay.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Taken from the device clock when the screen opens, and reused later as the date
			// field of the bank request.
			createTime = CommonTool.getNowDate();
			if (allCashStr != null && !"".equals(allCashStr)) {
				tv_account.setText("" + allCashStr);
			} else{
				tv_account.setText("￥" + allCash);
			}
			tv_order_num.setText(orderNum);
			tv_create_time.setText(createTime);
		}
	}

	@Override
	protected void processFalResult(int httpCode, String msg) {
		super.processFalResult(httpCode, msg);
		if (httpCode == 400) {
			String message = JsonUtils.getJsonString(JsonUtils.parseFromJson(msg), "Message");
			ToastUtil.showShort(_context, message);
		}
	}

	@Override
	protected void processSuccessResult(String s) {
		super.processSuccessResult(s);
		// The Data field holds a LimitBean, whose Amount carries the V coins, V points and points
		// shown here.
		if (requestFlag == 0) {    //查询额度
			JSONObject json_data = JsonUtils.parseFromJson(s);
			String data = JsonUtils.getJsonString(json_data, "Data");
			bean = GsonUtil.fromJson(data, LimitBean.class);
			if (bean != null) {
				tv_v_coin.setText("V币:" + Utils.FormatMenoy(bean.Amount.VCoins));
				tv_v_score.setText("V积分:" + bean.Amount.VPoints);
				tv_score.setText("积分:" + Utils.FormatMenoy(bean.Amount.Points));
			}

			// Example: a balance of 50.00 against allCash 80 shows the warning, unchecks and
			// disables the V-coin box and resets a V-coin choice to -1. The web box stays checked
			// only if web pay was already chosen. Because onResume reruns this, the check is
			// repeated after each return to the screen.
			if (bean != null && bean.Amount.VCoins < allCash) {
				tv_waring.setVisibility(View.VISIBLE);
				if (payMethod == 0) {
					payMethod = -1;
				}
				cb_web_pay.setChecked(payMethod == 1);
				cb_web_pay.setEnabled(true);
				cb_cash_pay.setChecked(false);
				cb_cash_pay.setEnabled(false);
			}
		} else if (requestFlag == 1) {  //网银支付
			//1.获取商家号等
			DataService ds = new DataService();

			JSONObject json_data = JsonUtils.parseFromJson(s);
			JSONObject data_payInfo = JsonUtils.getJsonObj(json_data, "Data");
			// The merchant keys from the reply are written into the library's static Constant
			// fields, so Constant.MD5_CERT is set before IpsVerify.signMD5 reads it below.
			Constant.DES_KEY = JsonUtils.getJsonString(data_payInfo, "MerchantVectorKey");
			Constant.DES_IV = JsonUtils.getJsonString(data_payInfo, "MerchantVector");
			Constant.MD5_CERT = JsonUtils.getJsonString(data_payInfo, "MerchantMD5Key");

			merCode = JsonUtils.getJsonString(data_payInfo, "MerchantNumber");

			accCode = JsonUtils.getJsonString(data_payInfo, "MerchantAccount");
			// The amount comes from the reply's VCoins field and is truncated, not rounded, to two
			// decimals: "12.345" becomes "12.34". A non-numeric value makes the BigDecimal
			// constructor throw.
			tranAmt = JsonUtils.getJsonString(data_payInfo, "VCoins");

			//截取到小数点后两位
			tranAmt = new BigDecimal(tranAmt).setScale(2, RoundingMode.DOWN).toPlainString();

			String merBillNo =  JsonUtils.getJsonString(data_payInfo, "SerialNumber");
			String reUrl = JsonUtils.getJsonString(data_payInfo, "NotifyUrl");
			String orderEncodeType ="5";
			String reqDate = JsonUtils.getJsonString(data_payInfo, "Description");
			// The length of the card number chosen in doActivityResult picks the request form.
			// Empty means getData with no card, and 14 to 19 characters means getDatas with the
			// card. Any other length shows a toast and returns without starting the plugin. A
			// 16-digit card, for example, takes the getDatas path.
			String bankCard = ChosebankCard;
			int len = bankCard.length();
			String currency = "156"; //币种
			Bundle data = new Bundle();

			String commodityMun = "2301"; //商品码
			String date = createTime;
			String paymentType = "1";

			String signMD5info = "";

			String merRequestInfo = "";  // 订单详细信息

			// In both accepted branches the signature is the MD5 signing of merCode followed by
			// merRequestInfo with the merchant MD5 key. If getData throws, merRequestInfo stays
			// empty and only merCode is signed.
			if (len == 0) {
				StringBuilder sb = new StringBuilder();
				merRequestInfo = "";
				try {
					merRequestInfo = ds.getData(accCode, merBillNo, currency,
							commodityMun, tranAmt, date, paymentType, reUrl,
							reqDate);
				} catch (Exception e) {
					e.printStackTrace();
				}
				sb.append(merCode);
				sb.append(merRequestInfo);
				signMD5info = IpsVerify.signMD5(sb.toString(), Constant.MD5_CERT);
			} else if (len >= 14 && len <= 19) {
				StringBuilder sb = new StringBuilder();
				merRequestInfo = "";
				try {
					merRequestInfo = ds.getDatas(accCode, merBillNo, currency,
							commodityMun, tranAmt, date, paymentType, reUrl,
							reqDate, bankCard);
				} catch (Exception e) {
					e.printStackTrace();
				}
				sb.append(merCode);
				sb.append(merRequestInfo);
				String dddd = sb.toString();
				signMD5info = IpsVerify.signMD5(dddd, Constant.MD5_CERT);

			} else {
				Toast.makeText(
						PayingOnLineActivity.this,
						"请输入14-19位之间的银行卡号", Toast.LENGTH_LONG)
						.show();
				return;
			}
			// These bundle keys are the arguments handed to the banking plugin.
			data.putString("merCode", merCode);
			data.putString("merRequestInfo", merRequestInfo);
			data.putString("sign", signMD5info);
			data.putString("orderEncodeType", orderEncodeType);
			data.putString("bankCard",bankCard);

			// The plugin is started with this activity as context. doActivityResult here handles
			// only the card-picker request code.
			StartPluginAssist.start_ips_plugin(PayingOnLineActivity.this, data);

		} else if (requestFlag == 2) {
			// A successful V-coin payment swaps the payment layout for the success view.
			tv_pay_desc.setText("支付成功");
			rl_pay.setVisibility(View.GONE);
			ll_success_view.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs each time the screen comes back to the foreground, including after the card list or
		// password setup, so the balance check always reflects the latest limit.
		getLimit();
	}
	
	private void getLimit(){
		// The flag is reset before the request so the reply is read as a limit query.
		requestFlag = 0;
		getServerByGetWithData(Constants.getLimit, false, true, "");
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		
		btn_dopay.setOnClickListener(this);
		btn_back.setOnClickListener(this);

		// The two checkboxes are kept mutually exclusive by hand: checking one unchecks the other,
		// and unchecking the active one sets payMethod to -1.
		cb_cash_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cb_cash_pay.isChecked()) { //V币支付
					if (cb_web_pay.isChecked()) {
						cb_web_pay.setChecked(false);
						showBankInfo(false);
					}
					payMethod = 0;
				} else {
					payMethod = -1;

				}
			}
		});

		// Checking web pay at once opens the card list for a result under request_code_bank, with
		// the forwarded intent tagged under the key "class". The bank row appears only once a card
		// comes back.
		cb_web_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cb_web_pay.isChecked()) { //网银支付
					if (cb_cash_pay.isChecked()) {
						cb_cash_pay.setChecked(false);
					}
					payMethod = 1;
					intent.putExtra("class", "PayingOnLineActivity");
					IntentUtil.toActivity(intent, PayingOnLineActivity.this, UnionCardListActivity.class, request_code_bank);

				} else {
					payMethod = -1;

					showBankInfo(false);
				}
			}
		});

	}

	/**
	 * The card row is visible only when flag is true and a card has already been chosen; every
	 * other case hides it.
	 */
	private void showBankInfo(boolean flag) {
		if (flag) {
			if (cardInfo != null) {
				ll_bank.setVisibility(View.VISIBLE);
			} else{
				ll_bank.setVisibility(View.GONE);
			}
		} else {
			ll_bank.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.btn_back_pay_online:
			finish();
			break;
		case R.id.btn_dopay_pay_online:
			// The stored PasswordForPaymentCreated flag defaults to false. Without it the user is
			// sent to SettingPayPwdActivity and no payment is attempted.
			boolean status = Utils.getConfigValue(this,"PasswordForPaymentCreated",false);
			if(status){
				doPay();
			}else{
				IntentUtil.toActivity(this.intent,PayingOnLineActivity.this,SettingPayPwdActivity.class);
			}
			break;

		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void initWebView(String url) {

		myWebView.getSettings().setAllowFileAccess(true);// 设置支持访问文件
		myWebView.getSettings().setBuiltInZoomControls(false);// 不显示缩放按钮
		myWebView.getSettings().setSavePassword(false);// 不保存密码
		myWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);// 设置滚动条样式
		myWebView.getSettings().setJavaScriptEnabled(true);
		String ua = myWebView.getSettings().getUserAgentString();
		myWebView.getSettings().setUserAgentString(ua + " BSGJ");
		myWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		myWebView.loadUrl(url);
		myWebView.setWebViewClient(new myWebViewClient());
		myWebView.setWebChromeClient(new MyWebChromeClient());
	}

	/**
	 * Progress arrives as 0 to 100 and is multiplied by 100 to fit the 0 to 10000 range that
	 * Window.FEATURE_PROGRESS uses.
	 */
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			PayingOnLineActivity.this._context.getWindow().setFeatureInt(
					Window.FEATURE_PROGRESS, newProgress * 100);
			super.onProgressChanged(view, newProgress);
		}
	}

	class myWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.indexOf("http") >= 0) {
				view.loadUrl(url);
			}
			return true;
		}
	}

	/**
	 * Only checks that a method is chosen and, for web pay, that a card has been picked. The
	 * actual request is sent later from the password dialog's callback.
	 */
	private void doPay() {
		if (payMethod == -1) {
			ToastUtil.showShort("请选择支付方式");
			return;
		}

		if (payMethod == 1) {  //网银支付
			if (cardInfo == null) {
				ToastUtil.showShort("请选择付款银行");
				return;
			}
		}

		mDialogWidget = new DialogWidget(this, getDecorViewDialog());
		mDialogWidget.show();
	}

	/**
	 * In both the confirm and cancel callbacks, the dialog is dismissed and mDialogWidget is
	 * cleared.
	 */
	protected View getDecorViewDialog() {
		return PayPasswordView.getInstance("", this, new PayPasswordView.OnPayListener() {

			@Override
			public void onSurePay(String password) {
				mDialogWidget.dismiss();
				mDialogWidget = null;

				// Both branches PUT the same body shape to NEW_PAY, with the MD5 of the password
				// as a query parameter. They differ only in Provider and flag: 1 with flag 2 for V
				// coins, and 8 with flag 1 for online banking.
				if (payMethod == 0) {  //V币支付
					requestFlag = 2;
					String by = MD5.encrypt(password);
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("SerialNumber", orderNum);
						jsonObject.put("Provider", 1);
						getServerByPutD(jsonObject, Constants.NEW_PAY + "PasswordForPayment=" + by, false, true, "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (payMethod == 1) { //网银支付
					requestFlag = 1;
					//查询商户信息，然后调用网银通
					String by = MD5.encrypt(password);
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("SerialNumber", orderNum);
						jsonObject.put("Provider", 8);
						getServerByPutD(jsonObject, Constants.NEW_PAY + "PasswordForPayment=" + by, false, true, "");
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
			
			@Override
			public void onCancelPay() {
				mDialogWidget.dismiss();
				mDialogWidget = null;
			}
		}).getView();
	}

	@Override
	protected void doActivityResult(int requestCode, Intent data, android.os.Bundle bundle) {
		super.doActivityResult(requestCode, data, bundle);

		switch (requestCode) {
			case request_code_bank:
				if (data == null) {
					payMethod = -1;
					cb_web_pay.setChecked(false);
				} else {
					// The card is kept in cardInfo and its number in ChosebankCard, which
					// processSuccessResult later reads to pick the request form.
					cardInfo = (UnionCardInfo) data.getSerializableExtra("unionCrad");
					ChosebankCard = cardInfo.getCardNumber();
					String bankName = cardInfo.getBankName();

					if (cb_web_pay.isChecked()) {
						showBankInfo(true);
					} else {
						showBankInfo(false);
					}

					//根据卡信息设置iv_bank_item
					if ("工商银行".equals(bankName)) {
						iv_bank_item_union_Card.setImageResource(R.drawable.icon_card_gs);
					} else if ("农业银行".equals(bankName)) {
						iv_bank_item_union_Card.setImageResource(R.drawable.icon_card_nh);
					} else if ("中国银行".equals(bankName)) {
						iv_bank_item_union_Card.setImageResource(R.drawable.icon_card_zh);
					} else if ("邮储银行".equals(bankName)) {
						iv_bank_item_union_Card.setImageResource(R.drawable.youzheng);
					} else if ("建设银行".equals(bankName)) {
						iv_bank_item_union_Card.setImageResource(R.drawable.icon_jianshe);
					}
					// The label is the bank name plus the last four digits, so a card ending 1234
					// reads "name(1234)". A number shorter than four characters makes substring
					// throw. Only the five listed bank names set an icon; any other name leaves
					// the previous image.
					String cardNum = bankName + "(" + cardInfo.getCardNumber()
							.substring(cardInfo.getCardNumber().length() - 4,cardInfo.getCardNumber().length()) + ")";
					tv_bank_item_union_Card.setText(cardNum);

					LogUtil.i("cardInfo", "" + cardInfo);
				}
				break;
		}
	}

	//网银
	private final int                    request_code_bank         = 1002;
	/**
	 * Stays empty until a card is picked, which sends processSuccessResult down the no-card
	 * branch.
	 */
	private   String ChosebankCard = "";

}
