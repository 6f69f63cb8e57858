/*
 * Runs the purchase of a value-added consumption card, chaining several server calls through one
 * shared requestFlag so that each response reaches the matching processSuccess/processFal handler.
 * On start it asks whether a referrer is already recorded and shows the referrer field only if
 * none is. Pressing confirm fetches the fee, then the account limits, then compares the VCoins
 * balance with the fee: too little opens a recharge prompt, enough submits a PUT. If that PUT is
 * refused, the failure body can ask for an SMS code or a payment password, and each leads to a
 * resubmit whose success stores the new role and closes the screen.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.LimitBean;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.BaseMsgpop;
import com.zalvotor.account_android_client.component.DialogWidget;
import com.zalvotor.account_android_client.component.MyAlertPop;
import com.zalvotor.account_android_client.component.PayPasswordView;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.util.GsonUtil;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.MD5;
import com.zalvotor.account_android_client.util.MyCountTimer;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认购消费增值卡
 */
public class ToVVipActivity extends BaseBussActivity implements View.OnClickListener {

	private Button btn_post;

	private MyAlertPop popupWindow;
	
	/**
	 * Routes the next response to a handler, so every request sets it just before it is sent; 1001
	 * to 1004 are the GET steps and 0, 1 and 2 are the plain, SMS-code and password submits.
	 */
	private int requestFlag = 1001;
	private boolean pwdStatus;

	private DialogWidget mDialogWidget;
	
	private BaseMsgpop baseMsgpop;
	
	private String code;
	private String referPhone;

	private String userPhone;

	private MyCountTimer countTimer;
	
	/**
	 * Countdown length in seconds from the SMS-code response, multiplied by 1000 for the timer.
	 */
	private int seconds = 0;

	private EditText et;
	
	/**
	 * 费用(VCoins)
	 */
	private double feeVVip = 0;

	private LinearLayout ll_shared_person;
	
	/**
	 * 分享人验证过没
	 */
	private boolean exist = false;
	
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setOpenDataToast(false);
		setContentView(R.layout.activity_to_vvip);
		
