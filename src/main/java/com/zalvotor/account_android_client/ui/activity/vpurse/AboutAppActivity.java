/*
 * Shows the app version and two links, one to the help center and one to the user agreement. The
 * version line is filled in initView only when Utils.getVersionName returns a non-null name;
 * otherwise tv_version keeps the text from the layout.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.Utils;

/**
 * 关于
 */
public class AboutAppActivity extends BaseBussActivity implements View.OnClickListener {

	private TextView tv_version;
	private TextView tv_help;
	private TextView tv_agreement;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setOpenDataToast(false);
		setContentView(R.layout.activity_about_app);
	}

	@Override
	public void initView() {
		super.initView();
		tvTitleName.setText("关于");
		tv_version = (TextView) findViewById(R.id.tv_version_about_app);
		tv_help = (TextView) findViewById(R.id.tv_help_about_app);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement_about_app);
		String version = Utils.getVersionName(_context);
		if (version != null) {
			tv_version.setText("版本号：" + version);
		}
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		tv_help.setOnClickListener(this);
		tv_agreement.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_help_about_app:// 帮助中心
			// Both links pass the inherited intent field to IntentUtil.toActivity with no request
			// code, so nothing here waits for a result.
			IntentUtil.toActivity(intent, this, HelpCenterActivity.class);
			break;
		case R.id.tv_agreement_about_app:// 用户协议
			IntentUtil.toActivity(intent, this, UserAgreementActivity.class);
			break;
		default:
			break;
		}
	}
}
