/*
 * Payment screen where the user enters an amount and an optional remark and confirms in a popup.
 * doPostData then posts the remark and a token built by RsaHelper.RasUtil from connectionID and
 * the amount to Constants.CREATE_DETAIL. On success it shows a toast, returns the response's
 * "orderID" to the caller with RESULT_OK and closes. The pay button follows whether the amount
 * field has text. doPostZpier captures the amount and remark into fields that doPostData and
 * retries reuse.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.MyAlertPop;
import com.zalvotor.account_android_client.component.MyTextWatcher;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.RsaHelper;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ZpierActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_zpier, btn_clear;
	private EditText et_trash, et_lable;
	private LinearLayout ll_trash, ll_lable;
	/**
	 * Amount with commas removed and the remark text, both captured in doPostZpier; doPostData and
	 * any retry send these stored values, not the fields' current contents.
	 */
	private String trash, lable;
	private TextView tv_title;
	private ImageView iv_back;
	/**
	 * Created anew on each valid pay attempt in doPostZpier, so the dialog cases in onClick only
	 * occur after one has been shown.
	 */
	private MyAlertPop popupWindow;
	private String connectionID = "";

	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_zpier);
	}

	public void initView() {
		super.initView();
		iv_back = (ImageView) findViewById(R.id.iv_back_left_title_bar);
		tv_title = (TextView) findViewById(R.id.tv_content_center_title_bar);
		tv_title.setText("付款码信息");
		et_trash = (EditText) findViewById(R.id.et_trash_ziper);
		et_lable = (EditText) findViewById(R.id.et_lable_ziper);
		ll_trash = (LinearLayout) findViewById(R.id.ll_trash_ziper);
		ll_lable = (LinearLayout) findViewById(R.id.ll_lable_ziper);
		btn_zpier = (Button) findViewById(R.id.btn_common);
		btn_clear = (Button) findViewById(R.id.btn_clear_ziper);
		btn_zpier.setText("付款");
		// The amount row's focus watcher is given the clear button, while the remark row's gets
		// null.
		et_trash.setOnFocusChangeListener(new MyTextWatcher(ll_trash, btn_clear,
				R.drawable.rect_shade_red, R.drawable.rect_shade_gray));
		et_trash.addTextChangedListener(new MyTextWatcher(btn_clear));
		et_lable.setOnFocusChangeListener(new MyTextWatcher(ll_lable, null,
				R.drawable.rect_shade_red, R.drawable.rect_shade_gray));
		et_trash.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Pay is enabled only while the amount has text, so the button cannot start
				// doPostZpier on an empty field.
				if (s.length() > 0) {
					btn_zpier.setEnabled(true);
				} else {
					btn_zpier.setEnabled(false);
				}
			}
		});
	}

	public void BindComponentEvent() {
		super.BindComponentEvent();
		iv_back.setOnClickListener(this);
		btn_clear.setOnClickListener(this);
		btn_zpier.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common:
			doPostZpier();
			break;
		case R.id.btn_clear_ziper:
			// Clearing the text also disables pay through the watcher above, since
			// afterTextChanged sees length 0.
			et_trash.setText("");
			btn_clear.setVisibility(View.INVISIBLE);
			break;
		case R.id.tv_cancle_dailog:// 取消
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		case R.id.tv_ensure_dailog:// 确认
			doPostData();
			break;
		case R.id.iv_back_left_title_bar:// 返回
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void doPostData() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		map.clear();

		map.put("remark", lable);
		// The token input joins connectionID and the amount with "|"; for example, id "c1" and
		// amount "12.5" give "c1|12.5" before RsaHelper.RasUtil is applied.
		String token = RsaHelper.RasUtil(connectionID + "|" + trash);
		map.put("token", token);
		getServerByPost(map, Constants.CREATE_DETAIL, true, true, "正在提交数据...");
	}

	@Override
	protected void reQuest() {
		super.reQuest();
		// A retry resends the stored remark and the stored amount, so edits made after confirming
		// are not picked up.
		doPostData();
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		// The toast shows before parsing, so it appears whatever the response holds; the result is
		// set and the screen closed only when the response parses as JSON.
		ToastUtil.showShort(this, "付款成功！");
		try {
			JSONObject jsonObject = new JSONObject(res);
			intent = new Intent();
			intent.putExtra("orderID",
					JsonUtils.getJsonString(jsonObject, "orderID"));
			setResult(RESULT_OK, intent);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 付款
	 */
	private void doPostZpier() {
		// Commas are removed before the checks, so "1,234.50" is validated and sent as "1234.50".
		// The length limit counts that stripped text, so any amount of 10 or more characters, the
		// decimal point included, is refused after StringUtil.isTureMoney passes.
		trash = et_trash.getText().toString().replace(",", "");
		lable = et_lable.getText().toString();
		if (!StringUtil.isTureMoney(trash)) {
			ToastUtil.showShort(this, "请输入正确的金额！");
			et_trash.requestFocus();
		} else if (trash.length() >= 10) {
			ToastUtil.showShort(this, "转账金额在9位以下 !");
			et_trash.requestFocus();
		} else {

			CloseInputMethod();
			popupWindow = new MyAlertPop(_context, ZpierActivity.this,
					"温馨提示", "确认付款:" + et_trash.getText().toString(), "付款");
			popupWindow.showAtLocation(btn_zpier, Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, MainActivity is opened and this screen is finished.
		super.onBackPressed();
		IntentUtil.toActivity(intent, this, MainActivity.class);
		finish();
	}
}
