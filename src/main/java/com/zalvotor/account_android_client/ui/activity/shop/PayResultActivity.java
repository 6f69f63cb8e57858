/*
 * Shows a pay-result screen whose only content is a goods grid; initData binds a BaseGoodAdapter
 * built with this activity and 0 on the first call.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.os.Bundle;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.component.NoScrollGridView;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.adapter.shop.BaseGoodAdapter;

public class PayResultActivity extends BaseActivity{
	private NoScrollGridView nsgv;
	private BaseGoodAdapter adapter;
	
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
	}
	@Override
	public void initView() {
		nsgv=(NoScrollGridView) findViewById(R.id.nsgv_pay_result);
	}
	@Override
	public void initData() {
		// No list is passed from here, so a repeat call only asks the existing adapter to redraw.
		if (adapter==null){
			adapter=new BaseGoodAdapter(PayResultActivity.this,0);
			nsgv.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}

}
