/*
 * Shows a merchant payment request decoded from a scanned code's JSON and sends the payment once
 * the user confirms with a password. initData fills the amount, order, merchant name and ID
 * fields, and later steps read them. The confirm button checks for a stored salt for the saved
 * phone, then checks a payment-password flag, and only then shows the password dialog. On submit,
 * the dialog listener builds a one-time code from the salt, a UTC time string and a mix string,
 * and hashes merchant ID, order and code into a token that doPay sends in a PUT. The success and
 * failure callbacks both open TradeDetailActivity and finish.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.MerchantZxingCode;
import com.zalvotor.account_android_client.bean.PwdCode;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.DialogWidget;
import com.zalvotor.account_android_client.component.NumericEditText;
import com.zalvotor.account_android_client.component.PayPasswordView;
import com.zalvotor.account_android_client.dataHepler.PwdCodeDao;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.util.GsonUtil;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.MD5;
import com.zalvotor.account_android_client.util.MD5Util;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.UtcUtil;
import com.zalvotor.account_android_client.util.Utils;
import com.zxing.activity.CaptureActivity;

/**
 * 扫描支付
 */
public class ScanToPayActivity extends BaseActivity implements View.OnClickListener{
	private NumericEditText trash;
	private TextView tv_title,tv_merchant,tv_order;
	private Button btn_pay;

	/**
	 * Set from the decoded code in initData and reused by the dialog and result callbacks; UserOtp
	 * is filled in onSurePay.
	 */
	private String connectionID,Zcash,Zorder,Zremark,ZmerChanID,ZmerChanName,UserOtp;

	private MerchantZxingCode merchantZxingCode;
	private DialogWidget mDialogWidget;
	/**
	 * Re-read from the config key PasswordForPaymentCreated on each confirm click.
	 */
	private boolean pwdStatus;

	private ImageView iv_back;

