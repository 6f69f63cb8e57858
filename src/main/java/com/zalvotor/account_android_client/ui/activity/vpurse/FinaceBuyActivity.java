/*
 * Purchase screen for one financial product. initData fills the labels from the launching intent's
 * extras and parses the minimum amount. The amount field enables the confirm button only while it
 * holds text. A click runs doFinaceBuy, which checks the amount in a fixed order. If the stored
 * flag says a payment password exists, it opens a password dialog, and confirming that dialog
 * calls doBuyFinace to send a PUT request. The server reply is shown as a toast on failure; on
 * success the screen moves to FinacePurchaseActivity and finishes.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.DialogWidget;
import com.zalvotor.account_android_client.component.NumericEditText;
import com.zalvotor.account_android_client.component.PayPasswordView;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.MD5;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 理财购买界面
 */
public class FinaceBuyActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_name;
	private TextView tv_rate;
	private TextView tv_title;
	private TextView tv_all_cash;
	private TextView tv_remain_cash;
	private TextView tv_income_days;
	private NumericEditText et_buy_cash;
	private Button btnBuy;
	
	/**
	 * Product id from the extras, sent as the productid query parameter when buying.
	 */
	private String finaceId;
	/**
	 * Minimum purchase amount as text: shown as the input hint and in the too-low message, while
	 * tibuidTrash holds its parsed value for comparison.
	 */
	private String limitTrash;
	/**
	 * Amount with commas removed. doFinaceBuy sets it and doBuyFinace reads it, so validation must
	 * run before the request.
	 */
	private String trash;
	private boolean pwdStatus;
	private double tibuidTrash;
	
	/**
	 * Password dialog. Both dialog callbacks dismiss it and set it to null, and each confirm click
	 * builds a new one.
	 */
	private DialogWidget mDialogWidget;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_finace_buy);
	}

	@Override
	public void initView() {
		super.initView();
		iv_back = (ImageView) findViewById(R.id.iv_back_left_title_bar);
		tv_title = (TextView) findViewById(R.id.tv_content_center_title_bar);
		tv_title.setText("购买理财包");
		tv_name = (TextView) findViewById(R.id.tv_name_finace_buy);
		tv_all_cash = (TextView) findViewById(R.id.tv_all_cash_finace_buy);
		tv_remain_cash = (TextView) findViewById(R.id.tv_remain_cash_finace_buy);
		tv_rate = (TextView) findViewById(R.id.tv_rate_finace_buy);
		tv_income_days = (TextView) findViewById(R.id.tv_income_date_finace_buy);
		et_buy_cash = (NumericEditText) findViewById(R.id.net_bought_cash_finace_buy);
		btnBuy = (Button) findViewById(R.id.btn_common);
		btnBuy.setText("确定");
	}

	@Override
	public void initData() {
		super.initData();
		// The extras keys must match those put by FinaceProductsActivity.doBuyFinace, including
		// the spelling "finaceReaminCash".
		intent = getIntent();
		if (intent!=null) {
			finaceId = intent.getStringExtra("finaceId");
			tv_all_cash.setText(intent.getStringExtra("finaceAllCash"));
			tv_name.setText(intent.getStringExtra("finaceName"));
			tv_rate.setText(intent.getStringExtra("finaceRate"));
			tv_remain_cash.setText(intent.getStringExtra("finaceReaminCash"));
			tv_income_days.setText(intent.getStringExtra("finaceDeadLine"));
			limitTrash = intent.getStringExtra("finaceLimitCash");
			et_buy_cash.setHint(limitTrash);
			// The minimum-amount extra must be a numeric string, because Double.parseDouble throws
			// on null or non-numeric text.
			tibuidTrash = Double.parseDouble(limitTrash);
		}
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		iv_back.setOnClickListener(this);
		btnBuy.setOnClickListener(this);
		
		et_buy_cash.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The button is enabled only when the field has text; the content itself is
				// checked on click.
				if (s.length()>0) {
					btnBuy.setEnabled(true);
				} else {
					btnBuy.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_left_title_bar:
			onBackPressed();
			break;
		case R.id.btn_common:
			doFinaceBuy();
			break;
		default:
			break;
		}
	}
	/**
	 * 请求错误后重新请求
	 */
	protected void reQuest() {
		// A retry runs the whole validation again and asks for the password again, rather than
		// resending the last request.
		super.reQuest();
		doFinaceBuy();
	}
	
	/**
	 * 加载失败
	 */
	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		try {
			JSONObject object = new JSONObject(result);
			// getString throws if "Message" is absent, and a body that is not JSON also ends in
			// the catch, so no toast is shown in either case.
			String resultStr = object.getString("Message");
			if (resultStr!=null) {
				ToastUtil.showShort(this, resultStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载成功
	 */
	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		ToastUtil.showLong(this, "购买成功！");
		// Passes the stored intent, which still carries the product extras, with
		// FinacePurchaseActivity as the target.
		IntentUtil.toActivity(intent, FinaceBuyActivity.this,
				FinacePurchaseActivity.class);
		finish();
	}
	
	/**
	 * 购买理财
	 */
	private void doFinaceBuy() {
		//获得用户输入金额
		trash = et_buy_cash.getText().toString().replace(",", "");
		//判断输入金额是否正整数（包括小数）
		if (!StringUtil.isTureMoney(trash)) {
			ToastUtil.showShort(this, "请输入正确的金额！");
			et_buy_cash.requestFocus();
		}else {
			//将字符转换为浮点数字
			double up = Double.parseDouble(trash);
			//判断用户输入是否大于零
			if (up<=0) {
				ToastUtil.showShort(this, "请输入正确的金额!");
				et_buy_cash.setText("");
				et_buy_cash.requestFocus();
			}else if (up<tibuidTrash) {	//判断输入金额是否小于最小购买金额
				ToastUtil.showShort(this, "购买金额不得低于"+limitTrash+"元！");
				et_buy_cash.requestFocus();
			}else if (up%1000.00 != 0.00) {		//判断输入金额是否为指定金额的整数倍
				ToastUtil.showShort(this, "起购金额必须为1000的倍数！");
				et_buy_cash.requestFocus();
			}else if (trash.length()>10) {	//判断输入金额长度是否超过10位
				ToastUtil.showShort(this, "金额应在9位以下！");
				et_buy_cash.requestFocus();
			}else {
				// The flag defaults to false, so when it has never been stored the user is sent to
				// SettingPayPwdActivity and no purchase is sent.
				pwdStatus = Utils.getConfigValue(this, "PasswordForPaymentCreated", false);
				if (pwdStatus) {
					mDialogWidget = new DialogWidget(FinaceBuyActivity.this, getDecorViewDialog());
					mDialogWidget.show();
				} else {
					IntentUtil.toActivity(intent, FinaceBuyActivity.this,
							SettingPayPwdActivity.class);
				}
			}
		}
	}
	
	/**
	 * 访问接口购买理财产品
	 * 
	 * @param pwd
	 *            密码
	 */
	private void doBuyFinace(String pwd) {
		// The shared request map is cleared so keys from an earlier request are not sent again.
		map.clear();
		map.put("Amount", trash);
		// Only the MD5 of the password goes into the query string, together with the product id;
		// the amount travels in the map.
		String payPassword = MD5.encrypt(pwd);
		getServerByPut(map, Constants.FINACING_PURCHASE+ "?passwordforpayment="+ payPassword+ "&productid="+finaceId,
				true, true, "正在提交数据...");
	}
	
	/**
	 * 该view是用来显示输入密码的弹出框<br>
	 * 引用DialogWidget这个对话框
	 * 
	 * @return view
	 */
	protected View getDecorViewDialog() {
		// Confirm dismisses the dialog and then submits; any exception from doBuyFinace is printed
		// and not shown. Cancel dismisses the dialog and shows a toast.
		return PayPasswordView.getInstance("", this, new PayPasswordView.OnPayListener() {
			@SuppressLint("DefaultLocale")
			@Override
			public void onSurePay(String password) {
				mDialogWidget.dismiss();
				mDialogWidget = null;
				try {
					doBuyFinace(password);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onCancelPay() {
				mDialogWidget.dismiss();
				mDialogWidget = null;
				ToastUtil.showShort(FinaceBuyActivity.this, "交易已取消！");
			}
		}).getView();
	}
	
}
