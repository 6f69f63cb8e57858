/*
 * Shows a rotating six-part one-time code for the logged-in user. If PwdCodeDao holds a salt for
 * the stored user phone, initData shows the code panel and starts a one-second timer. Its ticks
 * pass through handler, which counts down and redraws the code each cycle from an MD5 of the salt,
 * the UTC time and hunxiao. Otherwise refresh requests a verification code (requestFlag 1001) and
 * opens a dialog prefilled with it; confirming posts the code for binding (1002). After binding,
 * the returned salt is saved, bind is set in config and the code panel starts.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.CodeBean;
import com.zalvotor.account_android_client.bean.PwdCode;
import com.zalvotor.account_android_client.bean.Saltbean;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.dataHepler.PwdCodeDao;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.util.GsonUtil;
import com.zalvotor.account_android_client.util.MD5Util;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.ThemeUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.UtcUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class FastLoginActivity extends BaseBussActivity {

	private static final int SCANNIN_GREQUEST_CODE = 101;
	/**
	 * Constant mixed into every code hash together with the salt and the time.
	 */
	String hunxiao = "<OTP_MIX_SECRET>";
	private TextView tv_one;
	private Dialog alertSalt;
	Timer timer = new Timer();
	private TextView tv_second;
	/**
	 * Seconds counter shared by the timer thread, which increments it, and the handler, which
	 * shows 60 - time and redraws the code when it reaches 60.
	 */
	private int time = 0;
	PwdCodeDao dao = null;
	/**
	 * Stored record for the user phone; it is reloaded before each code so a newly bound salt is
	 * used.
	 */
	PwdCode bean = null;
	private LinearLayout ll_content_code;
	private TextView tv_five;
	private TextView tv_four;
	private TextView tv_three;
	private TextView tv_six;
	private TextView tv_two;
	EditText et_otp_code;
	/**
	 * 1001 marks the send-verification-code request made by refresh, 1002 the bind request from
	 * the dialog; processSuccessResult branches on it.
	 */
	private int requestFlag = 1001;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				// Trace: time 45 shows 15; at 60 the counter resets and a new code is drawn; the
				// next tick makes time 1 and shows 59.
				if (time < 60) {
					tv_second.setText(60 - time + "");
				} else if (time > 61) {
					time = 0;
					tv_second.setText(time + "");
				} else if (time == 60) {
					time = 0;
					try {
						RandomCode();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			super.handleMessage(msg);
		}
	};

	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			// Runs on the timer thread: the counter is incremented here and the UI update is
			// posted to handler on the main thread.
			time++;
			handler.sendMessage(message);

		}
	};

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_tab_qdcode);
		dao = new PwdCodeDao(_context);
		// Loads the record saved under the userPhone config value; a missing record or salt makes
		// initData show the enable prompt instead of codes.
		bean = dao.queryData(Utils.getConfigValue(_context, "userPhone", ""));
	}

	@Override
	protected void refresh() {
		super.refresh();
		requestFlag = 1001;
		closeDataToast();
		ll_content_code.setVisibility(View.GONE);
		// Asks the server to send a verification code and hides the code panel until binding
		// succeeds.
		getServerByGet(Constants.SENDOTPCODE, false, true, null);
	}

	@Override
	public void initData() {
		super.initData();
		tv_one = (TextView) findViewById(R.id.tv_one);
		tv_two = (TextView) findViewById(R.id.tv_two);
		tv_three = (TextView) findViewById(R.id.tv_three);
		tv_four = (TextView) findViewById(R.id.tv_four);
		tv_five = (TextView) findViewById(R.id.tv_five);
		tv_six = (TextView) findViewById(R.id.tv_six);
		tv_second = (TextView) findViewById(R.id.tv_second_baoling);
		// ll_content_code is bound in initView, so initView must already have run.
		if (bean != null && bean.getSalt() != null) {
			closeDataToast();
			ll_content_code.setVisibility(View.VISIBLE);

			initTime();
		} else {

			int drawableId = ThemeUtil.getCloseOrOpenBg(0);
			showDataToastImg(drawableId, "点击开启智客宝令！");

		}

	}

	private void visibleView() {
		ll_content_code.setVisibility(View.VISIBLE);

		initTime();
	}

	@Override
	public void initView() {
		super.initView();
		tvTitleName.setText("智客宝令");
		ll_content_code = (LinearLayout) findViewById(R.id.ll_content_code);
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();

	}

	private void initTime() {
		// Calendar 取得时间秒
		time = Calendar.getInstance().get(Calendar.SECOND);
		try {
			RandomCode();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A TimerTask can be scheduled only once, so a second initTime call on the same activity
		// throws IllegalStateException; the task fires at once, then every 1000 ms.
		timer.schedule(task, 0, 1000);

	}

	private void RandomCode() throws Exception {
		bean = dao.queryData(Utils.getConfigValue(_context, "userPhone", ""));
		// The hash input is salt + UTC time string + hunxiao; each digit view calls getMD5 on that
		// same input and takes elements 0 to 5 in turn.
		String code = bean.getSalt() + UtcUtil.getUTCTimeStr() + hunxiao;
		tv_one.setText(MD5Util.getMD5(code, "utf-8")[0] + "");
		tv_two.setText(MD5Util.getMD5(code, "utf-8")[1] + "");
		tv_three.setText(MD5Util.getMD5(code, "utf-8")[2] + "");
		tv_four.setText(MD5Util.getMD5(code, "utf-8")[3] + "");
		tv_five.setText(MD5Util.getMD5(code, "utf-8")[4] + "");
		tv_six.setText(MD5Util.getMD5(code, "utf-8")[5] + "");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void ShowSaltPopWindow() {
		alertSalt = new Dialog(this, R.style.update_dialog_style);
		View view = View.inflate(this, R.layout.dialog_salt, null);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancle_dailog);
		TextView tv_ensure = (TextView) view.findViewById(R.id.tv_ensure_dailog);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title_dialog);
		et_otp_code = (EditText) view.findViewById(R.id.et_fans_phone);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling leaves the account unbound and brings back the enable prompt.
				showDataLoad();
				int drawableId = ThemeUtil.getCloseOrOpenBg(0);
				showDataToastImg(drawableId, "点击开启智客宝令！");
				alertSalt.dismiss();

			}
		});
		tv_ensure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a non-empty code is posted; VerifyCode and Device go through the inherited
				// map to the bind endpoint, with requestFlag set to 1002.
				if (!StringUtil.isEmpty(et_otp_code.getText().toString())) {
					requestFlag = 1002;
					map.put("VerifyCode", et_otp_code.getText().toString());
					map.put("Device", Utils.getPhoneModel());
					getServerByPost(map, Constants.BINDOTP, true, true, null);
				} else {
					ToastUtil.showShort(_context, "请输入验证码!");
				}

			}
		});
		alertSalt.setContentView(view);
		// Not cancellable, so the dialog closes only through its two buttons or a successful bind.
		alertSalt.setCancelable(false);
		alertSalt.show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (alertSalt != null) {

			alertSalt.isShowing();
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void reQuest() {
		super.reQuest();

	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		if (requestFlag == 1001) {
			// et_otp_code exists only after ShowSaltPopWindow has inflated the dialog, so the
			// popup must be shown before the returned code is filled in.
			CodeBean code = GsonUtil.fromJson(res, CodeBean.class);
			if (code != null) {
				ToastUtil.showLong(_context, "验证码已经发送，请注意查看。");
				ShowSaltPopWindow();
				et_otp_code.setText(code.getCode());
			}
		} else {
			// Any reply other than the 1001 one is taken as the bind result: the salt is stored
			// under the user phone, bind is set true, and the code panel and timer start.
			Saltbean code = GsonUtil.fromJson(res, Saltbean.class);
			if (code != null) {
				alertSalt.dismiss();
				closeDataToast();

				dao.InsertData(code.getOTPSalt(), Utils.getConfigValue(_context,
						"userPhone", ""));
				Utils.setConfigValue(_context, "bind", true);
				visibleView();
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Cancels the timer and drops pending tick messages so the handler no longer updates views
		// after the activity is gone.
		timer.cancel();
		handler.removeMessages(1);
		super.onDestroy();
	}

}
