/*
 * Collects a bank card's details and posts them to the server. The bank name comes from
 * BankSelectActivity, which is started for a result with request_code_bank; doActivityResult
 * stores the returned name in bankName. The other three values are typed. doAddCard checks the
 * four values in form order and sends them only when all are filled; on success the screen returns
 * RESULT_OK and closes.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

/**
 * 添加银行卡
 */
public class AddUnionCardActivity extends BaseBussActivity implements View.OnClickListener {

	private TextView tv_bank;
	private EditText et_bank_address;
	private EditText et_account_name;
	private EditText et_card_number;
	private Button btn_add;
	/** 选择银行的请求码 */
	private final int request_code_bank = 1002;
	/**
	 * Starts empty, so doAddCard refuses to submit until a bank has been picked; it changes only
	 * when the picker returns data.
	 */
	private String bankName = "";

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setOpenDataToast(false);
		setContentView(R.layout.activity_add_union_card);
	}

	@Override
	public void initView() {
		super.initView();
		tvTitleName.setText("添加银行卡");
		tv_bank = (TextView) findViewById(R.id.tv_bank_add_card);
		et_bank_address = (EditText) findViewById(R.id.et_bank_address_add_card);
		et_account_name = (EditText) findViewById(R.id.et_account_name_add_card);
		et_card_number = (EditText) findViewById(R.id.et_card_number_add_card);
		btn_add = (Button) findViewById(R.id.btn_common);
		btn_add.setText("确定");
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		tv_bank.setOnClickListener(this);
		btn_add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bank_add_card:
			// A fresh Intent is started with request_code_bank so that the picked bank can be
			// matched in doActivityResult.
			IntentUtil.toActivity(new Intent(), this, BankSelectActivity.class, request_code_bank);
			break;
		case R.id.btn_common:
			doAddCard();
			break;
		default:
			break;
		}
	}

	@Override
	protected void doActivityResult(int requestCode, Intent data, Bundle bundle) {
		super.doActivityResult(requestCode, data, bundle);
		switch (requestCode) {
		// request_code_bank is a final int field set to a constant, which lets it serve as a case
		// label.
		case request_code_bank:
			// 标题栏返回也带 RESULT_OK，但没有数据
			if (data != null) {
				bankName = data.getStringExtra("bankName");
				tv_bank.setText(bankName);
			}
			break;
		default:
			break;
		}
	}

	private void doAddCard() {
		String bankAddress = et_bank_address.getText().toString().trim();
		String accountName = et_account_name.getText().toString().trim();
		// Spaces are removed from the card number, while the other fields are only trimmed; for
		// example, "6222 0000 1111" is sent as "622200001111".
		String cardNumber = et_card_number.getText().toString().replace(" ", "");
		// The first empty value decides the outcome: its message is shown and its field gets
		// focus. The bank is the exception, because it is picked rather than typed and so gets no
		// focus.
		if (StringUtil.isEmpty(bankName)) {
			ToastUtil.showShort(this, "请选择开户银行！");
		} else if (StringUtil.isEmpty(bankAddress)) {
			ToastUtil.showShort(this, "请输入开户行地址！");
			et_bank_address.requestFocus();
		} else if (StringUtil.isEmpty(accountName)) {
			ToastUtil.showShort(this, "请输入持卡人姓名！");
			et_account_name.requestFocus();
		} else if (StringUtil.isEmpty(cardNumber)) {
			ToastUtil.showShort(this, "请输入银行卡号！");
			et_card_number.requestFocus();
		} else {
			map.clear();
			map.put("BankName", bankName);
			map.put("BankAddress", bankAddress);
			map.put("AccountName", accountName);
			map.put("AccountNumber", cardNumber);
			getServerByPostWithData(map, Constants.ADD_UNION_CARD_URL, true, true, "正在提交数据...");
		}
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		ToastUtil.showShort(this, "添加成功！");
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		if (httpCode == 400 && !Utils.parseFailToast(result)) {
			ToastUtil.showShort(this, "添加失败！");
		}
	}
}
