/*
 * Takes a recharge amount, posts it to the recharge URL and hands the resulting order to online
 * payment. doRecharge cleans and checks the amount. processSuccessResult reads the order number,
 * amount and payment providers from the reply, passes them to PayingOnLineActivity and closes this
 * screen with RESULT_OK.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.NumericEditText;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.ui.activity.shop.PayingOnLineActivity;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 * The amount makes a recharge order on the server, which is then paid online in
 * PayingOnLineActivity like every other order.
 */
public class RechargeActivity extends BaseBussActivity implements View.OnClickListener {

	private NumericEditText et_amount;
	private Button btn_recharge;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setOpenDataToast(false);
		setContentView(R.layout.activity_recharge);
	}

	@Override
	public void initView() {
		super.initView();
		tvTitleName.setText("充值");
		et_amount = (NumericEditText) findViewById(R.id.et_amount_recharge);
		btn_recharge = (Button) findViewById(R.id.btn_common);
		btn_recharge.setText("下一步");
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		btn_recharge.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common:
			doRecharge();
			break;
		default:
			break;
		}
	}

	private void doRecharge() {
		// 去掉千位分隔符
		String amount = et_amount.getText().toString().replace(",", "");
		// After the commas are removed ("1,234.50" becomes "1234.50"), the amount must be
		// non-empty and pass StringUtil.isTureMoney before any request is made.
		if (StringUtil.isEmpty(amount)) {
			ToastUtil.showShort(this, "请输入充值金额！");
			et_amount.requestFocus();
		} else if (!StringUtil.isTureMoney(amount)) {
			ToastUtil.showShort(this, "请输入正确的金额！");
			et_amount.requestFocus();
		} else {
			map.clear();
			// The amount is posted as the cleaned string, not as a parsed number.
			map.put("Amount", amount);
			getServerByPostWithData(map, Constants.RECHARGE_URL, true, true, "正在提交数据...");
		}
	}

	/**
	 * 解析充值订单并跳转到在线支付
	 */
	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		JSONObject dataObject = JsonUtils.getJsonObj(JsonUtils.parseFromJson(res), "Data");
		// The reply's Data object carries SerialNumber, an Amount object and a Providers array;
		// these three together feed the payment screen.
		String serialNumber = JsonUtils.getJsonString(dataObject, "SerialNumber");// 订单号
		JSONObject amountObject = JsonUtils.getJsonObj(dataObject, "Amount");
		String payTypes = "";
		JSONArray payTypesObject = JsonUtils.getJsonArry(dataObject, "Providers");
		try {
			for (int i = 0; i < payTypesObject.length(); i++) {
				// A comma follows each provider name, so ["A", "B"] becomes "A,B," and an empty
				// array leaves "".
				payTypes += payTypesObject.getString(i) + ",";
			}
		} catch (JSONException e) {
			// A JSONException from getString stops the loop, and payTypes keeps the names joined
			// before that point.
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.putExtra("orderNum", serialNumber);
		// allCash is the numeric VCoins value of Amount, while allCashStr is the display text that
		// Utils.getMoneyStr2 builds from the whole Amount object.
		intent.putExtra("allCash", JsonUtils.getJsonDouble(amountObject, "VCoins"));
		intent.putExtra("allCashStr", Utils.getMoneyStr2(amountObject));
		intent.putExtra("payTypes", payTypes);
		IntentUtil.toActivity(intent, this, PayingOnLineActivity.class);
		// RESULT_OK is set before finish, so the caller learns that a recharge order was created
		// even though payment happens in the next screen.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		// For HTTP 400, when parseFailToast returns false, the fixed "recharge failed" toast is
		// shown.
		if (httpCode == 400 && !Utils.parseFailToast(result)) {
			ToastUtil.showShort(this, "充值失败！");
		}
	}
}
