/*
 * Lets the user pick one of five fixed banks and sends the chosen name back to the caller. The
 * list is built locally in getTypeData, with no network request. A tap returns RESULT_OK with the
 * name under "bankName" and closes the screen.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.BankBean;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.ui.adapter.vpurse.BankAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行
 */
public class BankSelectActivity extends BaseBussActivity {

	private ListView lv_bank;
	private final int request_code_bank = 1002;
	private List<BankBean> banks = new ArrayList<BankBean>();
	private BankAdapter bankAdapter;
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		setOpenDataToast(false);
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_bank_list);
	}
	
	@Override
	public void initView() {
		super.initView();
		tvTitleName.setText("选择银行");
		btnSearch.setText("确定");
		btnSearch.setVisibility(View.INVISIBLE);
		lv_bank = (ListView)findViewById(R.id.lv_bank);
		bankAdapter = new BankAdapter(_context, banks, R.layout.item_bank);
	}
	
	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
	}
	
	@Override
	public void initData() {
		super.initData();
		// The five banks are added before setAdapter, so the list shows them all on first layout.
		getTypeData();
		bankAdapter = new BankAdapter(_context, banks, R.layout.item_bank);
		lv_bank.setAdapter(bankAdapter);
		lv_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				BankBean bean = (BankBean)bankAdapter.getItem(position);
				if (bean != null) {
					String bankName = bean.getBankName();
					// The selection highlight is updated just before the screen finishes.
					bankAdapter.setSeclection(position);
					bankAdapter.notifyDataSetChanged();
					// The intent only carries result data through setResult; CashActivity is never
					// started from here.
					Intent intent = new Intent(_context, CashActivity.class);
					intent.putExtra("bankName", bankName);
					BankSelectActivity.this.setResult(RESULT_OK, intent);
					BankSelectActivity.this.finish();
				}
			}
		});
	}
	
	private void getTypeData(){
		BankBean bank = new BankBean();
		bank.setResId(R.drawable.icon_gongshang);
		// Every bank gets an empty description; only the icon and name differ.
		bank.setDesc("");
		bank.setBankName("中国工商银行");
		
		BankBean bank1 = new BankBean();
		bank1.setResId(R.drawable.icon_jianshe);
		bank1.setDesc("");
		bank1.setBankName("中国建设银行");
		
		BankBean bank2 = new BankBean();
		bank2.setResId(R.drawable.icon_zhongguo);
		bank2.setDesc("");
		bank2.setBankName("中国银行");
		
		BankBean bank3 = new BankBean();
		bank3.setResId(R.drawable.nongye);
		bank3.setDesc("");
		bank3.setBankName("中国农业银行");
		
		BankBean bank6 = new BankBean();
		bank6.setResId(R.drawable.youzheng);
		bank6.setDesc("");
		bank6.setBankName("中国邮政储蓄银行");
		// Insertion order is display order, so positions 0–4 map to these five banks in this
		// order.
		banks.add(bank);
		banks.add(bank1);
		banks.add(bank2);
		banks.add(bank3);
		banks.add(bank6);
	}
}
