/*
 * Runs the V-card jobs end to end against the shared store: buying packs and paying online,
 * becoming VIP with SMS confirmation or a recharge detour, listing and refunding cards, and
 * exchanging a card for goods. Each test logs in and sets the payment-password flag; payments go
 * through payWith on the dialog pad. After each screen acts, the tests read the store's JSON
 * objects directly to check balances, card status and user fields. Goods are picked by clicking
 * the add button on rows built from the adapter.
 */
package com.zalvotor.account_android_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvotor.account_android_client.ui.activity.shop.PayingOnLineActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.CardsVVActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.CashingActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.CashingDetailActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.ConfirmActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.RechargeActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.RefundsActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.ServiceAgreementActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.ToVVipActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.VPurseBuyActivity;
import com.zalvotor.account_android_client.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Buy V packs, become VIP, my cards and refund, exchange a card for goods. */
public class CardJobsTest extends AppTestBase {

	/**
	 * The logged-in user's JSON object; balance and VIP fields are read back from it after each
	 * job.
	 */
	private JsonObject me;

	@Before
	public void logIn() {
		me = loginAs("13800000001");
		// Config flag stored for every test along with the login.
		Utils.setConfigValue(context(), "PasswordForPaymentCreated", true);
	}

	@Test
	public void buyVPacksAndPayOnline() {
		CardsVVActivity cards = myCards();
		click(cards, R.id.iv_add_right_title_bar);
		VPurseBuyActivity buy = start(VPurseBuyActivity.class, waitForStarted(cards));
		// The unit price arrives from the store; the wait ends once it is shown.
		waitFor(() -> text(buy, R.id.tv_unit_price_v_purse).equals("2500.00"));
		type(buy, R.id.et_count_v_purse, "2");
		click(buy, R.id.btn_common);
		latestPopup().getContentView().findViewById(R.id.tv_ensure_dailog).performClick();
		Intent pay = waitForStarted(buy);
		// Two packs at 2500.00 make 5000.0 to pay.
		assertEquals(5000.0, pay.getDoubleExtra("allCash", 0), 0.001);
		assertEquals("1,8,", pay.getStringExtra("payTypes"));

		PayingOnLineActivity online = start(PayingOnLineActivity.class, pay);
		waitFor(() -> text(online, R.id.tv_V_coin_pay_online).equals("V币:5,000.00"));
		click(online, R.id.cb_cash_pay_online);
		click(online, R.id.btn_dopay_pay_online);
		payWith("123456");
		waitFor(() -> online.findViewById(R.id.ll_success_view).getVisibility() == View.VISIBLE);
		// The purchase uses up the whole balance, and the two new cards join the two unused ones
		// already held, making four.
		assertEquals(0.0, Store.balance(me), 0.001);
		CardsVVActivity after = myCards();
		assertEquals("未使用:4张", text(after, R.id.tv_useful_cardsvv));
	}

	@Test
	public void becomeVipNamingAReferrerConfirmedBySms() {
		ServiceAgreementActivity terms = start(ServiceAgreementActivity.class);
		// The button stays disabled until the agreement box is checked.
		assertFalse(terms.findViewById(R.id.btn_common).isEnabled());
		((CheckBox) terms.findViewById(R.id.cb_agreenmet_service_agreement)).setChecked(true);
		click(terms, R.id.btn_common);
		ToVVipActivity vip = start(ToVVipActivity.class, waitForStarted(terms));
		waitFor(() -> vip.findViewById(R.id.ll_shared_person).getVisibility() == View.VISIBLE);
		type(vip, R.id.et_phone_reffer_to_vvip, "13800000002");
		click(vip, R.id.btn_common);
		waitFor(() -> latestPopup() != null && latestPopup().isShowing());
		View sms = latestPopup().getContentView();
		sms.findViewById(R.id.btn_code_msg_dialog).performClick();
		waitForToast("验证码已经发送，请注意查收。");
		((TextView) sms.findViewById(R.id.et_code_msg_dialog)).setText(me.get("SmsCode").getAsString());
		sms.findViewById(R.id.tv_ensure_msg_dailog).performClick();
		waitForToast("恭喜您，认购增值卡成功");
		assertTrue(vip.isFinishing());
		assertTrue(me.get("IsVip").getAsBoolean());
		assertEquals("13800000002", me.get("Referee").getAsString());
		// The VIP fee of 500 comes off a balance of 5000; the refund test's 7500 after 2500 back
		// shows the same starting 5000.
		assertEquals(4500.0, Store.balance(me), 0.001);
	}

	@Test
	public void tooLittleBalanceOffersRechargeThenPaymentPassword() {
		// Switches to the second user, who has a referee set so that the screen's referrer check
		// succeeds.
		me = loginAs("13800000002");
		me.addProperty("Referee", "13800000001");
		ToVVipActivity vip = start(ToVVipActivity.class);
		// The referrer check is silent: the screen knows it once its answer is in.
		waitFor(() -> ReflectionHelpers.<Boolean>getField(vip, "exist"));
		click(vip, R.id.btn_common);
		waitFor(() -> latestPopup() != null && latestPopup().isShowing());
		// Confirming the low-balance popup opens the recharge screen, and the user is still not
		// VIP.
		latestPopup().getContentView().findViewById(R.id.tv_ensure_dailog).performClick();
		assertEquals(RechargeActivity.class.getName(), waitForStarted(vip).getComponent().getClassName());
		assertFalse(me.get("IsVip").getAsBoolean());

		// The balance is set on the store's object directly; on the second try the pad appears,
		// and 600 - 500 leaves 100.
		me.addProperty("Balance", 600.0);
		click(vip, R.id.btn_common);
		payWith("654321");
		waitForToast("恭喜您，认购增值卡成功");
		assertEquals(100.0, Store.balance(me), 0.001);
	}

