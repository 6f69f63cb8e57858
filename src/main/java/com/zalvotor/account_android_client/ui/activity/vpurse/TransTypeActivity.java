/*
 * Lets the user choose a transfer type: one row opens PostTrashActivity, the other CashActivity,
 * and the back icon returns.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;

/**
 * 转账界面
 */
public class TransTypeActivity extends BaseActivity {

	private ImageView iv_back;

	private TextView tv_title;

	private LinearLayout ll_zk,ll_yh;
	
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_transtype);
	}
	
	@Override
	public void initView() {
		super.initView();
		iv_back = (ImageView) findViewById(R.id.iv_back_left_title_bar);
		tv_title = (TextView) findViewById(R.id.tv_content_center_title_bar);
		tv_title.setText("转账");
		ll_zk = (LinearLayout) findViewById(R.id.ll_zk);
		ll_yh = (LinearLayout) findViewById(R.id.ll_yh);
	}
	
	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		iv_back.setOnClickListener(this);
		ll_zk.setOnClickListener(this);
		ll_yh.setOnClickListener(this);
	}

	/**
	 * Each tap builds a new Intent in the inherited intent field; this screen stays on the stack
	 * below the chosen one.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_zk:
			intent = new Intent(this, PostTrashActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_yh:
			intent = new Intent(this, CashActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_back_left_title_bar:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
