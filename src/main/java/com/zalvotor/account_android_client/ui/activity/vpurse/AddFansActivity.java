/*
 * Adds a member as a fan by mobile number. MyPhoneWatcher inserts spaces into the field as the
 * user types. doAddFans strips those spaces, checks that the number is present and valid, and
 * posts it as CellPhoneNumber. On success the screen shows a toast, returns RESULT_OK and closes;
 * a 400 answer that Utils.parseFailToast does not handle shows a generic failure toast.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.MyPhoneWatcher;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

/**
 * 添加粉丝：按手机号添加会员
 */
public class AddFansActivity extends BaseBussActivity implements View.OnClickListener {

	private EditText et_phone;
	private Button btn_add;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setOpenDataToast(false);
		setContentView(R.layout.activity_add_fans);
	}

	@Override
	public void initView() {
		super.initView();
		tvTitleName.setText("添加粉丝");
		et_phone = (EditText) findViewById(R.id.et_phone_add_fans);
		btn_add = (Button) findViewById(R.id.btn_common);
		btn_add.setText("添加");
		// 输入手机号码时自动添加空格
		et_phone.addTextChangedListener(new MyPhoneWatcher(et_phone));
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		btn_add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common:
			doAddFans();
			break;
		default:
			break;
		}
	}

	private void doAddFans() {
		// Only plain spaces are removed, which are the ones the watcher inserts; for example, "123
		// 4567" becomes "1234567" before the checks.
		String phone = et_phone.getText().toString().replace(" ", "");
		if (StringUtil.isEmpty(phone)) {
			ToastUtil.showShort(this, "请输入手机号!");
			et_phone.requestFocus();
		} else if (!StringUtil.isMobileNO(phone)) {
			ToastUtil.showShort(this, "请输入正确的手机号!");
			et_phone.requestFocus();
		} else {
			// map is an inherited request map; clearing it first keeps keys from an earlier
			// request out of this one.
			map.clear();
			map.put("CellPhoneNumber", phone);
			getServerByPostWithData(map, Constants.ADD_FANS, true, true, "正在提交数据...");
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
