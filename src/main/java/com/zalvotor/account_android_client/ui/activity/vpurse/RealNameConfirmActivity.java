/*
 * Shows and submits the user's real-name identity data. initView fills name, ID number and ID
 * position from the starting intent and locks the form when an ID number is present. Otherwise
 * doConfirm validates the fields and posts name and number. On success the screen shows a toast,
 * returns RESULT_OK to the caller and closes.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

/**
 * 实名认证
 * Gets the current ID data from SelfInfoActivity ("IDName", "IDNum", "IDPosition"); once an ID
 * number is on record it is only shown.
 */
public class RealNameConfirmActivity extends BaseBussActivity implements View.OnClickListener {

	private EditText et_name;
	private EditText et_id_num;
	private TextView tv_id_position;
	private Button btn_confirm;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setOpenDataToast(false);
		setContentView(R.layout.activity_real_name_confirm);
	}

	@Override
	public void initView() {
		super.initView();
		tvTitleName.setText("实名认证");
		et_name = (EditText) findViewById(R.id.et_name_real_name);
		et_id_num = (EditText) findViewById(R.id.et_id_num_real_name);
		tv_id_position = (TextView) findViewById(R.id.tv_id_position_real_name);
		btn_confirm = (Button) findViewById(R.id.btn_common);
		btn_confirm.setText("提交认证");

		String idNum = getIntent().getStringExtra("IDNum");
		et_name.setText(getIntent().getStringExtra("IDName"));
		et_id_num.setText(idNum);
		tv_id_position.setText(getIntent().getStringExtra("IDPosition"));
		// 已认证的只能查看
		if (!StringUtil.isEmpty(idNum)) {
			// A missing or empty IDNum leaves the fields editable and the button shown. Any
			// non-empty value disables both fields and removes the button, so doConfirm cannot be
			// reached.
			et_name.setEnabled(false);
			et_id_num.setEnabled(false);
			btn_confirm.setVisibility(View.GONE);
		}
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		btn_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common:
			doConfirm();
			break;
		default:
			break;
		}
	}

	private void doConfirm() {
		// Both values are trimmed, so a name made only of spaces counts as empty.
		String name = et_name.getText().toString().trim();
		String idNum = et_id_num.getText().toString().trim();
		if (StringUtil.isEmpty(name)) {
			ToastUtil.showShort(this, "请输入真实姓名！");
			et_name.requestFocus();
		} else if (StringUtil.isEmpty(idNum)) {
			ToastUtil.showShort(this, "请输入身份证号码！");
			et_id_num.requestFocus();
		} else if (!idNum.matches("\\d{15}|\\d{17}[0-9Xx]")) {
			// The pattern accepts 15 digits, or 17 digits followed by a digit or an X in either
			// case. "12345678901234567X" passes; a 16-digit number, or one with an X in any other
			// place, fails.
			ToastUtil.showShort(this, "请输入正确的身份证号码！");
			et_id_num.requestFocus();
		} else {
			map.clear();
			map.put("Name", name);
			map.put("Number", idNum);
			getServerByPostWithData(map, Constants.REAL_NAME_URL, true, true, "正在提交数据...");
		}
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		ToastUtil.showShort(this, "实名认证成功！");
		// RESULT_OK is set only on success, so the caller can tell a successful submit from the
		// user backing out, which leaves the default cancelled result.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		// Only HTTP 400 shows a toast here; when parseFailToast returns false, the fixed
		// "authentication failed" text is shown.
		if (httpCode == 400 && !Utils.parseFailToast(result)) {
			ToastUtil.showShort(this, "认证失败！");
		}
	}
}