	private PwdCodeDao dao =null;
	/**
	 * Looked up on each confirm click by the saved userPhone; its salt seeds the one-time code.
	 */
	private PwdCode bean =null;
	// 参与动态口令计算的混淆串
	private String hunxiao = "YOUR_OTP_MIX_SECRET";
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_scan_pay);
		// Created here so onClick can query the stored record before any dialog is built.
		dao = new PwdCodeDao(_context);
	}

	@Override
	public void initView() {
		super.initView();
		iv_back =(ImageView) findViewById(R.id.iv_back_left_title_bar);
		tv_title=(TextView) findViewById(R.id.tv_content_center_title_bar);
		tv_title.setText("确认付款");

		btn_pay =(Button) findViewById(R.id.btn_common);btn_pay.setEnabled(true);
		tv_merchant =(TextView) findViewById(R.id.tv_merchant_scan_pay);
		tv_order =(TextView) findViewById(R.id.tv_order_scan_pay);
		trash = (NumericEditText) findViewById(R.id.et_trash_scan_pay);
	}

	@Override
	public void initData() {
		super.initData();
		intent = getIntent();
		btn_pay.setText("确认付款");
		// The "result" extra is parsed as JSON; when that yields null, the else branch sends the
		// user back to the scanner.
		merchantZxingCode=GsonUtil.fromJson(intent.getStringExtra("result"), MerchantZxingCode.class);
		if (merchantZxingCode!=null) {
			Zcash =merchantZxingCode.getAmount();
			Zorder =merchantZxingCode.getOrderId();
			ZmerChanName =merchantZxingCode.getMerchantName();
			ZmerChanID =merchantZxingCode.getMerchantID();
			connectionID =merchantZxingCode.getConnectionID();
			//在这里将数据显示到界面上，确认无误后再执行转账操作
			trash.setText(Zcash);
			tv_merchant.setText(ZmerChanName);
			tv_order.setText(Zorder);
		}else{
			ToastUtil.showShort(ScanToPayActivity.this, "请扫取商家付款码！");
			intent = new Intent();
			// Reopens the scanner and finishes so the screen never stays open without merchant
			// data.
			IntentUtil.toActivity(intent, this, CaptureActivity.class);
			finish();
		}
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		iv_back.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_left_title_bar:
			onBackPressed();
			break;
		case R.id.btn_common:
			//输入安全密码付款
			bean = dao.queryData(Utils.getConfigValue(ScanToPayActivity.this, "userPhone", ""));
			// With an empty salt no one-time code can be built, so the user goes to
			// FastLoginActivity; the intent passed is the one taken from getIntent in initData.
			if (StringUtil.isEmpty(bean.getSalt())) {
				ToastUtil.showShort(_context, " 请开启智客宝令！");
				IntentUtil.toActivity(intent, ScanToPayActivity.this, FastLoginActivity.class);
			}else{
				pwdStatus =Utils.getConfigValue(ScanToPayActivity.this, "PasswordForPaymentCreated", false);
				// The dialog appears only once a payment password exists; otherwise the user is
				// sent to SettingPayPwdActivity first.
				if (pwdStatus) {
					// Each click builds a fresh password view bound to the current Zcash.
					mDialogWidget =new DialogWidget(ScanToPayActivity.this,getDecorViewDialog());
					mDialogWidget.show();
				}else{
					IntentUtil.toActivity(intent, ScanToPayActivity.this, SettingPayPwdActivity.class);
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		ToastUtil.showShort(ScanToPayActivity.this, "付款成功！");
		intent = new Intent();
		intent.putExtra("tradeStatus", true);
		intent.putExtra("tradeType", 4);
		// The amount is shown as spent, e.g. "12.50" becomes "-12.50"; the failure path sends the
		// same extras with tradeStatus false.
		intent.putExtra("tradeTrash", "-"+Zcash);
		intent.putExtra("from", ZmerChanName);
		IntentUtil.toActivity(intent, _context, TradeDetailActivity.class);
		finish();
	}
	
	@Override
	protected void reQuest() {
		super.reQuest();
		getDecorViewDialog();
	}
	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		intent = new Intent();
		intent.putExtra("tradeStatus", false);
		intent.putExtra("tradeType", 4);
		intent.putExtra("tradeTrash", "-"+Zcash);
		intent.putExtra("from", ZmerChanName);
		IntentUtil.toActivity(intent, _context, TradeDetailActivity.class);
		// Takes the Message field of the failure JSON for the toast, after the detail screen has
		// been started.
		String message = JsonUtils.getJsonString(JsonUtils.parseFromJson(result), "Message");
		ToastUtil.showShort(_context, message);
		finish();
	}
	
	protected View getDecorViewDialog() {
		return PayPasswordView.getInstance(Zcash, ScanToPayActivity.this, new PayPasswordView.OnPayListener() {
			@SuppressLint("DefaultLocale")
			@Override
			public void onSurePay(String password) {
				// 确认支付
				mDialogWidget.dismiss();
				mDialogWidget =null;
				try {
					// The input order is salt, then UTC time string, then hunxiao, so the same
					// salt gives a different code whenever the time string changes.
					int s[]=MD5Util.getMD5(bean.getSalt()+UtcUtil.getUTCTimeStr()+hunxiao,"utf-8");

					// The first six ints become decimal strings joined in order, e.g. {4, 17, 0,
					// 9, 2, 31} gives "41709231".
					String P13=String.valueOf(s[0]);
					String P24=String.valueOf(s[1]);
					String P35=String.valueOf(s[2]);
					String P46=String.valueOf(s[3]);
					String P57=String.valueOf(s[4]);
					String P68=String.valueOf(s[5]);
					UserOtp =P13+P24+P35+P46+P57+P68;
					//签名语法，顺序，大小写都必须对上
					String Mtoken=MD5.GetHashValue((ZmerChanID + Zorder +UserOtp ).toUpperCase());
					doPay(password,Mtoken,"",ZmerChanID, ZmerChanName, Zorder, UserOtp);
				} catch (Exception e) {
					// On any exception only the stack trace is printed; the user gets no message
					// and no request is sent.
					e.printStackTrace();
				}
			}

			@Override
			public void onCancelPay() {
				mDialogWidget.dismiss();
				mDialogWidget =null;
				ToastUtil.showShort(ScanToPayActivity.this, "交易已取消！");
			}
		}).getView();
	}

	/**
	 * 扫码付款
	 */
	private void doPay(String pwd,String token,String remark,String MerchantID,String MerchantName,String OrderID,String UserOTP){
		// map is shared request state, cleared so keys from an earlier request are not sent again.
		map.clear();
		// The password goes as an MD5.encrypt value in the query string, not in the body; remark
		// is always "" from onSurePay.
		String payPassword = MD5.encrypt(pwd);
		map.put("UserOTP", UserOTP);
		map.put("MerchantName", MerchantName); 
		map.put("OrderID", OrderID);
		map.put("MerchantID", MerchantID);
		map.put("Hash", token);
		map.put("remark", remark);
		getServerByPut(map, Constants.ORDER_PAY+"?passwordforpayment="+payPassword, true,true, "正在支付...");
	}
}
