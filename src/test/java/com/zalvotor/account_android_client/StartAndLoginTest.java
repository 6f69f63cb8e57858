/*
 * Drives the splash screen and the login screen under Robolectric and checks which activity each
 * one starts next. It also checks that a good login stores the user token and phone in the app's
 * config, and that a bad login shows the right toast for a missing phone, a missing password or a
 * wrong password.
 */
package com.zalvotor.account_android_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalvotor.account_android_client.ui.activity.shop.ShopMainActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.LoginActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.WelcomeActivity;
import com.zalvotor.account_android_client.util.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The splash, log in and the main frame it opens. */
public class StartAndLoginTest extends AppTestBase {

	/**
	 * Starts the splash and moves the main looper's clock on by three seconds, so work the splash
	 * posted with a delay runs. It then returns the class name of the activity the splash started.
	 * If nothing was started, getNextStartedActivity gives null and this throws.
	 */
	private String nextScreenOfSplash() {
		WelcomeActivity splash = start(WelcomeActivity.class);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void splashOpensLoginWithoutTokenAndMainFrameWithOne() {
		assertEquals(LoginActivity.class.getName(), nextScreenOfSplash());
		// Between the two splash runs only this login changes, so the splash must choose its next
		// screen from the state loginAs leaves behind.
		loginAs("13800000001");
		assertEquals(ShopMainActivity.class.getName(), nextScreenOfSplash());
	}

	@Test
	public void loginWithGoodPasswordOpensMainFrameAndKeepsToken() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_phone_login, "13800000001");
		type(login, R.id.et_pwd_login, "abc123");
		click(login, R.id.btn_login);
		Intent next = waitForStarted(login);
		assertEquals(ShopMainActivity.class.getName(), next.getComponent().getClassName());
		// A missing token reads back as the empty default, so the assert only passes when the
		// store knows the exact token the login saved.
		String token = Utils.getConfigValue(context(), "userToken", "");
		assertNotNull(store.userByToken(token));
		assertEquals("13800000001", Utils.getConfigValue(context(), "userPhone", ""));
	}

	@Test
	public void loginRefusals() {
		LoginActivity login = start(LoginActivity.class);
		// With both fields empty only the phone toast appears, which shows that the phone check
		// runs before the password check.
		click(login, R.id.btn_login);
		assertEquals("请输入手机号!", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_phone_login, "13800000001");
		click(login, R.id.btn_login);
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_pwd_login, "wrong");
		// Drops the earlier toasts so the one awaited next can only come from the failed login.
		ShadowToast.reset();
		click(login, R.id.btn_login);
		waitForToast("手机号或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
