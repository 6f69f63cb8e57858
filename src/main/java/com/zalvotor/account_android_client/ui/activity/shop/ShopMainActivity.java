/*
 * Hosts the main screen as a TabHost with three tabs, each running its own activity: MainActivity,
 * HomeActivity and ShopSelfCenter. One broadcast receiver is registered in onCreate for the
 * "home", "goods_cart" and "selfCenter" actions and unregistered in onDestroy. It lets other
 * screens switch the current tab by index. The back key is intercepted so that it first returns to
 * tab 0. From tab 0, a second press within two seconds ends the process.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.ui.activity.vpurse.MainActivity;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.util.Calendar;

public class ShopMainActivity extends TabActivity {

	/**
	 * Tab tags in the form "tab" plus a digit; the tab change listener parses that digit.
	 */
	private static final String TAB0 = "tab0";
	private static final String TAB1 = "tab1";
	private static final String TAB2 = "tab2";
	private static final String TAB3 = "tab3";
	private static final String TAB4 = "tab4";
	private TabHost tabHost;
	private LoginReceiver receiver;
	/**
	 * Time of the last back press on tab 0. It starts at 0, so the first press always just shows
	 * the hint.
	 */
	private long mExitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_main);
		receiver = new LoginReceiver();
		IntentFilter intentFilter = new IntentFilter("home");
		registerReceiver(receiver, intentFilter);
		IntentFilter filter = new IntentFilter("goods_cart");
		registerReceiver(receiver, filter);
		IntentFilter revoker = new IntentFilter("selfCenter");
		registerReceiver(receiver, revoker);
		initView();
		// 启动更新服务
		Utils.startUpdateService(this);
	}

	protected void initView() {
		tabHost = this.getTabHost();
		View tab_home = LayoutInflater.from(this).inflate(
				R.layout.s_main_tab_pic_and_text, null);
		((ImageView) tab_home.findViewById(R.id.iv_tabImg))
				.setImageResource(R.drawable.s_tab_home_selector);
		((TextView) tab_home.findViewById(R.id.tv_tabText)).setText("智客钱包");
		View tab_purse = LayoutInflater.from(this).inflate(
				R.layout.s_main_tab_pic_and_text, null);
		((ImageView) tab_purse.findViewById(R.id.iv_tabImg))
				.setImageResource(R.drawable.s_tab_shopping_selector);
		((TextView) tab_purse.findViewById(R.id.tv_tabText)).setText("购物");

		View tab_selfcenter = LayoutInflater.from(this).inflate(
				R.layout.s_main_tab_pic_and_text, null);
		((ImageView) tab_selfcenter.findViewById(R.id.iv_tabImg))
				.setImageResource(R.drawable.s_tab_selfcenter_selector);
		((TextView) tab_selfcenter.findViewById(R.id.tv_tabText)).setText("我的");

		// Tabs are indexed in the order they are added: 0 is MainActivity, 1 is HomeActivity and 2
		// is ShopSelfCenter. The third tab carries the TAB4 tag but sits at index 2.
		tabHost.addTab(tabHost
				.newTabSpec(ShopMainActivity.TAB0)
				.setIndicator(tab_home)
				.setContent(new Intent(this, MainActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec(ShopMainActivity.TAB1)
				.setIndicator(tab_purse)
				.setContent(new Intent(this, HomeActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec(ShopMainActivity.TAB4)
				.setIndicator(tab_selfcenter)
				.setContent(new Intent(this, ShopSelfCenter.class)));

		tabHost.setCurrentTab(0);// 设置默认的tab
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// substring(3) drops the "tab" prefix, so "tab1" gives 1. The updateShoppingCar
				// broadcast goes out only when the number is 2.
				int tabNo = Integer.parseInt(tabId.substring(3));
				if (tabNo == 2) {
					// 发送更新购物车
					Intent intent = new Intent();
					intent.setAction("updateShoppingCar");
					sendBroadcast(intent);
				}
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;
		// Only the first down event of a back press is handled here; other keys, and back key
		// repeats and releases, go to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// Away from tab 0, back only switches to tab 0.
			int index = tabHost.getCurrentTab();
			if (index != 0) {
				tabHost.setCurrentTab(0);
			} else {
				// 判断两次按键时间差
				if (Calendar.getInstance().getTimeInMillis() - mExitTime > 2000) {
					// 如果大于两秒，则不退出
					ToastUtil.showShort(this, "再按一次退出应用!");
					// 重置用户角色
					Utils.setConfigValue(this, "userRole", "0");
					mExitTime = Calendar.getInstance().getTimeInMillis();// 记录第一次点击时间
				} else {
					// A second press 1500 ms after the first ends the process. A press 2500 ms
					// after the first shows the hint again and restarts the timer.
					int pid = android.os.Process.myPid();
					if (pid != 0) {
						android.os.Process.killProcess(pid);// 退出程序
					}

				}

			}
		} else {
			flag = super.dispatchKeyEvent(event);// 其他按键交给父类处理
		}

		// true consumes the back press so the superclass never sees it.
		return flag;
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// A single unregister removes the receiver for all three actions it was registered for.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	// 广播接收器
	private class LoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Maps each action to a tab index: home to 0, goods_cart to 1 and selfCenter to 2.
			if ("home".equals(intent.getAction())) {
				tabHost.setCurrentTab(0);
			}

			if ("goods_cart".equals(intent.getAction())) {
				tabHost.setCurrentTab(1);
			}

			if ("selfCenter".equals(intent.getAction())) {
				tabHost.setCurrentTab(2);
			}

		}
	}

}
