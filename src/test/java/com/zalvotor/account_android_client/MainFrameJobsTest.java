/*
 * Exercises the main tab frame and two of its tabs, the wallet home and the self-center page.
 * Robolectric's TabHost only records each tab's intent, so tests read that intent through tab()
 * and start the tab's activity from it themselves. The wallet tests wait until a rate has been
 * saved locally before clicking entries, and the self-center test waits for its real-name label
 * before asserting the other labels. Store edits made during a test (IsVip, BoundDevice, new
 * orders) change where an entry leads or what the next reload shows.
 */
package com.zalvotor.account_android_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.zalvotor.account_android_client.dataHepler.PwdCodeDao;
import com.zalvotor.account_android_client.service.CheckVersionService;
import com.zalvotor.account_android_client.ui.activity.shop.HomeActivity;
import com.zalvotor.account_android_client.ui.activity.shop.OrderShowActivity;
import com.zalvotor.account_android_client.ui.activity.shop.ShopMainActivity;
import com.zalvotor.account_android_client.ui.activity.shop.ShopSelfCenter;
import com.zalvotor.account_android_client.ui.activity.vpurse.CardsVVActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.MainActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.ServiceAgreementActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.SetOPTActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.TransTypeActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.UnionCardListActivity;
import com.zalvotor.account_android_client.util.Utils;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The main frame's tabs, the wallet home and the "我" tab. */
public class MainFrameJobsTest extends AppTestBase {

	private static final String PHONE = "13800000001";

