/*
 * Shows a service agreement whose checkbox controls the subscribe button. Ticking it enables the
 * button, colours the status label red and shows the right-hand view; unticking disables the
 * button, turns the label grey and hides that view. The button opens ToVVipActivity. Because
 * onPause finishes this screen, leaving it in any way closes it, so going back from the next
 * screen does not return here.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.util.IntentUtil;

/**
 * 
 * @ClassName: ServiceAgreementActivity
 * @Description: 服务协议
 */
public class ServiceAgreementActivity extends BaseActivity {
	private CheckBox cb_agreement;
	private TextView tv_title;
	private TextView tv_agreement;
	private TextView tv_agreement_right;
	// 马上认购按钮
	private Button btn;
	private ImageView iv_back;
	
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_service_agreement);
	}
	
	@Override
	public void initView() {
		// Looks up every view the listeners use. BindComponentEvent dereferences them without
		// checks, so it must run after this method.
		super.initView();
		iv_back = (ImageView) findViewById(R.id.iv_back_left_title_bar);

		tv_title = (TextView) findViewById(R.id.tv_content_center_title_bar);
		tv_title.setText("服务协议");
		cb_agreement = (CheckBox) findViewById(R.id.cb_agreenmet_service_agreement);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement_agreement_service);
		tv_agreement_right = (TextView) findViewById(R.id.tv_agreement_right);
		btn = (Button) findViewById(R.id.btn_common);
		btn.setText("马上认购");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		finish();
	}
	
	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		cb_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The button's enabled state follows the checkbox on every change; before the
				// first change it keeps whatever the layout gives it.
				if (isChecked) {
					btn.setEnabled(true);
					tv_agreement.setText("已同意");
					tv_agreement.setTextColor(getResources().getColor(R.color.red));
					tv_agreement_right.setVisibility(View.VISIBLE);
				} else {
					btn.setEnabled(false);
					tv_agreement.setText("已同意");
					tv_agreement.setTextColor(getResources().getColor(R.color.dark_gray));
					tv_agreement_right.setVisibility(View.GONE);
				}
			}
		});
		// 后退
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.toActivity(intent, ServiceAgreementActivity.this, ToVVipActivity.class);
			}
		});
	}
}
