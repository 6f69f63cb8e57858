/*
 * Runs a password reset by phone number. The user enters the phone number, a new password twice
 * and an SMS code. getCode asks the server to send a code and starts a countdown on the code
 * button, and doRetrivePwd checks the fields and posts the reset. requestFlag records which
 * request went out last (0 for code, 1 for reset), and the callbacks processSuccessResult,
 * processFalResult and reQuest branch on it. A successful reset clears stored preferences and
 * returns to the login screen with the phone number.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.BaseMsgpop;
import com.zalvotor.account_android_client.component.MyPhoneWatcher;
import com.zalvotor.account_android_client.component.MyTextWatcher;
import com.zalvotor.account_android_client.component.NoMenuEditText;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.MyCountTimer;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 * 
 */
public class RetrivePwdActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_title;
	private Button t_code, btnRetrivePwd, btn_phone_clear;
	private NoMenuEditText etPhone, et_pwd, et_pwd_confirm;
	private EditText etCode;
	private CheckBox cbPwd, cb_pwd_confirm;
	private LinearLayout llPhone, ll_pwd, ll_pwd_confirm, llCode;
	/**
	 * Filled from the fields by doRetrivePwd and getCode; userPhone is also read by
	 * processSuccessResult to hand the number back.
	 */
	private String userPhone, userPwd, checkCode, userPwdConfirm;
	private BaseMsgpop popupWindow;
	/**
	 * requestFlag is 0 after a code request and 1 after a reset. clickTimes starts at 1, goes up
	 * by one for each successful code request, and is passed to every new MyCountTimer.
	 */
	private int requestFlag = 0, clickTimes = 1;
	/**
	 * getCode creates a new timer for each valid code request, and processFalResult stops it when
	 * that request fails.
	 */
	private MyCountTimer countTimer;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		// 加载Activity的布局文件
		setContentView(R.layout.activity_retrive_pwd);

	}

	@Override
	public void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back_left_title_bar);
		tv_title = (TextView) findViewById(R.id.tv_content_center_title_bar);
		tv_title.setText("设置密码");

		etPhone = (NoMenuEditText) findViewById(R.id.et_phone_retrive_pwd);
		btn_phone_clear = (Button) findViewById(R.id.btn_clear_retrive_pwd);
		et_pwd = (NoMenuEditText) findViewById(R.id.et_pwd_retrive_pwd);
		et_pwd_confirm = (NoMenuEditText) findViewById(R.id.et_pwd_confrim_retrive_pwd);
		etCode = (EditText) findViewById(R.id.et_code_retrive_pwd);
		t_code = (Button) findViewById(R.id.btn_code_retrive_pwd);
		btnRetrivePwd = (Button) findViewById(R.id.btn_common);
		btnRetrivePwd.setText("确定");

		llPhone = (LinearLayout) findViewById(R.id.ll_phone_retrive_pwd);
		ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd_retrive_pwd);
		ll_pwd_confirm = (LinearLayout) findViewById(R.id.ll_pwd_confrim_retrive_pwd);
		llCode = (LinearLayout) findViewById(R.id.ll_code_retrive_pwd);

		cbPwd = (CheckBox) findViewById(R.id.cb_show_Pwd_retrive_pwd);
		cb_pwd_confirm = (CheckBox) findViewById(R.id.cb_show_pwd_confrim_retrive_pwd);

		// Each focus listener gets the field's row layout and two background drawables.
		etPhone.setOnFocusChangeListener(new MyTextWatcher(llPhone, btn_phone_clear, R.drawable.rect_shade_red, R.drawable.rect_shade_gray));
		et_pwd.setOnFocusChangeListener(new MyTextWatcher(ll_pwd, btn_phone_clear, R.drawable.rect_shade_red, R.drawable.rect_shade_gray));
		et_pwd_confirm.setOnFocusChangeListener(new MyTextWatcher(ll_pwd_confirm, cb_pwd_confirm, R.drawable.rect_shade_red, R.drawable.rect_shade_gray));
		etCode.setOnFocusChangeListener(new MyTextWatcher(llCode, null, R.drawable.rect_shade_red, R.drawable.rect_shade_gray));

		etPhone.addTextChangedListener(new MyTextWatcher(btn_phone_clear));
		et_pwd.addTextChangedListener(new MyTextWatcher(cbPwd));
		et_pwd_confirm.addTextChangedListener(new MyTextWatcher(cb_pwd_confirm));
		// The phone field has a second watcher, so its text may hold spaces; both doRetrivePwd and
		// getCode remove spaces before checking the number.
		etPhone.addTextChangedListener(new MyPhoneWatcher(etPhone));

		popupWindow = new BaseMsgpop(this, this);
	}

	@Override
	public void BindComponentEvent() {
		// All four click targets go to onClick, which branches on the view id.
		iv_back.setOnClickListener(this);
		t_code.setOnClickListener(this);
		btn_phone_clear.setOnClickListener(this);
		btnRetrivePwd.setOnClickListener(this);

		// 密码显示/隐藏事件
		cbPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the password as plain text, unchecked masks it; in both cases the
				// cursor is then moved to the end of the text.
				if (isChecked) {
					// 显示为普通文本
					et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// 定位光标
				et_pwd.setSelection(et_pwd.getText().length());
			}
		});

		// Same show/hide handling as cbPwd, for the confirmation field.
		cb_pwd_confirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// 显示为普通文本
					et_pwd_confirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					et_pwd_confirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// 定位光标
				et_pwd_confirm.setSelection(et_pwd_confirm.getText().length());
			}
		});

		// These four watchers share one rule: the submit button is enabled only while all four
		// fields are non-empty. Only the changed field's watcher runs, so each one checks its own
		// text plus the other three. For example, with phone, password and confirmation filled,
		// typing the first code digit makes the etCode watcher enable the button. Emptiness is the
		// only check here; content is checked in doRetrivePwd.
		etPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					if (et_pwd.getText().toString().length() > 0 && etCode.getText().toString().length() > 0 && et_pwd_confirm.getText().toString().length() > 0) {
						btnRetrivePwd.setEnabled(true);
					} else {
						btnRetrivePwd.setEnabled(false);
					}
				} else {
					btnRetrivePwd.setEnabled(false);
				}
			}
		});

		// Password field watcher, same rule as the phone watcher.
		et_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					if (etPhone.getText().toString().length() > 0 && etCode.getText().toString().length() > 0 && et_pwd_confirm.getText().toString().length() > 0) {
						btnRetrivePwd.setEnabled(true);
					} else {
						btnRetrivePwd.setEnabled(false);
					}
				} else {
					btnRetrivePwd.setEnabled(false);
				}
			}
		});

		// Confirmation field watcher, same rule.
		et_pwd_confirm.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					if (etPhone.getText().toString().length() > 0 && etCode.getText().toString().length() > 0 && et_pwd.getText().toString().length() > 0) {
						btnRetrivePwd.setEnabled(true);
					} else {
						btnRetrivePwd.setEnabled(false);
					}
				} else {
					btnRetrivePwd.setEnabled(false);
				}
			}
		});

		// Code field watcher, same rule.
		etCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					if (et_pwd.getText().toString().length() > 0 && etPhone.getText().toString().length() > 0 && et_pwd_confirm.getText().toString().length() > 0) {
						btnRetrivePwd.setEnabled(true);
					} else {
						btnRetrivePwd.setEnabled(false);
					}
				} else {
					btnRetrivePwd.setEnabled(false);
				}
			}
		});

	}

	/**
	 * 忘记密码，重设密码,修改密码
	 * 
	 */
	private void doRetrivePwd() {
		// Spaces are removed from the phone number but it is not trimmed. Checks run in order, and
		// the first one that fails shows its message and focuses that field, so each click shows
		// at most one message.
		userPhone = etPhone.getText().toString().replace(" ", "");
		userPwd = et_pwd.getText().toString();
		userPwdConfirm = et_pwd_confirm.getText().toString();
		checkCode = etCode.getText().toString();
		if (StringUtil.isEmpty(userPhone)) {
			ToastUtil.showShort(this, "请输入手机号!");
			etPhone.requestFocus();
		} else if (!StringUtil.isMobileNO(userPhone)) {
			ToastUtil.showShort(this, "请输入正确的手机号!");
			etPhone.requestFocus();
		} else if (StringUtil.isEmpty(userPwd)) {
			ToastUtil.showShort(this, "请输入密码！");
			et_pwd.requestFocus();
		} else if (StringUtil.isEmpty(userPwdConfirm)) {
			ToastUtil.showShort(this, "请输入确认密码！");
			et_pwd_confirm.requestFocus();
		} else if (!userPwd.equals(userPwdConfirm)) {
			ToastUtil.showShort(this, "两次密码不一致，请重新输入！");
			et_pwd_confirm.requestFocus();
		} else if (StringUtil.isEmpty(checkCode)) {
			ToastUtil.showShort(this, "验证码不能为空！请点击获取！");
			etCode.requestFocus();
		} else if (checkCode.length() < 6) {
			ToastUtil.showShort(this, "验证码必须是6位数字！");
			etCode.requestFocus();
		} else {
			// map is shared with getCode and is cleared so that the "Mode" key from a code request
			// is not sent with the reset. The flag is set only when the reset is sent, so a code
			// reply still on its way is not taken for the reset's.
			requestFlag = 1;
			map.clear();
			map.put("CellPhoneNumber", userPhone);
			map.put("Password", userPwd);
			map.put("SecurityCode", checkCode);
			// The reply comes back through processSuccessResult or processFalResult with
			// requestFlag set to 1.
			getServerByPost(map, Constants.RETRIVE_PWD_URL, true, false, "正在提交数据...");
		}
	}

	/**
	 * 注销登录
	 * 
	 */
	private void doLogout() {
		// Clears every stored preference, opens the login screen and finishes this screen so it
		// does not stay behind it.
		Utils.getPreferencesInstance(_context).edit().clear().commit();
		IntentUtil.toActivity(intent, _context, LoginActivity.class);
		finish();
	}

	/**
	 * 获取验证码
	 * 
	 */
	private void getCode() {
		// Unlike doRetrivePwd, this trims the text before removing spaces.
		userPhone = etPhone.getText().toString().trim().replace(" ", "");
		if (StringUtil.isEmpty(userPhone)) {
			ToastUtil.showShort(this, "请输入手机号!");
			etPhone.requestFocus();
		} else {
			// An invalid number is cleared from the field here, whereas doRetrivePwd leaves it in
			// place.
			if (!StringUtil.isMobileNO(userPhone)) {
				ToastUtil.showShort(this, "请输入正确的手机号!");
				etPhone.setText("");
				etPhone.requestFocus();
			} else {
				// 启动倒数计时
				countTimer = new MyCountTimer(clickTimes, t_code);
				countTimer.start();
				ToastUtil.showShort(_context, "验证码已发送，请注意查收!");
				// Resetting the flag to 0 makes the callbacks treat the next reply as the code
				// reply.
				requestFlag = 0;
				map.clear();
				map.put("CellPhoneNumber", userPhone);
				map.put("Mode", "1");
				// Code requests use getServerByPostWithData with an empty progress message, unlike
				// the reset post.
				getServerByPostWithData(map, Constants.RETRIVE_PWD_MSG_CODE_URL, false, false, "");
			}
		}
	}

	// ===================================数据执行回调方法========================================================

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		// After a successful reset, the result intent carrying the phone number is set with
		// RESULT_OK before doLogout finishes the screen, so the caller gets the number.
		if (requestFlag == 1) {
			ToastUtil.showShort(this, "密码修改成功！");
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("userPhone", userPhone);
			setResult(RESULT_OK, intent);
			doLogout();
		} else if (requestFlag == 0) {
			// The next MyCountTimer gets the larger count. For example, the first request uses 1,
			// and after it succeeds the second uses 2.
			clickTimes++;
		}

	}

	@Override
	protected void reQuest() {
		// Repeats whichever action the flag names. Both actions read the fields again, so a retry
		// uses what they hold now.
		super.reQuest();
		if (requestFlag == 0)
			getCode();
		else
			doRetrivePwd();
	}

	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		// A failed code request ends the countdown from getCode at once, by calling onFinish
		// directly and then cancel.
		if (requestFlag == 0) {
			countTimer.onFinish();
			countTimer.cancel();
		} else if (requestFlag == 1) {
			// Only a 400 reply is parsed, as JSON whose "Data" object holds messages keyed by
			// field name. Each key is read in its own try, so if one is missing the other can
			// still be shown. For example, {"Data":{"CellPhoneNumber":"..."}} fails in the first
			// block and shows the phone message in the second. If both keys are present, both
			// messages are shown in turn. Other status codes go only to the base handler.
			if (httpCode == 400) {
				try {
					JSONObject json = new JSONObject(result);
					String message = json.getJSONObject("Data").getString("SecurityCode");
					ToastUtil.showShort(_context, message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					JSONObject json = new JSONObject(result);
					String message = json.getJSONObject("Data").getString("CellPhoneNumber");
					ToastUtil.showShort(_context, message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The code button runs getCode, the submit button runs doRetrivePwd, and the clear button
		// empties the phone field.
		switch (v.getId()) {
		case R.id.iv_back_left_title_bar:
			onBackPressed();
			break;
		case R.id.btn_code_retrive_pwd:
			getCode();
			break;
		case R.id.btn_clear_retrive_pwd:
			// Emptying the phone text also runs the phone watcher, which disables the submit
			// button.
			etPhone.setText("");
			btn_phone_clear.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_common:
			doRetrivePwd();
			break;
		}
	}

}
