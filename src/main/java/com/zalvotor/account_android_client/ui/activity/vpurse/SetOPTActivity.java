/*
 * Binds the OTP token for the signed-in phone in a two-step server exchange. The confirm button
 * sends a PUT to the bind endpoint. If the server answers 400 with NeedSMSCode, an SMS popup
 * opens; the user requests a code (a GET that starts a countdown) and confirms it, which repeats
 * the PUT with that code. On success the returned OTPSalt is stored through PwdCodeDao, the bind
 * flag is saved, and the screen moves on to the scan, quick-login or payment screen chosen by
 * targetClass, then finishes. The single requestFlag field tells the shared response callbacks
 * which request they are answering.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.PwdCode;
import com.zalvotor.account_android_client.bean.Saltbean;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.BaseMsgpop;
import com.zalvotor.account_android_client.component.MyTextWatcher;
import com.zalvotor.account_android_client.dataHepler.PwdCodeDao;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.MyCountTimer;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;
import com.zxing.activity.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 绑定智客宝令
 */
public class SetOPTActivity extends BaseBussActivity implements View.OnClickListener {
	private Button btn_post;
	private Button btn_get_code;
	private Button btn_clear;
	private LinearLayout ll_code;
	private EditText et_code;
	private String code=null;
	private String message;
	/**
	 * 1001 marks the SMS-code request and 1002 the bind request. It is overwritten each time a
	 * request starts, so every response is handled as the type of the most recent request.
	 */
	private int requestFlag = 1001;
	private PwdCodeDao dao = null;
	private PwdCode bean = null;
	private int seconds = 0;
	private BaseMsgpop baseMsgpop;
	private MyCountTimer countTimer;
	private String userPhone;
	// 标识跳转到哪个指定的类，1-扫码 2-快捷登录 3-付款
	private int targetClass = 0;
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		setOpenDataToast(false);
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_opt);
		// When the extra is missing the value defaults to 1, so callers that pass nothing go on to
		// the scan screen after binding.
		targetClass = getIntent().getIntExtra("targetClass", 1);
		dao = new PwdCodeDao(SetOPTActivity.this);
		bean = dao.queryData(Utils.getConfigValue(this, "userPhone", ""));
		baseMsgpop = new BaseMsgpop(SetOPTActivity.this, this);
		// The SMS request and the bind query use the baseUserPhone value, while the DAO lookup
		// above and the insert after binding read the userPhone key.
		userPhone = Utils.getConfigValue(SetOPTActivity.this, "baseUserPhone", "");
	}

	@Override
	public void initView() {
		super.initView();
		tvTitleName.setText("开启智客宝令");
		ll_code = (LinearLayout) findViewById(R.id.ll_code_opt);
		// et_code is the popup's input field, not a view in this layout, so the focus and text
		// listeners below act on the popup's input.
		et_code = baseMsgpop.getEtInput();
		btn_clear = (Button) findViewById(R.id.btn_clear_opt);
		btn_get_code = (Button) findViewById(R.id.btn_code_opt);
		// 键盘焦点事件处理
		et_code.setOnFocusChangeListener(new MyTextWatcher(ll_code, btn_clear, R.drawable.rect_shade_red,
				R.drawable.rect_shade_gray));
		et_code.addTextChangedListener(new MyTextWatcher(btn_clear));
		btn_post = (Button) findViewById(R.id.btn_common);
		btn_post.setEnabled(true);
		btn_post.setText("确认开启");
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		btn_post.setOnClickListener(this);
		btn_clear.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
		// 短信弹窗关闭时清空验证码
		baseMsgpop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Clearing on dismiss makes the popup start empty the next time a 400 response
				// reopens it.
				et_code.setText("");
			}
		});
	}
	
	/**
	 * 获取验证码
	 */
	private void getMsgCode() {
		requestFlag = 1001;
		getServerByGetWithData(Constants.BASE_MSG_CODE + userPhone, true, true, "正在发送验证码...");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clear_opt:
			et_code.setText("");
			btn_clear.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_common:// 绑定
			doOTPSet();
			break;
		case R.id.btn_code_opt:
		case R.id.btn_code_msg_dialog:
			getMsgCode();
			break;
		case R.id.tv_cancle_msg_dailog:
			if (baseMsgpop.isShowing()) {
				baseMsgpop.dismiss();
				et_code.setText("");
			}
			break;
		case R.id.tv_ensure_msg_dailog:
			code = baseMsgpop.getEtInput().getText().toString();
			if (StringUtil.isEmpty(code)) {
				ToastUtil.showShort(SetOPTActivity.this, "验证码不能为空！请点击获取！");
				et_code.requestFocus();
			} else if(code.length()<6){
				ToastUtil.showShort(SetOPTActivity.this, "验证码必须是6位数字！");
				et_code.requestFocus();
			}else{
				if (baseMsgpop.isShowing()) {
					baseMsgpop.dismiss();
				}
				doOTPSet();
			}
			break;
		case R.id.iv_back_left_title_bar:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		if (requestFlag == 1001) {// 获取验证码
			try {
				// Data.Seconds sets the countdown. A value of 60 gives a 60000 ms timer on the
				// popup's SMS button, which is disabled when the timer starts.
				seconds = Integer.parseInt(JsonUtils.getJsonString(
						JsonUtils.getJsonObj(new JSONObject(res), "Data"), "Seconds"));
				ToastUtil.showShort(_context, "验证码已经发送，请注意查收。");
				countTimer = new MyCountTimer(baseMsgpop.getBtnConfirmSms(), seconds * 1000);
				countTimer.start();
				baseMsgpop.getBtnConfirmSms().setEnabled(false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestFlag == 1002) {// 设置令牌
			JSONObject dataJsonObject = JsonUtils.getJsonObj(JsonUtils.parseFromJson(res), "Data");
			Saltbean code = new Saltbean();
			code.setOTPSalt(JsonUtils.getJsonString(dataJsonObject, "OTPSalt"));
			// Navigation and finish run only when InsertData returns a positive row id; the bind
			// flag on the next line is written before that check.
			long i = dao.InsertData(code.getOTPSalt(), Utils.getConfigValue(_context, "userPhone", ""));
			Utils.setConfigValue(_context, "bind", true);
			if (i > 0) {
			switch (targetClass) {
			case 1:
				IntentUtil.toActivity(intent, _context, CaptureActivity.class);
				break;
			case 2:
				IntentUtil.toActivity(intent, _context, FastLoginActivity.class);
				break;
			case 3:
				IntentUtil.toActivity(intent, _context, FuActivity.class);
				break;
			// Values outside 1 to 3 open no screen, but the toast and finish below still run.
			default:
				break;
			}
			ToastUtil.showLong(_context, "绑定成功！");
			finish();
		}
		}
	}

	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		if ((requestFlag == 1002) && (httpCode == 400)) {// 开启智客宝令如果从未开启过的验证方式
			try {
				JSONObject jsonObject = JsonUtils.parseFromJson(result);
				// getBoolean throws JSONException when NeedSMSCode is absent. That exception is
				// caught below, so a 400 without the field opens no popup.
				if (jsonObject != null && jsonObject.getBoolean("NeedSMSCode")) {
					baseMsgpop.getEtInput().setText("");
					baseMsgpop.showAtLocation(btn_post, Gravity.CENTER, 0, 0);
					String message = jsonObject.getString("Message");
					ToastUtil.showShort(_context, message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if ((requestFlag == 1001) && (httpCode == 400)) {
			String message = JsonUtils.getJsonString(JsonUtils.parseFromJson(result), "Message");
			ToastUtil.showShort(_context, message);
		}
	}
	
	/**
	 * 设置开启智客宝令
	 */
	private void doOTPSet() {
		requestFlag = 1002;
		map.clear();
		map.put("Device", Utils.getPhoneModel());
		// On the first bind attempt code is still null, so string concatenation puts the text null
		// into the SMSCode parameter. After a confirmed popup it carries the entered code.
		getServerByPut(map, Constants.BINDOTP+"?SMSCode="+code+"&SMSCellPhoneNumber="+userPhone, true, true, "正在请求服务器...");
		
	}
}