	@Test
	public void myCardsListsAndRefundOne() {
		CardsVVActivity cards = myCards();
		// The store holds one used card, and the unused list shows two rows.
		assertEquals("已使用:1张", text(cards, R.id.tv_unusable_cardsvv));
		ListView list = cards.findViewById(R.id.lv_switch_cardVV);
		assertEquals(2, list.getCount());
		click(cards, R.id.tv_unusable_cardsvv);
		waitFor(() -> list.getCount() == 1);
		click(cards, R.id.tv_useful_cardsvv);
		waitFor(() -> list.getCount() == 2);
		// Taps the cancel button of the first unused row, which opens the refund screen for 2500.
		row(list, 0, R.id.tv_cancle);
		RefundsActivity refund = start(RefundsActivity.class, waitForStarted(cards));
		assertEquals("2500", text(refund, R.id.tv_refunds_money));
		click(refund, R.id.btn_refunds);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The refund adds 2500 to a balance of 5000, sets card VC1001 to status 2, and leaves one
		// unused card.
		assertEquals(7500.0, Store.balance(me), 0.001);
		assertEquals(2, store.find("vcards", "ID", "VC1001").get("Status").getAsInt());
		assertEquals("未使用:1张", text(myCards(), R.id.tv_useful_cardsvv));
	}

	@Test
	public void exchangeACardForGoodsToTheDefaultAddress() {
		// A default address is inserted so the confirm screen can fill in the receiver.
		store.list("addresses").add(JsonParser.parseString("{\"ID\":\"A1\",\"UserId\":1,\"ContactName\":\"张三\","
				+ "\"ContactPhoneNumber\":\"13800000001\",\"AddressARCodeDisplay\":\"北京市朝阳区\",\"AddressDetails\":\"建国路8号\",\"IsDefault\":true}"));
		CardsVVActivity cards = myCards();
		row(cards.findViewById(R.id.lv_switch_cardVV), 0, R.id.tv_cashing);
		CashingActivity cashing = goods(waitForStarted(cards));
		// Two each of goods 0 and 3 make the expected total of 2200.00.
		pick(cashing, 0, 2);
		pick(cashing, 3, 2);
		assertEquals("¥2200.00", cashing.tv_money.getText().toString());
		click(cashing, R.id.tv_next);
		ConfirmActivity confirm = start(ConfirmActivity.class, waitForStarted(cashing));
		waitFor(() -> text(confirm, R.id.tv_name_cashing).equals("张三"));
		click(confirm, R.id.tv_confirm_cashing);
		payWith("123456");
		waitForToast("兑换成功，请等待发货！");
		// After payment the confirm screen opens the exchange detail for card VC1001, which the
		// store now holds with status 1.
		Intent open = waitForStarted(confirm);
		assertEquals("VC1001", open.getStringExtra("cardId"));
		JsonObject card = store.find("vcards", "ID", "VC1001");
		assertEquals(1, card.get("Status").getAsInt());

		CashingDetailActivity detail = start(CashingDetailActivity.class, open);
		waitFor(() -> text(detail, R.id.tv_cashing_name).equals("收货人:张三\t\t13800000001"));
		assertEquals("收货地址：北京市朝阳区建国路8号", text(detail, R.id.tv_cashing_address));
		assertEquals("物流状态:\t已付款，待发货", text(detail, R.id.tv_logistics_status));
		assertEquals(2, ((ListView) detail.findViewById(R.id.lv_cashing_goods_detail)).getCount());
	}

	@Test
	public void exchangeTotalMustBeFrom2000To2500() {
		// Opened directly with a card id, with no card list in between.
		CashingActivity cashing = goods(new Intent(context(), CashingActivity.class).putExtra("CardId", "VC1001"));
		click(cashing, R.id.tv_next);
		assertEquals("请选择商品！", ShadowToast.getTextOfLatestToast());
		// Two of good 0 are under 2000; adding two of good 2 goes over 2500. Each rejection shows
		// a toast and starts nothing.
		pick(cashing, 0, 2);
		click(cashing, R.id.tv_next);
		assertEquals("所选商品价值不能低于2000！", ShadowToast.getTextOfLatestToast());
		pick(cashing, 2, 2);
		click(cashing, R.id.tv_next);
		assertEquals("所选商品总价值不能超过2500！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cashing).getNextStartedActivity());
	}

	/** Opens my cards and waits for the unused list. */
	private CardsVVActivity myCards() {
		CardsVVActivity cards = start(CardsVVActivity.class);
		// The label is filled in once the store's answer is handled, so the test waits for its
		// prefix.
		waitFor(() -> text(cards, R.id.tv_useful_cardsvv).startsWith("未使用:"));
		return cards;
	}

	/** Taps a button of a row of the list. */
	private void row(ListView list, int position, int button) {
		// Builds the row fresh from the adapter and clicks one of its buttons, which need not be
		// on screen.
		list.getAdapter().getView(position, null, list).findViewById(button).performClick();
	}

	private CashingActivity goods(Intent intent) {
		CashingActivity cashing = start(CashingActivity.class, intent);
		ListView list = cashing.findViewById(R.id.lv_cashing_goods);
		// Waits until all four goods from the store are listed.
		waitFor(() -> list.getAdapter() != null && list.getCount() == 4);
		return cashing;
	}

	/** Adds this many of the good at this place. */
	private void pick(CashingActivity cashing, int position, int times) {
		ListView list = cashing.findViewById(R.id.lv_cashing_goods);
		// One row view is built, and its add button is clicked times times.
		View add = list.getAdapter().getView(position, null, list).findViewById(R.id.tv_add);
		for (int i = 0; i < times; i++) {
			add.performClick();
		}
	}
}
