/*
 * Splash screen that shows full screen with the app's version name. After a 2000 ms delay it goes
 * to LoginActivity if no "userToken" is stored, or to ShopMainActivity otherwise, and closes
 * itself in both cases. It also sets the analytics agent's encryption and debug mode from
 * Constants.IS_DEBUG.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.activity.shop.ShopMainActivity;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends BaseActivity {

	/**
	 * Set to this activity in onCreate and used by the delayed Runnable to read config and start
	 * the next screen.
	 */
	private Activity _context;// 上下文
	protected ImageLoader imageLoader = ImageLoader.getInstance();// imageloader

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		
		TextView tv_version_code = (TextView) findViewById(R.id.tv_version_code);
		String version = Utils.getVersionName(_context);
		// When no version name comes back, the label keeps its layout text.
		if (version != null) {
			tv_version_code.setText(version);
		}
		// The token is read when the 2000 ms delay ends, not at creation, so the check sees the
		// stored value at that moment.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				String userToken = Utils.getConfigValue(_context,
						"userToken", "");
				// An empty or missing token leads to login; any stored token leads to the shop
				// home page.
				if (StringUtil.isEmpty(userToken)) {// token为空
					// 跳转到登陆页面
					IntentUtil.toActivity(intent, _context, LoginActivity.class);
					finish();
				} else {// token不为空
					// 跳转到购物首页面
					IntentUtil.toActivity(intent, _context,
							ShopMainActivity.class);
					finish();
				}
			}
		}, 2000);
		// Encryption is on and debug mode off when IS_DEBUG is false, and the reverse when it is
		// true.
		MobclickAgent.enableEncrypt(!Constants.IS_DEBUG);
		MobclickAgent.setDebugMode(Constants.IS_DEBUG);
	}

}
