/*
 * A settings screen with one toggle for message notifications. Changing the toggle only shows a
 * short toast saying notifications were turned on or off, and the back icon behaves like the
 * system back key. Views are looked up in initView and listeners attached in BindComponentEvent,
 * so initView must run first.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.util.ToastUtil;

/**
 * 消息设置
 */

public class MsgSettingActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_title;
	private ToggleButton tb;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_msg_setting);
	}

	@Override
	public void initView() {
		super.initView();

		tv_title = (TextView) findViewById(R.id.tv_content_center_title_bar);
		tv_title.setText("消息通知");
		iv_back = (ImageView) findViewById(R.id.iv_back_left_title_bar);
		// Filled here so BindComponentEvent can attach listeners to tb and iv_back.
		tb = (ToggleButton) findViewById(R.id.tb_msg_setting);
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		iv_back.setOnClickListener(this);
		// Fires on every change of the checked state, including changes made in code through
		// setChecked.
		tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ToastUtil.showShort(MsgSettingActivity.this, "开启消息通知");
				} else {
					ToastUtil.showShort(MsgSettingActivity.this, "关闭消息通知");
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_left_title_bar:
			MsgSettingActivity.this.onBackPressed();
			break;
		}
	}

}
