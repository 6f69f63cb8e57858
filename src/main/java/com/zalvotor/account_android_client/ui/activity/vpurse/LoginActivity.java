/*
 * Logs the user in with phone number and password, then opens the shop home screen. doLogin checks
 * the two fields and posts them to the login URL. processSuccessResult stores the token, user id
 * and phone in config and starts push, while processFalResult shows the server's message or a
 * fallback. The register and retrieve-password screens are started for a result, so the phone they
 * return is filled in, and requestFlag tells login responses apart from later ones.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.LoginResponse;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.NoMenuEditText;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.activity.shop.ShopMainActivity;
import com.zalvotor.account_android_client.util.GsonUtil;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private NoMenuEditText et_phone;
	private NoMenuEditText et_pwd;
	private Button btn_login;
	private TextView tv_regist;
	private TextView tv_forget_pwd;

	/** 注册、找回密码页面的请求码，两者都返回 "userPhone" */
	private final int REQUEST_REGIST = 1101;
	private final int REQUEST_RETRIVE_PWD = 1102;

	/** 0 登录，1 开启推送 */
	private int requestFlag = 0;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_login);
	}

	@Override
	public void initView() {
		et_phone = (NoMenuEditText) findViewById(R.id.et_phone_login);
		et_pwd = (NoMenuEditText) findViewById(R.id.et_pwd_login);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_regist = (TextView) findViewById(R.id.tv_regist_login);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd_login);
		// 找回密码后带来的手机号
		et_phone.setText(getIntent().getStringExtra("userPhone"));
	}

	@Override
	public void BindComponentEvent() {
		btn_login.setOnClickListener(this);
		tv_regist.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			doLogin();
			break;
		case R.id.tv_regist_login:
			IntentUtil.toActivity(new Intent(), this, RegistActivity.class, REQUEST_REGIST);
			break;
		case R.id.tv_forget_pwd_login:
			IntentUtil.toActivity(new Intent(), this, RetrivePwdActivity.class, REQUEST_RETRIVE_PWD);
			break;
		default:
			break;
		}
	}

	// 登录
	private void doLogin() {
		// Spaces are stripped from the phone, so "138 0013 8000" is sent as "13800138000"; the
		// password is sent exactly as typed.
		String userPhone = et_phone.getText().toString().replace(" ", "");
		String userPwd = et_pwd.getText().toString();
		if (StringUtil.isEmpty(userPhone)) {
			ToastUtil.showShort(this, "请输入手机号!");
			et_phone.requestFocus();
		} else if (StringUtil.isEmpty(userPwd)) {
			ToastUtil.showShort(this, "请输入密码！");
			et_pwd.requestFocus();
		} else {
			CloseInputMethod();
			// Resetting requestFlag before posting marks the coming response as a login, so
			// processSuccessResult will parse it.
			requestFlag = 0;
			// map comes from the base class and is cleared, so no field left from an earlier
			// request is posted with the login.
			map.clear();
			map.put("CellPhoneNumber", userPhone);
			map.put("Password", userPwd);
			getServerByPostWithData(map, Constants.LOGIN_URL, true, false, "正在登录...");
		}
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		// A response that arrives while requestFlag is not 0 goes only to the base class and is
		// not read as a login.
		if (requestFlag != 0) {
			return;
		}
		JSONObject jsonObject = JsonUtils.parseFromJson(res);
		LoginResponse loginResponse = GsonUtil.fromJson(JsonUtils.getJsonString(jsonObject, "Data"), LoginResponse.class);
		// 以服务器返回的手机号为准
		String phone = JsonUtils.getJsonString(JsonUtils.getJsonObj(jsonObject, "Data"), "CellPhoneNumber");
		// The token and user id come from LoginResponse, and the same server phone is written
		// under both userPhone and baseUserPhone.
		Utils.setConfigValue(_context, "userToken", loginResponse.getUserToken());
		Utils.setConfigValue(_context, "userId", loginResponse.getUserID());
		Utils.setConfigValue(_context, "userPhone", phone);
		Utils.setConfigValue(_context, "baseUserPhone", phone);
		// 登录后开启推送
		requestFlag = 1;
		// requestFlag is already 1 when openPush runs, so any response that call leads to skips
		// the login branch above.
		openPush(true);
		intent = new Intent();
		intent.putExtra("userPhone", Utils.relaceStr(phone, 0, 3, 4, "****")).putExtra("userId", loginResponse.getUserID());
		IntentUtil.toActivity(intent, _context, ShopMainActivity.class);
		// finish removes the login screen, so pressing back from the shop home does not come back
		// here.
		finish();
	}

	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		// A toast is shown here only for a failed login with HTTP 400; other codes and non-login
		// requests are left to the base class. When Utils.parseFailToast returns false, the fixed
		// "login failed" text is shown instead.
		if (requestFlag == 0 && httpCode == 400) {
			// 账号或密码错误时显示服务器的提示
			if (!Utils.parseFailToast(result)) {
				ToastUtil.showShort(this, "登录失败！");
			}
		}
	}

	// 注册或找回密码后带回手机号
	@Override
	protected void doActivityResult(int requestCode, Intent data, Bundle bundle) {
		super.doActivityResult(requestCode, data, bundle);
		switch (requestCode) {
		case REQUEST_REGIST:
		case REQUEST_RETRIVE_PWD:
			// Both request codes return the phone in the result bundle. The password is cleared
			// and focused, so the user types the new or just-set password.
			et_phone.setText(bundle.getString("userPhone"));
			et_pwd.setText("");
			et_pwd.requestFocus();
			break;
		default:
			break;
		}
	}
}
