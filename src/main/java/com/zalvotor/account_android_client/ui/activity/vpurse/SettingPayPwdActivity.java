/*
 * Lets the user set a payment password, confirmed by an SMS code. The two password fields enable
 * the submit button, and doRetrivePwd checks them and sends them with a PUT. If the server answers
 * 400 with NeedSMSCode set, a popup opens; getCode asks for a code, and parseSmsMsg fills it into
 * that popup and starts a countdown. Confirming the popup submits again. The shared requestFlag
 * tells the success, failure and retry callbacks which request a reply belongs to.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.BaseMsgpop;
import com.zalvotor.account_android_client.component.MyTextWatcher;
import com.zalvotor.account_android_client.component.NoMenuEditText;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.MyCountTimer;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPayPwdActivity extends BaseBussActivity implements View.OnClickListener{
	private Button btn_retrive_pwd;// 提交
	private Button btn_code;
	
	private NoMenuEditText et_pwd;
	private NoMenuEditText et_pwd_confirm;
	private EditText et_code;
	
	private LinearLayout ll_pwd;
	private LinearLayout ll_pwd_confirm;
	private LinearLayout ll_code;

	private CheckBox cb_pwd_show;
	private CheckBox cb_pwd_confirm_show;

	/**
	 * Popup that holds the SMS code input, built with this activity as its listener; onClick
	 * handles its cancel, confirm and resend button ids.
	 */
	private BaseMsgpop baseMsgpop;

	private String userPwd;
	private String userPwdConfirm;
	private String userPhone;
	private String checkCode;

	/**
	 * Set at the start of getCode and doRetrivePwd, so it always names the latest request sent;
	 * only one kind of request is tracked at a time.
	 */
	private int requestFlag = 0;//0  发送验证码  1  设置支付密码
	/**
	 * Countdown length from the SMS reply, in seconds.
	 */
	private int seconds = 0;

	private MyCountTimer countTimer;


	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setOpenDataToast(false);
		setContentView(R.layout.activity_setting_paypwd);
		baseMsgpop = new BaseMsgpop(this, this);
		// Defaults to "" when nothing is stored; the phone is appended to both request URLs.
		userPhone = Utils.getConfigValue(this, "baseUserPhone", "");
	}

	@Override
	public void initView() {
		super.initView();
		tvTitleName.setText("设置支付密码");
		et_pwd = (NoMenuEditText) findViewById(R.id.et_pwd_retrive_pwd1);
		et_pwd_confirm = (NoMenuEditText) findViewById(R.id.et_pwd_confrim_retrive_pwd1);
		et_code = (EditText) findViewById(R.id.et_code_retrive_pwd1);
		btn_code = (Button) findViewById(R.id.btn_code_retrive_pwd);
		btn_retrive_pwd = (Button) findViewById(R.id.btn_common);
		btn_retrive_pwd.setText("确定");
		ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd_retrive_pwd);
		ll_pwd_confirm = (LinearLayout) findViewById(R.id.ll_pwd_confrim_retrive_pwd);
		ll_code = (LinearLayout) findViewById(R.id.ll_code_retrive_pwd);
		cb_pwd_show = (CheckBox) findViewById(R.id.cb_show_Pwd_retrive_pwd);
		cb_pwd_confirm_show = (CheckBox) findViewById(R.id.cb_show_pwd_confrim_retrive_pwd);
		// MyTextWatcher gets the row layout, its show-password box (null for the code row) and the
		// focused and unfocused drawables.
		et_pwd.setOnFocusChangeListener(new MyTextWatcher(ll_pwd, cb_pwd_show,R.drawable.rect_shade_red,R.drawable.rect_shade_gray));
		et_pwd_confirm.setOnFocusChangeListener(new MyTextWatcher(ll_pwd_confirm, cb_pwd_confirm_show,R.drawable.rect_shade_red,R.drawable.rect_shade_gray));
		et_code.setOnFocusChangeListener(new MyTextWatcher(ll_code,null,R.drawable.rect_shade_red,R.drawable.rect_shade_gray));
		et_pwd.addTextChangedListener(new MyTextWatcher(cb_pwd_show));
		et_pwd_confirm.addTextChangedListener(new MyTextWatcher(cb_pwd_confirm_show));
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		btn_code.setOnClickListener(this);
		btn_retrive_pwd.setOnClickListener(this);
		cb_pwd_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// 显示为普通类型
					et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					// 隐藏
					et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Keeps the cursor at the end of the text after the transformation method is
				// swapped.
				et_pwd.setSelection(et_pwd.getText().length());
			}
		});
		cb_pwd_confirm_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// 显示为普通类型
					et_pwd_confirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					// 隐藏
					et_pwd_confirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				et_pwd_confirm.setSelection(et_pwd_confirm.getText().length());
			}
		});
		et_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Submit is enabled only while both password fields are non-empty, e.g. password
				// "1" with an empty confirm field leaves it disabled.
				if (s.length() > 0) {
					if (et_pwd_confirm.getText().toString().length() > 0) {
						btn_retrive_pwd.setEnabled(true);
					} else {
						btn_retrive_pwd.setEnabled(false);
					}
				} else {
					btn_retrive_pwd.setEnabled(false);
				}
			}
		});
		et_pwd_confirm.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					if (et_pwd.getText().toString().length() > 0) {
						btn_retrive_pwd.setEnabled(true);
					} else {
						btn_retrive_pwd.setEnabled(false);
					}
				} else {
					btn_retrive_pwd.setEnabled(false);
				}
			}
		});
		et_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing a code enables submit only if both password fields are also non-empty.
				if (s.length() > 0) {
					if (et_pwd.getText().toString().length() > 0) {
						if (et_pwd_confirm.getText().toString().length() > 0) {
							btn_retrive_pwd.setEnabled(true);
						} else {
							btn_retrive_pwd.setEnabled(false);
						}
					} else {
						btn_retrive_pwd.setEnabled(false);
					}
				} else {
					btn_retrive_pwd.setEnabled(false);
				}
			}
		});
	}

	private void doRetrivePwd() {
		// Set before validation, so a later reQuest retries the submit even if this attempt
		// stopped at a check.
		requestFlag = 1;
		userPwd = et_pwd.getText().toString();
		userPwdConfirm = et_pwd_confirm.getText().toString();
		// The code is read from the popup input, which stays empty until the popup has been
		// filled.
		checkCode = baseMsgpop.getEtInput().getText().toString();

		if (StringUtil.isEmpty(userPwd)) {
			ToastUtil.showShort(this, "请输入密码！");
			et_pwd.requestFocus();
			return;
		}

		// The format rule lives in StringUtil.isPayPwdNO; both fields must pass it before they are
		// compared.
		if (!StringUtil.isPayPwdNO(userPwd)) {
			ToastUtil.showShort(this, "请输入正确的支付密码!");
			et_pwd.requestFocus();
			return;
		}
		if (StringUtil.isEmpty(userPwdConfirm)) {
			ToastUtil.showShort(this, "请输入确认密码！");
			et_pwd_confirm.requestFocus();
			return;
		}
		if (!StringUtil.isPayPwdNO(userPwdConfirm)) {
			ToastUtil.showShort(this, "请输入正确的支付密码!");
			et_pwd_confirm.requestFocus();
			return;
		}
		if (!userPwd.equals(userPwdConfirm)) {
			ToastUtil.showShort(this, "两次密码不一致，请重新输入！");
			et_pwd_confirm.requestFocus();
			return;
		}
		// map is shared with the base class, so it is cleared to keep keys from an earlier request
		// out of this body.
		map.clear();
		map.put("Password", userPwd);
		map.put("ConfirmPassword", userPwdConfirm);
		
		// The passwords go in the body, while the SMS code and phone go in the query string. A
		// first submit with no code can bring the 400 NeedSMSCode reply that opens the popup.
		getServerByPut(map, Constants.PAYPWD+"?SMSCode=" + checkCode+"&SMSCellPhoneNumber=" + userPhone,
				true, true, "正在提交数据...");
	}

	@Override
	protected void processSuccessResult(String res){
		super.processSuccessResult(res);
		if(requestFlag == 1){
			ToastUtil.showShort(_context, "设置支付密码成功！");
			// Records that a payment password now exists before the screen closes.
			Utils.setConfigValue(_context, "PasswordForPaymentCreated", true);
			finish();
		}else if(requestFlag == 0){
			// A code request succeeded, so its reply carries the countdown and code.
			parseSmsMsg(res);
		}
	}
	
	private void parseSmsMsg(String res){
		JSONObject dataJsonObject = JsonUtils.getJsonObj(JsonUtils.parseFromJson(res), "Data");
		// Seconds must be a decimal string, e.g. "60", which becomes a 60000 ms timer below.
		seconds = Integer.parseInt(JsonUtils.getJsonString(dataJsonObject, "Seconds"));
		ToastUtil.showShort(_context, "验证码已经发送，请注意查收。");
		// Prefills the popup input with the Code value from the reply.
		baseMsgpop.getEtInput().setText(JsonUtils.getJsonString(dataJsonObject, "Code"));
		countTimer = new MyCountTimer(baseMsgpop.getBtnConfirmSms(), seconds * 1000);
		countTimer.start();
		// The popup's confirm-SMS button stays disabled while MyCountTimer runs on it.
		baseMsgpop.getBtnConfirmSms().setEnabled(false);
	}
	
	
	private void getCode(){
		requestFlag = 0;
		// The phone is appended directly to the path, with no separator added here.
		getServerByGetWithData(Constants.BASE_MSG_CODE+userPhone,true,true,"正在发送验证码...");
	}
	
	@Override
	protected void reQuest(){
		super.reQuest();
		if(requestFlag == 0){
			getCode();
		}else{
			doRetrivePwd();
		}
	}

	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		// Every failure shows a toast first, whatever the request type.
		Utils.parseFailToast(result);
		if(requestFlag == 1){
			// The popup opens only for a submit that fails with 400 and NeedSMSCode true. If that
			// key is missing, getBoolean throws, and the exception is caught and printed.
			if(httpCode == 400){
				try {
					JSONObject jsonObject = JsonUtils.parseFromJson(result);
					if(jsonObject != null){
						if(jsonObject.getBoolean("NeedSMSCode")){
							baseMsgpop.showAtLocation(btn_retrive_pwd, Gravity.CENTER, 0, 0);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_left_title_bar:// 返回
			onBackPressed();
			break;
		case R.id.btn_common:
			doRetrivePwd();
			break;
		case R.id.btn_code_msg_dialog:// 重新获取验证码
			getCode();
			break;
		case R.id.tv_cancle_msg_dailog:// 取消
			if (baseMsgpop.isShowing()) {
				baseMsgpop.dismiss();
			}
			// Clears the stored code; the next submit reads the popup input again.
			checkCode = null;
			break;
		case R.id.tv_ensure_msg_dailog:// 确定
			if (baseMsgpop.isShowing()) {
				baseMsgpop.dismiss();
			}
			// Dismisses the popup, then submits again with the code now in its input.
			doRetrivePwd();
			break;
		 case R.id.btn_code_retrive_pwd:
			 getCode();
			 break;
		default:
			break;
		}
	}

}