	@Test
	public void tabsSwitchBackGoesHomeThenExitsAndBroadcastsPickTabs() {
		loginAs(PHONE);
		// A fixed pid lets the test check that the third back press kills this very process.
		ShadowProcess.setPid(4321);
		ShopMainActivity main = start(ShopMainActivity.class);
		// Starting the frame fires the version check service.
		assertEquals(CheckVersionService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		TabHost tabs = main.getTabHost();
		assertEquals(MainActivity.class.getName(), tab(main).getComponent().getClassName());
		tabs.setCurrentTab(2);
		assertEquals(ShopSelfCenter.class.getName(), tab(main).getComponent().getClassName());
		assertEquals("我的", ((TextView) shadowOf(shadowOf(tabs).getCurrentTabSpec()).getIndicatorAsView().findViewById(R.id.tv_tabText)).getText());

		// From tab 2, the first back returns to tab 0, the second only shows a toast, and the
		// third kills the process.
		back(main);
		assertEquals(0, tabs.getCurrentTab());
		back(main);
		assertEquals("再按一次退出应用!", ShadowToast.getTextOfLatestToast());
		assertEquals("0", Utils.getConfigValue(main, "userRole", ""));
		back(main);
		assertTrue(ShadowProcess.wasKilled(4321));

		// Broadcasts with these actions pick tabs: goods_cart makes the current tab show
		// HomeActivity, selfCenter selects tab 2 and home selects tab 0.
		main.sendBroadcast(new Intent("goods_cart"));
		idle();
		assertEquals(HomeActivity.class.getName(), tab(main).getComponent().getClassName());
		main.sendBroadcast(new Intent("selfCenter"));
		idle();
		assertEquals(2, tabs.getCurrentTab());
		main.sendBroadcast(new Intent("home"));
		idle();
		assertEquals(0, tabs.getCurrentTab());
	}

	@Test
	public void walletHomeKeepsRatesAndOpensItsEntries() {
		JsonObject user = loginAs(PHONE);
		MainActivity wallet = start(MainActivity.class, tab(start(ShopMainActivity.class)));
		// Waits for one rate to be written before checking all three rates and the payment
		// password flag.
		waitFor(() -> !Utils.getConfigValue(wallet, "RateOfCashoutManagementFee", "").isEmpty());
		assertEquals("0.5%", Utils.getConfigValue(wallet, "RateOfTransferPoundage", ""));
		assertEquals("1.0%", Utils.getConfigValue(wallet, "RateOfCashoutPoundage", ""));
		assertEquals("0.2%", Utils.getConfigValue(wallet, "RateOfCashoutManagementFee", ""));
		assertTrue(Utils.getConfigValue(wallet, "PasswordForPaymentCreated", false));

		click(wallet, R.id.p_main_zhuanzhang);
		assertEquals(TransTypeActivity.class.getName(), waitForStarted(wallet).getComponent().getClassName());
		// Without IsVip the shopping card entry opens the service agreement; after IsVip is set on
		// the user it opens CardsVVActivity.
		click(wallet, R.id.tv_shopping_card);
		assertEquals(ServiceAgreementActivity.class.getName(), waitForStarted(wallet).getComponent().getClassName());
		user.addProperty("IsVip", true);
		click(wallet, R.id.tv_shopping_card);
		assertEquals(CardsVVActivity.class.getName(), waitForStarted(wallet).getComponent().getClassName());
	}

	@Test
	public void scanNeedsTheTokenBoundToThisDevice() {
		JsonObject user = loginAs(PHONE);
		MainActivity wallet = start(MainActivity.class, tab(start(ShopMainActivity.class)));
		waitFor(() -> !Utils.getConfigValue(wallet, "RateOfCashoutManagementFee", "").isEmpty());
		click(wallet, R.id.iv_scanning);
		Intent toBind = waitForStarted(wallet);
		assertEquals(SetOPTActivity.class.getName(), toBind.getComponent().getClassName());
		// With no code stored on the device, scanning goes to SetOPTActivity with targetClass 1.
		assertEquals(1, toBind.getIntExtra("targetClass", 0));

		// Once a code is stored locally, the store's BoundDevice decides: another device's name is
		// refused with a toast, and Build.MODEL lets the scan open CaptureActivity.
		new PwdCodeDao(wallet).InsertData("JBSWY3DPEHPK3PXP", PHONE);
		user.addProperty("BoundDevice", "另一台手机");
		click(wallet, R.id.iv_scanning);
		assertEquals(SetOPTActivity.class.getName(), waitForStarted(wallet).getComponent().getClassName());
		assertEquals("宝令异地绑定，请重新开启！", ShadowToast.getTextOfLatestToast());

		user.addProperty("BoundDevice", Build.MODEL);
		click(wallet, R.id.iv_scanning);
		assertEquals(CaptureActivity.class.getName(), waitForStarted(wallet).getComponent().getClassName());
	}

	@Test
	public void selfCenterShowsTheAccountAndOpensItsEntries() throws InterruptedException {
		JsonObject user = loginAs(PHONE);
		user.addProperty("VPoints", 120);
		user.addProperty("SCoins", 30.5);
		user.addProperty("FCoins", 8);
		user.addProperty("IDCardNumber", "110101199001011234");
		// Adds three orders for UserId 1, the same id the card count below filters on; the order
		// tab counts are checked against them.
		for (int status : new int[]{0, 0, 200}) {
			JsonObject order = new JsonObject();
			order.addProperty("UserId", 1);
			order.addProperty("Status", status);
			store.list("orders").add(order);
		}
		// The card count comes from the store, so the label is checked against the seeded data.
		long cards = store.list("cards").asList().stream().filter(c -> c.getAsJsonObject().get("UserId").getAsInt() == 1).count();
		ShopMainActivity main = start(ShopMainActivity.class);
		main.getTabHost().setCurrentTab(2);
		ShopSelfCenter self = start(ShopSelfCenter.class, tab(main));
		waitFor(() -> text(self, R.id.tv_is_realname_shop_self_center).equals("已实名认证"));
		assertEquals("5000.00\n通用积分", text(self, R.id.tv_ssc_vcoins));
		assertEquals("120.0\n购物券", text(self, R.id.tv_ssc_vpoints));
		assertEquals("30.50\n消费积分", text(self, R.id.tv_ssc_scoins));
		assertEquals("8.00\n福币", text(self, R.id.tv_ssc_fcoins));
		assertEquals("银行卡(" + cards + ")张", text(self, R.id.tv_to_pay_card_self_center));
		assertEquals("待付款\n2", text(self, R.id.tv_order1_shop_self_center));
		assertEquals("待收货\n1", text(self, R.id.tv_order2_shop_self_center));
		assertEquals("待发货\n0", text(self, R.id.tv_order3_shop_self_center));
		assertEquals("张三", text(self, R.id.tv_phone_shop_self_center));

		click(self, R.id.tv_order1_shop_self_center);
		Intent toOrders = waitForStarted(self);
		assertEquals(OrderShowActivity.class.getName(), toOrders.getComponent().getClassName());
		assertEquals(1, toOrders.getIntExtra("flag", 0));
		click(self, R.id.tv_to_pay_card_self_center);
		assertEquals(UnionCardListActivity.class.getName(), waitForStarted(self).getComponent().getClassName());

		// Back from the profile (its result, then resume), with every answer in before any is handled: one load.
		click(self, R.id.ll_info_s_self_center);
		Intent toProfile = waitForStarted(self);
		JsonObject order = new JsonObject();
		order.addProperty("UserId", 1);
		order.addProperty("Status", 0);
		// A fourth order is added before the return, so the reload that follows must pick it up.
		store.list("orders").add(order);
		shadowOf(self).receiveResult(toProfile, Activity.RESULT_OK, new Intent());
		idle();
		// onResume is called by hand after the result, the same order in which the app sees a
		// return from the profile.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(self);
		// The second gives the answers to both triggers time to arrive before the looper handles
		// either.
		Thread.sleep(1000);
		waitFor(() -> text(self, R.id.tv_order1_shop_self_center).equals("待付款\n3"));
	}

	/** What the main frame's current tab shows (Robolectric's TabHost keeps the tab's intent, starts nothing). */
	private static Intent tab(ShopMainActivity main) {
		return shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
	}

	private void back(Activity a) {
		// Only ACTION_DOWN is sent, so the frame must act on the key down alone.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}
}
