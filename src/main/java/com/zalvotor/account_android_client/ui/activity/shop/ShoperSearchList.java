/*
 * Shows the merchant search result screen, titled with the search keyword passed in the keyword
 * extra. The back arrow is wired in BindComponentEvent and handled by onClick, which closes the
 * screen.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;

public class ShoperSearchList extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_title;
	private LinearLayout ll_empty;
	
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_shoper_search_list);
	}
	@Override
	public void initView() {
		super.initView();
		ll_empty = (LinearLayout) findViewById(R.id.ll_shoper_search_empty);
		tv_title = (TextView) findViewById(R.id.tv_mid_title);
		// getStringExtra returns null when the keyword extra is absent, and setText(null) then
		// shows an empty title.
		tv_title.setText(getIntent().getStringExtra("keyword"));
		iv_back = (ImageView) findViewById(R.id.iv_left_back);
	}
	
	//监听
	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		// Only the back arrow is given this listener, so onClick handles that one ID.
		iv_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_back:
			finish();
			break;
		}
	}



}
