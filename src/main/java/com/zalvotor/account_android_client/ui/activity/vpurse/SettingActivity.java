/*
 * Drives the settings screen. Rows open the account-safety, message-setting and about screens, the
 * update row starts CheckVersionService, and the logout button opens a bottom popup whose exit
 * choice turns push off and logs out. Two toggles store the is_debug config value and then kill
 * the app's process after a second, so the chosen environment applies only on the next start.
 * Logout clears the shared preferences, opens LoginActivity, signs the analytics profile off and
 * calls MainApplication.finishActivity, in that order. onClick also handles ensure and cancel ids
 * for the alert popup.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.MainApplication;
import com.zalvotor.account_android_client.component.MyAlertPop;
import com.zalvotor.account_android_client.service.CheckVersionService;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @ClassName: SettingActivity
 * @Description: 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private Context _context;
	private TextView tv_title;
	private Button btn_logout;
	private ToggleButton tb_nei,tb_wai;
	private LinearLayout ll_wai,ll_nei;
	private ImageView iv_back;
	// 账户安全
	private TextView tv_account_safe;
	// 消息通知
	private TextView tv_msg_notify;
	// 关于智客
	private TextView tv_about_app;
	// 版本更新
	private TextView tv_versionm_update;
	// 确认提示框
	private MyAlertPop popupWindow;
	/**
	 * Chooses what the alert's ensure button does: true runs logout and false runs the version
	 * check. The logout button sets it to true.
	 */
	private boolean popWindowFalg;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		_context = this;
		setContentView(R.layout.activity_setting);
		LogUtil.i("DeviceInfo", Utils.getDeviceInfo(this));
	}

	@Override
	public void initView() {
		super.initView();
		tv_title = (TextView) findViewById(R.id.tv_content_center_title_bar);
		tv_title.setText("设置");
		iv_back = (ImageView) findViewById(R.id.iv_back_left_title_bar);
		btn_logout = (Button) findViewById(R.id.btn_common);
		btn_logout.setEnabled(true);
		btn_logout.setText("退出登录");
		tv_account_safe = (TextView) findViewById(R.id.tv_account_safe_setting);
		tv_msg_notify = (TextView) findViewById(R.id.tv_msg_notify_setting);
		tv_about_app = (TextView) findViewById(R.id.tv_about_app_setting);
		tv_versionm_update = (TextView) findViewById(R.id.tv_viesion_update_setting);
		tb_nei=(ToggleButton) findViewById(R.id.tb_nei);
		tb_wai=(ToggleButton) findViewById(R.id.tb_wai);
		ll_nei=(LinearLayout) findViewById(R.id.ll_nei);
		ll_wai=(LinearLayout) findViewById(R.id.ll_wai);
		ll_nei.setVisibility(View.GONE);
		ll_wai.setVisibility(View.GONE);
		// A missing is_debug value defaults to true. The boolean is turned into text and compared
		// with the string true, so the inner-network toggle starts checked unless false was
		// stored.
		String is_debug=Utils.getConfigValue("is_debug", true)+"";
		if("true".equals(is_debug)){
			tb_nei.setChecked(true);
			tb_wai.setChecked(false);
		}else{
			tb_nei.setChecked(false);
			tb_wai.setChecked(true);
		}
	}

	/**
	 * Schedules a kill of this app's own process on the calling thread's looper one second later,
	 * so each toggle click ends in a process exit rather than an in-place switch.
	 */
	private void quit(){
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				int id = android.os.Process.myPid();
				 if (id != 0) {
	                   android.os.Process.killProcess(id);
	               }
			}
		}, 1000);
		
	}
	
	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		tv_account_safe.setOnClickListener(this);
		tv_msg_notify.setOnClickListener(this);
		tv_about_app.setOnClickListener(this);
		tv_versionm_update.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		tb_nei.setOnClickListener(this);
		tb_wai.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_account_safe_setting:
			IntentUtil.toActivity(intent, SettingActivity.this, AccountSafeActivity.class);
			break;
		case R.id.tv_msg_notify_setting:
			IntentUtil.toActivity(intent, SettingActivity.this, MsgSettingActivity.class);
			break;
		case R.id.tv_viesion_update_setting:
			checkVersionUpdate();
			break;
		case R.id.tv_about_app_setting:
			IntentUtil.toActivity(intent, SettingActivity.this, AboutAppActivity.class);
			break;
		case R.id.tb_nei:
			// ToggleButton flips its state before onClick runs, so isChecked here is the new
			// state.
			if(tb_nei.isChecked()){
		    	Utils.setConfigValue("is_debug", true);//是否启用调试
				ToastUtil.showShort("当前为内网环境，重启后生效！");
			}else{
				Utils.setConfigValue("is_debug", true);
				ToastUtil.showShort("默认为内网测试，重启后生效！");
			}
			quit();
			break;
		case R.id.tb_wai:
			if(tb_wai.isChecked()){
		    	Utils.setConfigValue("is_debug", false);//是否启用调试
				ToastUtil.showShort("当前为外网环境，重启后生效！");
			}else{
				Utils.setConfigValue("is_debug", true);
				ToastUtil.showShort("外网环境已关闭，默认为内网测试！");
			}
			quit();
			break;
		case R.id.btn_common:// 退出账户
			popWindowFalg = true;
			showPopwindow();
			break;
		case R.id.tv_cancle_dailog:// 点击取消
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		case R.id.tv_ensure_dailog:// 点击确认
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			if (popWindowFalg) {
				doLogout();
			} else {
				checkVersionUpdate();
			}
			break;
		case R.id.iv_back_left_title_bar:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Each tap sends a new start request to CheckVersionService, which does the actual check.
	 */
	private void checkVersionUpdate() {
		Intent in = new Intent();
		in.setClass(SettingActivity.this, CheckVersionService.class);
		startService(in);
	}// End of checkVersionUpdate
	private void doLogout(){
		// commit writes the cleared preferences synchronously, before LoginActivity is opened.
		Utils.getPreferencesInstance(_context).edit().clear().commit();
		IntentUtil.toActivity(intent, SettingActivity.this, LoginActivity.class);
		// 关闭友盟用户账号统计功能
		MobclickAgent.onProfileSignOff();
		// Comes last, after the login screen has been requested.
		MainApplication.finishActivity();
	}
	private void showPopwindow() {
		// 利用layoutInflater获得View
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_exit, null);
		// A new popup is built on every call, full width and as tall as its content.
		final PopupWindow window = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow可获得焦点
		window.setFocusable(true);

		// 0xb0000000 is black with alpha 0xb0, which gives the popup a translucent dark
		// background.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		window.setBackgroundDrawable(dw);
		// 设置PopupWindow的动画
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 设置popWindow的显示和消失动画
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 在底部显示
		window.showAtLocation((View) ((Activity) _context).findViewById(R.id.ll_exit), Gravity.BOTTOM, 0, 0);

		// 退出与取消按钮的点击事件
		TextView tv_exit = (TextView) view.findViewById(R.id.tv_exit);
		tv_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (window.isShowing()) {
					window.dismiss();
				}
				// Push is turned off before logout clears the preferences and leaves the screen.
				openPush(false);
				doLogout();
			}
		});
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		// Cancel only closes the popup; popWindowFalg stays as the logout button set it.
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (window.isShowing()) {
					window.dismiss();
				}
			}
		});
	}
}
