/*
 * Shows a card's refund amount taken from the launching Intent and submits a refund request for
 * that card. initView binds the views, initData reads the CardId, CardSerialNumber and CardPrice
 * extras and shows the price, and the refund button fills the inherited request map and sends it
 * with the card id in the query string. A successful reply while requestFlag is 0 opens a
 * confirmation dialog whose OK button closes the screen. A failed reply shows a generic toast
 * unless Utils.parseFailToast reports that it already handled the message.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

public class RefundsActivity extends BaseActivity {
	private TextView tv_refunds_money;
	private Button btn_refunds;
	private ImageView iv_back_left_title_bar;
	private String cardId;
	private String cardSerialNumber;
	private int cardPrice;
	/**
	 * Set to 0 before the refund request so processSuccessResult recognises the reply; the refund
	 * click is the only place it is set.
	 */
	private int requestFlag;
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {	
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_refunds);		
	}
	@Override
	public void initView() {	
		// initView must run before initData, because initData writes the price into
		// tv_refunds_money bound here.
		super.initView();
		tv_refunds_money=(TextView) findViewById(R.id.tv_refunds_money);
		btn_refunds=(Button) findViewById(R.id.btn_refunds);
		iv_back_left_title_bar=(ImageView) findViewById(R.id.iv_back_left_title_bar);
		TextView tv_content_center_title_bar = (TextView) findViewById(R.id.tv_content_center_title_bar);
		tv_content_center_title_bar.setText("退款");
	}
	@Override
	public void initData() {	
		super.initData();
		Intent intent = getIntent();
		cardId = intent.getStringExtra("CardId");
		cardSerialNumber=intent.getStringExtra("CardSerialNumber");
		// A missing CardPrice extra falls back to 0, so the screen shows "0" and the request would
		// send Price "0".
		cardPrice=intent.getIntExtra("CardPrice",0);
		LogUtil.i("cardId", cardId);
		LogUtil.i("cardSerialNumber", cardSerialNumber);
		LogUtil.i("cardPrice", cardPrice);
		tv_refunds_money.setText(cardPrice + "");
	}
	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		btn_refunds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared map is cleared first so keys from an earlier request are not sent
				// again.
				map.clear();
				map.put("SerialNumber", cardSerialNumber);
				map.put("Price", cardPrice + "");
				requestFlag=0;
				// The card id goes in the URL, not the body; for a cardId of "5" the URL ends in
				// "id=5", and a missing extra makes it end in "id=null".
				getServerByPut(map, Constants.REFUNDS_CARD + "id=" + cardId, false, true, "");
			}
		});

		iv_back_left_title_bar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				onBackPressed();
			}
		});
	}
	@Override
	protected void processSuccessResult(String res) {		
		super.processSuccessResult(res);
		if(requestFlag==0){
			final View view = View.inflate(_context, R.layout.refunds_alertdialog, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(_context);				
			final AlertDialog alertDialog = builder.create();	
			// Touching outside cannot close the dialog, so leaving it goes through the OK handler,
			// which also finishes the activity.
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();		
			// The custom layout is set on the window after show(), replacing the default dialog
			// content.
			alertDialog.getWindow().setContentView(view);	
			
			TextView tv_ok=(TextView) view.findViewById(R.id.tv_ok);		
			tv_ok.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {					
                   // The isShowing check means only a tap on a visible dialog dismisses it and
                   // finishes the activity.
                   if (alertDialog.isShowing()) {                
                   	alertDialog.dismiss();
                   	finish();                	        	
                   }				
				}
			});
		
		}
	}
	@Override
	protected void processFalResult(int httpCode, String result) {	
		super.processFalResult(httpCode, result);
		// parseFailToast returns true when it produced its own message; only when it returns false
		// is the generic retry toast shown.
		boolean parseFailToast = Utils.parseFailToast(result);
		if(!parseFailToast){
		  ToastUtil.showShort(_context, "退款失败，请重新尝试！");
		}
	}
}
