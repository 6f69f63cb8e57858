/*
 * A menu screen with three rows, each opening one screen: the security settings, the login
 * password change or the pay password screen. initView finds the rows and BindComponentEvent
 * registers this activity as their click listener, so the ids switched on in onClick must match
 * those found in initView.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.util.IntentUtil;

/**
 * 账户安全
 */
public class AccountSafeActivity extends BaseBussActivity implements View.OnClickListener {

	private TextView tv_safe_setting;
	private TextView tv_login_pwd;
	private TextView tv_pay_pwd;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setOpenDataToast(false);
		setContentView(R.layout.activity_account_safe);
	}

	@Override
	public void initView() {
		super.initView();
		tvTitleName.setText("账户安全");
		tv_safe_setting = (TextView) findViewById(R.id.tv_safe_setting_account_safe);
		tv_login_pwd = (TextView) findViewById(R.id.tv_login_pwd_account_safe);
		tv_pay_pwd = (TextView) findViewById(R.id.tv_pay_pwd_account_safe);
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		tv_safe_setting.setOnClickListener(this);
		tv_login_pwd.setOnClickListener(this);
		tv_pay_pwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_safe_setting_account_safe:// 用户安全配置
			// Each case starts its screen with the inherited intent field and no request code,
			// unlike the bank picker in AddUnionCardActivity, which passes one.
			IntentUtil.toActivity(intent, this, UserSafeSettingActivity.class);
			break;
		case R.id.tv_login_pwd_account_safe:// 修改登录密码
			IntentUtil.toActivity(intent, this, RestLoginPwdActivity.class);
			break;
		case R.id.tv_pay_pwd_account_safe:// 修改支付密码
			IntentUtil.toActivity(intent, this, RetrivePayPwdActivity.class);
			break;
		default:
			break;
		}
	}
}
