/*
 * Shows a screen whose top bar depends on the "yuding" string extra. A value of "yuding" or
 * "shenghuo" makes the bar visible with its own title. A missing or empty value hides the bar. Any
 * other value leaves the bar as the layout defines it, with the default title. The back image
 * finishes the activity.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;

public class ForwardActivity extends BaseActivity implements View.OnClickListener {

	// view===========

	private LinearLayout ll_top;
	private ImageView iv_back_left_title_bar;
	private TextView tv_content_center_title_bar;
	//数据=============
	private Intent intent;
	private String yuding;

	
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_forward);
		// The extra is read in setCustomLayout so it is ready before initView decides how the top
		// bar looks.
		intent = getIntent();
		yuding = intent.getStringExtra("yuding");
	}
	
	@Override
	public void initView() {
		super.initView();
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		iv_back_left_title_bar = (ImageView) findViewById(R.id.iv_back_left_title_bar);
		tv_content_center_title_bar = (TextView) findViewById(R.id.tv_content_center_title_bar);

		// This default title matches the "yuding" branch, so unrecognized values still show it.
		tv_content_center_title_bar.setText("智客预订");
		iv_back_left_title_bar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// Only null or empty hides ll_top; unknown non-empty values skip both branches and leave
		// its visibility unchanged.
		if (yuding != null && !"".equals(yuding)) {
			if ("yuding".equals(yuding)) {
				ll_top.setVisibility(View.VISIBLE);
				tv_content_center_title_bar.setText("智客预订");
			} else if ("shenghuo".equals(yuding)) {
				ll_top.setVisibility(View.VISIBLE);
				tv_content_center_title_bar.setText("智客生活");
			}
		} else {
			ll_top.setVisibility(View.GONE);
		}

	

	}

}
