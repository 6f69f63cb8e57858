/*
 * Shows the outcome of a trade from intent extras: status, amount, the current time and a
 * type-specific label, account and retry button. tradeType 1 to 4 (transfer, withdrawal, V-package
 * purchase, scan payment) picks the texts, and the retry button either reopens the QR scanner for
 * scan payments or goes back.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.component.NumericEditText;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.UtcUtil;
import com.zxing.activity.CaptureActivity;

public class TradeDetailActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_reback;

	private ImageView iv_back,iv_status;

	private TextView tv_title,tv_tatus,tv_type,tv_time,tv_account,tv_from;

	private LinearLayout ll_reback;

	/**
	 * 交易量
	 */
	private NumericEditText net;
	/**
	 * 交易类型
	 */
	private int tradeType;
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_trade_detail);
	}
	
	@Override
	public void initView() {
		super.initView();
		iv_back = (ImageView) findViewById(R.id.iv_back_left_title_bar);
		tv_title = (TextView) findViewById(R.id.tv_content_center_title_bar);
		tv_title.setText("交易状态");
		
		tv_tatus = (TextView) findViewById(R.id.tv_fs_trade_detail);
		tv_type = (TextView) findViewById(R.id.et_type_trade_detail);
		tv_time = (TextView) findViewById(R.id.tv_time_trade_detail);
		
		//账号名称、款项来源、扫码商家
		tv_from = (TextView) findViewById(R.id.tv_from_trade_detail);
		//账号、账号、商家
		tv_account = (TextView) findViewById(R.id.tv_quarry_trade_detail);
		
		ll_reback = (LinearLayout) findViewById(R.id.ll_reback_btn_trade_detail);
		
		btn_reback = (Button) findViewById(R.id.btn_common);
		
		net = (NumericEditText) findViewById(R.id.et_trash_trade_detail);
		iv_status = (ImageView) findViewById(R.id.iv_fs_trade_detail);
	}
	@Override
	public void initData() {
		super.initData();
		// A missing tradeStatus extra counts as false, so the failure view and retry row appear by
		// default.
		intent = getIntent();
		if (intent != null) {
			//交易状态
			boolean tradeStatus = intent.getBooleanExtra("tradeStatus", false);
			if (!tradeStatus) {// 交易失败
				iv_status.setBackgroundResource(R.drawable.icon_trade_fail);
				tv_tatus.setText("交易失败");
				ll_reback.setVisibility(View.VISIBLE);
				btn_reback.setEnabled(true);
				
			}
			//交易量
			net.setText(intent.getStringExtra("tradeTrash"));
			//交易时间
			tv_time.setText(UtcUtil.getCurrentTime());
			
			// Defaults to 1, so a missing extra is shown as a transfer.
			tradeType = intent.getIntExtra("tradeType", 1);
			
			switch (tradeType) {
			case 1:
				//转账
				tv_type.setText("转账");
				tv_from.setText("转账账号");
				tv_account.setText(intent.getStringExtra("from"));
				btn_reback.setText("重新转账");
				break;
			case 2:
				//提现
				tv_type.setText("提现");
				tv_from.setText("提现至");
				tv_account.setText(intent.getStringExtra("from"));
				btn_reback.setText("重新提现");
				break;
			// The purchase case sets no retry button text, so the button keeps its layout text.
			case 3:
				//购买V包
				tv_type.setText("购买V包");
				tv_from.setText("购买数量");
				tv_account.setText(intent.getStringExtra("from"));
				break;
			case 4:
				//扫码
				tv_type.setText("扫码付款");
				tv_from.setText("收款商家");
				tv_account.setText(intent.getStringExtra("from"));
				btn_reback.setText("重新扫码");
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		iv_back.setOnClickListener(this);
		btn_reback.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_left_title_bar:
			onBackPressed();
			break;
		case R.id.btn_common:
			// Scan payments open a fresh capture screen, then close this one; other types go back.
			if (tradeType == 4) {//扫码
				intent = new Intent();
				IntentUtil.toActivity(intent, this, CaptureActivity.class);
				finish();
			}else{
				onBackPressed();
				finish();
			}
			
			break;
		default:
			break;
		}
	}
}
