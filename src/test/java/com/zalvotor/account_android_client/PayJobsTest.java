/*
 * Tests of the money-in flows: wallet recharge through the online payment screen, phone credit and
 * mobile data packages, and refusals for a wrong payment password or too little balance. Each flow
 * goes from the choosing screen, through the intent it starts, to PayingOnLineActivity. Results
 * between screens are handed back by hand with receiveResult. Outcomes are checked in the store's
 * payorders and bills and in the account balance, which starts at 5000.
 */
package com.zalvotor.account_android_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvotor.account_android_client.ui.activity.shop.PayingOnLineActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.LiuliangFareActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.MainActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.PhoneFareActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.RechargeActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.UnionCardListActivity;
import com.zalvotor.account_android_client.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Recharge, phone credit, mobile data, online payment. */
public class PayJobsTest extends AppTestBase {

	/**
	 * Account record. Store.balance reads it, and tooLittleBalanceIsRefused lowers its balance to
	 * simulate spending elsewhere.
	 */
	private JsonObject me;

	@Before
	public void logIn() {
		me = loginAs("13800000001");
		Utils.setConfigValue(context(), "PasswordForPaymentCreated", true);
	}

	@Test
	public void rechargeFromWalletHomeGoesToTheBankAndStaysUnpaid() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.p_main_chongzhi);
		Intent open = waitForStarted(main);
		assertEquals(RechargeActivity.class.getName(), open.getComponent().getClassName());
		RechargeActivity recharge = start(RechargeActivity.class, open);
		type(recharge, R.id.et_amount_recharge, "200");
		click(recharge, R.id.btn_common);
		Intent pay = waitForStarted(recharge);
		// The typed 200 reaches the payment screen as the allCash extra.
		assertEquals(200.0, pay.getDoubleExtra("allCash", 0), 0.001);

		PayingOnLineActivity online = start(PayingOnLineActivity.class, pay);
		// Free payment is hidden for a recharge.
		assertEquals(View.GONE, online.findViewById(R.id.ll_free_pay).getVisibility());
		click(online, R.id.cb_web_pay_online);
		Intent cardsOpen = waitForStarted(online);
		UnionCardListActivity cards = start(UnionCardListActivity.class, cardsOpen);
		ListView list = cards.findViewById(R.id.nslv_pay_card);
		// The card list loads asynchronously, so both cards must be present before the first is
		// clicked.
		waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
		list.performItemClick(null, 0, 0);
		// Robolectric doesn't pass the card screen's result back by itself. It is delivered to the
		// payment screen together with the intent that opened the list.
		shadowOf(online).receiveResult(cardsOpen, Activity.RESULT_OK, shadowOf(cards).getResultIntent());
		assertEquals("中国工商银行(5678)", text(online, R.id.tv_bank_item_union_Card));
		click(online, R.id.btn_dopay_pay_online);
		payWith("123456");
		// Web banking fails, so the recharge order exists but stays unpaid, and the balance stays
		// at 5000.
		waitForToast("网银支付不可用，订单未支付");
		JsonObject order = store.find("payorders", "SerialNumber", pay.getStringExtra("orderNum"));
		assertEquals("recharge", order.get("Kind").getAsString());
		assertFalse(order.get("Paid").getAsBoolean());
		assertEquals(5000.0, Store.balance(me), 0.001);
	}

	@Test
	public void phoneCreditForOwnNumberPaidWithVCoins() {
		Intent pay = orderPhoneCredit(1);
		// Package 1 costs 29.94.
		assertEquals(29.94, pay.getDoubleExtra("allCash", 0), 0.001);
		PayingOnLineActivity online = start(PayingOnLineActivity.class, pay);
		// The balance must have loaded before cash is chosen, because that option depends on it.
		waitFor(() -> text(online, R.id.tv_V_coin_pay_online).equals("V币:5,000.00"));
		click(online, R.id.cb_cash_pay_online);
		click(online, R.id.btn_dopay_pay_online);
		payWith("123456");
		waitFor(() -> online.findViewById(R.id.ll_success_view).getVisibility() == View.VISIBLE);
		// 5000 minus 29.94 leaves 4970.06.
		assertEquals(4970.06, Store.balance(me), 0.001);
		assertTrue(store.find("payorders", "SerialNumber", pay.getStringExtra("orderNum")).get("Paid").getAsBoolean());
		// The newest bill is taken from the end of the list. Its remark names number and package,
		// and its type is -300.
		JsonObject bill = store.list("bills").get(store.list("bills").size() - 1).getAsJsonObject();
		assertEquals("话费充值 13800000001 30元", bill.get("Remark").getAsString());
		assertEquals(-300, bill.get("Type").getAsInt());
	}

	@Test
	public void mobileDataForAnotherNumberNeedsItsSmsCode() {
		LiuliangFareActivity data = start(LiuliangFareActivity.class);
		type(data, R.id.et_liuliang_num, "13800000002");
		GridView grid = data.findViewById(R.id.gv_liuliang_fare);
		waitFor(() -> grid.getAdapter() != null && grid.getCount() == 5);
		click(data, R.id.btn_liuliang_ok);
		// Topping up a number other than the account's needs that number's SMS code, which the
		// popup asks for.
		waitForToast("为他人充值，请输入该号码收到的验证码");
		PopupWindow popup = shadowOf(data.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btn_code_msg_dialog).performClick();
		// The other account's record holds the code the server sent to it.
		JsonObject friend = store.user("13800000002");
		waitForToast("验证码已经发送，请注意查收。");
		((TextView) popup.getContentView().findViewById(R.id.et_code_msg_dialog)).setText(friend.get("SmsCode").getAsString());
		popup.getContentView().findViewById(R.id.tv_ensure_msg_dailog).performClick();
		Intent pay = waitForStarted(data);
		assertEquals(5.0, pay.getDoubleExtra("allCash", 0), 0.001);
		// payTypes lists the allowed payment methods as a comma-terminated string.
		assertEquals("1,8,", pay.getStringExtra("payTypes"));
		JsonObject order = store.find("payorders", "SerialNumber", pay.getStringExtra("orderNum"));
		assertEquals("流量充值 13800000002 100M", order.get("Description").getAsString());
	}

	@Test
	public void wrongPaymentPasswordIsRefused() {
		// From 100 元 on the stand-in asks the payment password to confirm the top-up.
		PhoneFareActivity fare = choosePhoneCredit(4);
		click(fare, R.id.btn_phone_ok);
		payWith("111111");
		waitForToast("支付密码错误");
		// The refused password stops the flow before any pay order is created.
		assertEquals(0, store.list("payorders").size());
		click(fare, R.id.btn_phone_ok);
		payWith("123456");
		Intent pay = waitForStarted(fare);

		PayingOnLineActivity online = start(PayingOnLineActivity.class, pay);
		click(online, R.id.cb_cash_pay_online);
		click(online, R.id.btn_dopay_pay_online);
		// Clears the earlier wrong-password toast. Without this, waitForToast would match it at
		// once, before the second refusal happens.
		ShadowToast.reset();
		payWith("111111");
		waitForToast("支付密码错误");
		assertFalse(store.find("payorders", "SerialNumber", pay.getStringExtra("orderNum")).get("Paid").getAsBoolean());
		assertEquals(5000.0, Store.balance(me), 0.001);
	}

	@Test
	public void tooLittleBalanceIsRefused() {
		Intent pay = orderPhoneCredit(1);
		PayingOnLineActivity online = start(PayingOnLineActivity.class, pay);
		waitFor(() -> text(online, R.id.tv_V_coin_pay_online).equals("V币:5,000.00"));
		// Spent elsewhere after the screen loaded the balance: the stand-in refuses.
		me.addProperty("Balance", 20.0);
		click(online, R.id.cb_cash_pay_online);
		click(online, R.id.btn_dopay_pay_online);
		payWith("123456");
		waitForToast("余额不足");
		// The refusal leaves the 20 untouched.
		assertEquals(20.0, Store.balance(me), 0.001);

		// Reopening loads the new balance. 20 is below the 29.94 due, so a warning shows and the
		// cash option is disabled.
		PayingOnLineActivity again = start(PayingOnLineActivity.class, pay);
		waitFor(() -> again.findViewById(R.id.tv_waring_pay_online).getVisibility() == View.VISIBLE);
		assertEquals("V币:20.00", text(again, R.id.tv_V_coin_pay_online));
		assertFalse(again.findViewById(R.id.cb_cash_pay_online).isEnabled());
	}

	/** Opens phone credit, types the account's own number and picks the package at this place. */
	private PhoneFareActivity choosePhoneCredit(int position) {
		PhoneFareActivity fare = start(PhoneFareActivity.class);
		type(fare, R.id.et_phone_num, "13800000001");
		GridView grid = fare.findViewById(R.id.gv_phone_fare);
		// Six packages load asynchronously, and position indexes this grid.
		waitFor(() -> grid.getAdapter() != null && grid.getCount() == 6);
		// The label confirms the number was recognised as the account's own before a package is
		// picked.
		assertEquals("绑定账户号码(中国移动)", text(fare, R.id.tv_num_address));
		grid.performItemClick(null, position, position);
		return fare;
	}

	/** Orders a phone-credit package under 100 元 for the own number: the payment screen's intent. */
	private Intent orderPhoneCredit(int position) {
		PhoneFareActivity fare = choosePhoneCredit(position);
		// Below 100 no password is asked, so the payment screen's intent follows the click
		// directly.
		click(fare, R.id.btn_phone_ok);
		return waitForStarted(fare);
	}
}