		baseMsgpop = new BaseMsgpop(this,  ToVVipActivity.this);
		// Appended to the SMS-code URL in getMsgCode; it stays empty if the setting was never
		// stored.
		userPhone = Utils.getConfigValue(ToVVipActivity.this, "baseUserPhone", "");
	}

	@Override
	public void initView() {
		super.initView();
		
		ll_shared_person = (LinearLayout) findViewById(R.id.ll_shared_person);

		tvTitleName.setText("认购消费增值卡");
		btn_post = (Button) findViewById(R.id.btn_common);
		btn_post.setEnabled(true);
		btn_post.setText("确定");
		
		et = (EditText) findViewById(R.id.et_phone_reffer_to_vvip);

		// Its confirm and cancel buttons land in onClick as tv_ensure_dailog and tv_cancle_dailog.
		popupWindow = new MyAlertPop(this, this,"提示" ,"您当前的账户余额不足，请充值!", "充值");
	}
	@Override
	public void initData() {
		super.initData();

		// Only GET issued on start; its answer decides whether ll_shared_person is shown.
		requestFlag = 1004;
		getServerByGetWithData(Constants.Has_Share_People, false, true, "");
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		btn_post.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// Resubmits with whatever code is in the popup's input, which processSuccess1001 may
		// already have filled.
		case R.id.tv_ensure_msg_dailog:
			if (baseMsgpop.isShowing()) {
				baseMsgpop.dismiss();
				doPostData(1, baseMsgpop.getEtInput().getText().toString()+"");
			}
			break;
		case R.id.tv_cancle_dailog:
			if (popupWindow.isShowing()) { 
				popupWindow.dismiss();
			} 
			break;
			
		case R.id.tv_ensure_dailog:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				// 做充值操作
				IntentUtil.toActivity(intent, ToVVipActivity.this, RechargeActivity.class,
						447);
			} 
			break;
		case R.id.btn_common:
			// Starts the chain price (1002), then limits (1003), then balance check, then submit.
			requestFlag = 1002;
			getServerByGetWithData(Constants.V_Purse_UNIT_PRICE, false, true, "");
			break;
		case R.id.btn_code_msg_dialog:
			//获取验证码
			getMsgCode();
			break;

		case R.id.tv_cancle_msg_dailog:
			if (baseMsgpop.isShowing()) {
				baseMsgpop.dismiss();
			}
			break;
			
		case R.id.iv_back_left_title_bar:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void doActivityResult(int requestCode, Intent data, Bundle extras) {
		super.doActivityResult(requestCode, data, extras);
	}
	
	
	@Override
	protected void processSuccessResult(String content) {
		super.processSuccessResult(content);
		// Flags 1 and 2 share one success path; flag 0 has no case here.
		switch (requestFlag) {
		case 1:

			processSuccess2();
			break;
		case 2:

			processSuccess2();
			break;
		case 1001:

			processSuccess1001(content);
			break;
		case 1002:
			processSuccess1002(content);
			break;
		case 1003:
			processSuccess1003(content);
			break;
		case 1004:

			processSuccess1004(content);
			break;
		default:
			break;
		}
	}

	/**
	 * The referrer row starts hidden in the layout as far as this code goes; it is only made
	 * visible, never hidden again.
	 */
	private void processSuccess1004(String content) {
		JSONObject resultJsonObject = JsonUtils.parseFromJson(content);
		JSONObject dataJsonObject = (JSONObject) JsonUtils.getJsonObj(resultJsonObject, "Data");
		exist = JsonUtils.getJsonBoolean(dataJsonObject, "Exist");
		
		//没验证过再显示
		if (exist == false) {
			ll_shared_person.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * E.g. Seconds "60" gives a 60000 ms countdown on the popup's send button, which stays
	 * disabled meanwhile; a non-numeric value throws NumberFormatException, which the catch does
	 * not cover.
	 */
	private void processSuccess1001(String content) {
		//Data:{"Seconds": ...,"Code": "..."}
		try {
			JSONObject resultJsonObject = new JSONObject(content); 
			JSONObject dataJsonObject = (JSONObject) JsonUtils.getJsonObj(resultJsonObject, "Data");
			seconds = Integer.parseInt(JsonUtils.getJsonString(dataJsonObject, "Seconds"));
			ToastUtil.showShort(_context, "验证码已经发送，请注意查收。");
			
			baseMsgpop.getEtInput().setText(JsonUtils.getJsonString(dataJsonObject, "Code"));
			countTimer = new MyCountTimer(baseMsgpop.getBtnConfirmSms(), seconds * 1000);
			countTimer.start();
			baseMsgpop.getBtnConfirmSms().setEnabled(false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores role "2" and toBeVip locally and returns RESULT_OK so the calling screen can react.
	 */
	private void processSuccess2() {
		Toast.makeText(_context, "恭喜您，认购增值卡成功", Toast.LENGTH_SHORT).show();
		Utils.setConfigValue(_context, "userRole", "2");
		Utils.setConfigValue(_context, "toBeVip", "true");
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * E.g. balance 80 VCoins and fee 100 opens the recharge popup; a balance of exactly 100
	 * passes, since the check is >=.
	 */
	private void processSuccess1003(String content) {
		JSONObject resultJsonObject = JsonUtils.parseFromJson(content);
		// 交易限制数据
		String data = JsonUtils.getJsonString(resultJsonObject, "Data");
		LimitBean bean = GsonUtil.fromJson(data, LimitBean.class);
		if (bean.Amount.VCoins >= (double)feeVVip) {
			// 够钱就去交易
			doToVVip();
		} else {
			// 不够就充值,展示对话框
			popupWindow.showAtLocation(tvTitleName, Gravity.CENTER, 0, 0);
		}
	}

	private void processSuccess1002(String content) {
		JSONObject resultJsonObject = JsonUtils.parseFromJson(content);
		JSONObject dataJsonObject = (JSONObject) JsonUtils.getJsonObj(resultJsonObject, "Data");
		feeVVip = (double) JsonUtils.getJsonInt(dataJsonObject, "FeeOfUserUpgradeByVCoins");

		// Chains straight into the limits request, overwriting the flag before the next response
		// can arrive.
		requestFlag = 1003;
		getServerByGetWithData(Constants.getLimit, false, true, "");
	}

	@Override
	protected void processFalResult(int errorResult, String responseString) {
		super.processFalResult(errorResult, responseString);
		try {
			JSONObject resultJson = JsonUtils.parseFromJson(responseString);
			if (resultJson != null) {
				// Flags 0 and 1 toast the error, then look for a further verification demand; 2
				// uses processFail2; 1002 only reacts to HTTP 400.
				switch (requestFlag) {
				case 0:
					Utils.parseFailToast(resultJson);
					parseFailJson(resultJson);
					break;
				case 1:
					Utils.parseFailToast(resultJson);
					parseFailJson(resultJson);
					break;
				case 2:
					processFail2(errorResult, responseString);
					break;
				case 1002:
					if (errorResult == 400) {
						processFail1002(responseString);
					}
					break;
				default:
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 需求确认码
	 * @param jsonObject
	 * @throws JSONException
	 */
	private void parseFailJson(JSONObject jsonObject) throws JSONException {
		Iterator<String> it = jsonObject.keys();
		List<String> keyListstr = new ArrayList<String>();
		while (it.hasNext()) {
			keyListstr.add(it.next().toString());
		}
		if (keyListstr.contains("NeedSMSCode") && jsonObject.getBoolean("NeedSMSCode")) {
			baseMsgpop.showAtLocation(btn_post, Gravity.CENTER, 0, 0);
		} else if (keyListstr.contains("NeedPasswordForPayment") && jsonObject.getBoolean("NeedPasswordForPayment")) {// 需要输入密码
			pwdStatus =  Utils.getConfigValue("PasswordForPaymentCreated", false);
			if (pwdStatus) {//弹出密码输入框
				// A new dialog is built each time because both password callbacks null this field
				// after dismissing.
				mDialogWidget = new DialogWidget(this, getDecorViewDialog());
				mDialogWidget.show();
			}else{//跳转设置密码页面
				IntentUtil.toActivity(intent,this, SettingPayPwdActivity.class);
			}
		}
	}

	/**
	 * getBoolean throws JSONException when NeedSMSCode is absent; that is caught here, so nothing
	 * is shown.
	 */
	private void processFail1002(String responseString) {
		JSONObject resultJson;
		try {
			resultJson = JsonUtils.parseFromJson(responseString);
			if (resultJson != null) {
				if ( resultJson.getBoolean("NeedSMSCode")) {
					baseMsgpop.showAtLocation(btn_post, Gravity.CENTER, 0, 0);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * E.g. status 400 with a Data key returns silently; any other failure toasts Message, and a
	 * body without Message ends in the catch.
	 */
	private void processFail2(int errorResult, String responseString) {
		JSONObject jsonData;
		try {
			jsonData = JsonUtils.parseFromJson(responseString);
			if (errorResult == 400) {
				Iterator<String> it = jsonData.keys();
				List<String> keyListstr = new ArrayList<String>();
				while (it.hasNext()) {
					keyListstr.add(it.next().toString());
				}
				if (keyListstr.contains("Data")) {
					return;
				}
			}
			String showStr = jsonData.getString("Message");
			ToastUtil.showShort(_context, showStr);
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * The referrer must be non-empty and pass Utils.isPhone, but only while no referrer exists;
	 * without a payment password the user is sent to set one instead of submitting.
	 */
	private void doToVVip(){
		if (!exist) {
			referPhone  = et.getText().toString().trim();
			if ("".equals(referPhone)) {
				ToastUtil.showShort(this, "请先填写分享人电话！");
				et.requestFocus();
				return;
			}
			if (!Utils.isPhone(referPhone)) {
				ToastUtil.showShort(this, "请先输入正确的分享人电话！");
				et.requestFocus();
				return;
			}
		}
		pwdStatus = Utils.getConfigValue(this, "PasswordForPaymentCreated", false);
		if (pwdStatus) {
			doPostData(0, null);
		}else{//跳转设置密码页面
			IntentUtil.toActivity(intent, this, SettingPayPwdActivity.class);
		}
		
	}
	/**
	 * 密码框
	 * @return
	 */
	protected View getDecorViewDialog() {
		
		// Both callbacks dismiss and clear mDialogWidget, so each password request starts from a
		// fresh dialog; a confirmed password leads to the type 2 submit.
		return PayPasswordView.getInstance("", this, new PayPasswordView.OnPayListener() {
			
			@Override
			public void onSurePay(String password) {
				mDialogWidget.dismiss();
				mDialogWidget = null;
				doPostData(2, password);
			}
			
			@Override
			public void onCancelPay() {
				mDialogWidget.dismiss();
				mDialogWidget = null;
				ToastUtil.showShort(ToVVipActivity.this, "交易已取消！");
			}
		}).getView();
	}
	
	/**
	 * 数据提交
	 * @param type
	 * @param param
	 */
	protected void doPostData(int type, String param) {
		
		map.clear();
		if (referPhone == null) {
			referPhone  = "";
		}
		map.put("Referee", referPhone);
		
		switch (type) {
		case 0:	
			requestFlag = 0;
			getServerByPut(map, Constants.TOVVIP, true, true,"正在提交数据...");
			break;
		case 1:
			/**
			 * 验证validCode验证码
			 */
			requestFlag = 1;
			getServerByPut(map, Constants.TOVVIP + "?SMSCode=" + param, true, true,"正在提交数据...");
			break;
		case 2:
			
			requestFlag = 2;
			getServerByPut(map, Constants.TOVVIP + "?passwordforpayment=" + MD5.encrypt(param), true, true,"正在提交数据...");
			break;
		default:
			break;
		}
	}

	/**
	 * 获取短信验证码
	 */
	private void getMsgCode() {
		requestFlag = 1001;
		getServerByGetWithData(Constants.BASE_MSG_CODE + userPhone, true, true,"正在发送验证码...");
	}
}
