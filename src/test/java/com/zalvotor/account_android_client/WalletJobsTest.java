/*
 * Drives the wallet screens in Robolectric: a transfer to another account, a withdrawal to a bank
 * card, adding and deleting cards, and three refused payments. Before each test one account logs
 * in, the friend's record is fetched, and two config values are set that the screens read. A flow
 * fills the fields, confirms with the base's payWith, then checks the Intent the screen starts and
 * balances read by Store.balance. Balances start at 5000 for the account and 100 for the friend,
 * as the refusal tests show. pickFirstCard and settle order the steps around the loads that have
 * to finish first.
 */
package com.zalvotor.account_android_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zalvotor.account_android_client.dataHepler.PhoneDao;
import com.zalvotor.account_android_client.ui.activity.vpurse.AddUnionCardActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.BankSelectActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.CashActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.PostTrashActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.TradeDetailActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.TransTypeActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.UnionCardListActivity;
import com.zalvotor.account_android_client.util.Utils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Transfer, withdraw to a bank card, bank cards, trade result. */
public class WalletJobsTest extends AppTestBase {

	/**
	 * User records from the store, which Store.balance reads; one test changes the balance on me
	 * directly.
	 */
	private JsonObject me, friend;

	@Before
	public void logIn() {
		me = loginAs("13800000001");
		friend = store.user("13800000002");
		// The wallet home keeps these after loading the security settings and fee rates.
		Utils.setConfigValue(context(), "PasswordForPaymentCreated", true);
		Utils.setConfigValue(context(), "RateOfTransferPoundage", "0.5%");
	}

	@Test
	public void transferToAnotherAccount() {
		TransTypeActivity type = start(TransTypeActivity.class);
		click(type, R.id.ll_zk);
		// The Intent the type screen recorded is started by hand, so the transfer screen gets
		// whatever it carries.
		PostTrashActivity post = start(PostTrashActivity.class, waitForStarted(type));
		assertEquals("0.5%", text(post, R.id.tv_trash_post_trash));
		fillTransfer(post, "200");
		payWith("123456");
		Intent result = waitForStarted(post);
		// 5000 - 200 = 4800 for the sender; the friend gets 100 + 200 minus the 0.5% fee on 200,
		// which is 1.0.
		assertEquals(4800.0, Store.balance(me), 0.001);
		assertEquals(100 + 200 - 1.0, Store.balance(friend), 0.001);

		TradeDetailActivity detail = start(TradeDetailActivity.class, result);
		assertEquals("转账", text(detail, R.id.et_type_trade_detail));
		assertEquals("-200", text(detail, R.id.et_trash_trade_detail));
		assertEquals("13800000002", text(detail, R.id.tv_quarry_trade_detail));

		// The next transfer offers the saved numbers that begin with what is typed.
		new PhoneDao(context()).InsertData("13800000001", "13900000009");
		PostTrashActivity again = start(PostTrashActivity.class);
		type(again, R.id.actv_phone_post_trash, "138");
		Adapter offered = ((AutoCompleteTextView) again.findViewById(R.id.actv_phone_post_trash)).getAdapter();
		waitFor(() -> offered.getCount() == 1);
		assertEquals("13800000002", offered.getItem(0));
	}

	@Test
	public void withdrawToThePickedCard() {
		CashActivity cash = start(CashActivity.class);
		pickFirstCard(cash);
		type(cash, R.id.et_credits, "300");
		click(cash, R.id.btn_common);
		payWith("123456");
		Intent result = waitForStarted(cash);
		// The card is shown as the bank name, a tab, and the last four digits.
		assertEquals("中国工商银行\t5678", result.getStringExtra("from"));
		assertEquals(4700.0, Store.balance(me), 0.001);
		assertTrue(lastBill().get("Remark").getAsString().startsWith("提现至中国工商银行(5678)"));
	}

	@Test
	public void bankCardsListAddDelete() {
		UnionCardListActivity list = start(UnionCardListActivity.class);
		ListView cards = list.findViewById(R.id.nslv_pay_card);
		waitFor(() -> cards.getAdapter() != null && cards.getCount() == 2);
		// Long-pressing card 0 and confirming in the popup deletes card ID 1, leaving one card.
		cards.getOnItemLongClickListener().onItemLongClick(cards, null, 0, 0);
		shadowOf(list.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ensure_dailog).performClick();
		waitFor(() -> cards.getCount() == 1);
		assertNull(store.find("cards", "ID", "1"));

		click(list, R.id.iv_add_right_title_bar);
		AddUnionCardActivity add = start(AddUnionCardActivity.class, waitForStarted(list));
		click(add, R.id.tv_bank_add_card);
		Intent pick = waitForStarted(add);
		BankSelectActivity banks = start(BankSelectActivity.class, pick);
		ListView bankList = banks.findViewById(R.id.lv_bank);
		bankList.performItemClick(null, 2, 2);
		// The bank picker's result is passed back by hand; position 2 is the bank with code BOC.
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
		assertEquals("中国银行", text(add, R.id.tv_bank_add_card));
		type(add, R.id.et_bank_address_add_card, "上海浦东支行");
		type(add, R.id.et_account_name_add_card, "张三");
		type(add, R.id.et_card_number_add_card, "6216 6100 0000 1234");
		click(add, R.id.btn_common);
		waitForToast("添加成功！");
		// The number was typed with spaces but is stored without them.
		JsonObject card = store.find("cards", "AccountNumber", "6216610000001234");
		assertEquals("BOC", card.get("BankCode").getAsString());
		assertEquals(1, card.get("UserId").getAsInt());
	}

	@Test
	public void tooLittleBalanceIsRefused() {
		PostTrashActivity post = start(PostTrashActivity.class);
		fillTransfer(post, "6000");
		// 6000 is more than the 5000 loaded, so the screen refuses before asking for a password.
		waitForToast("转账金额不能大于余额！");
		// Spent elsewhere after the screen loaded the balance: the stand-in refuses.
		me.addProperty("Balance", 150.0);
		// Clearing the earlier toast ensures the wait below sees only the refusal of this payment.
		ShadowToast.reset();
		fillTransfer(post, "200");
		payWith("123456");
		waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		// A refused payment changes neither balance.
		assertEquals(150.0, Store.balance(me), 0.001);
		assertEquals(100.0, Store.balance(friend), 0.001);
	}

	@Test
	public void wrongPaymentPasswordIsRefused() {
		CashActivity cash = start(CashActivity.class);
		pickFirstCard(cash);
		type(cash, R.id.et_credits, "300");
		click(cash, R.id.btn_common);
		payWith("111111");
		waitForToast("支付密码错误");
		// Moves the looper forward so work posted after the toast with a delay runs before the
		// result screen is awaited.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent result = waitForStarted(cash);
		// The result screen gets tradeStatus false, and the balance stays at 5000.
		assertFalse(result.getBooleanExtra("tradeStatus", true));
		assertEquals(5000.0, Store.balance(me), 0.001);
	}

	@Test
	public void emptyAmountIsRefused() {
		CashActivity cash = start(CashActivity.class);
		pickFirstCard(cash);
		// No amount is typed, so the check fails before any payment step.
		click(cash, R.id.btn_common);
		waitForToast("请输入取现额度！");
		assertEquals(5000.0, Store.balance(me), 0.001);
	}

	/** Recipient typed twice and the amount, once the screen has loaded the balance; then 确定. */
	private void fillTransfer(PostTrashActivity post, String amount) {
		// Typing into fields that are still loading could be lost, hence the wait first.
		settle();
		type(post, R.id.actv_phone_post_trash, "13800000002");
		type(post, R.id.et_phone_confirm_post_trash, "13800000002");
		type(post, R.id.et_trash_post_trash, amount);
		click(post, R.id.btn_common);
	}

	/** Waits for the balance, opens the card list from 银行卡, picks the first card and comes back. */
	private void pickFirstCard(CashActivity cash) {
		// The balance field shows the mask until the load finishes.
		waitFor(() -> !text(cash, R.id.et_balance).equals("****"));
		click(cash, R.id.tv_selectBank);
		Intent open = waitForStarted(cash);
		UnionCardListActivity list = start(UnionCardListActivity.class, open);
		ListView cards = list.findViewById(R.id.nslv_pay_card);
		waitFor(() -> cards.getAdapter() != null && cards.getCount() == 2);
		// Tapping a card finishes the list and sets its result, which is then passed to the cash
		// screen by hand.
		cards.performItemClick(null, 0, 0);
		assertTrue(list.isFinishing());
		shadowOf(cash).receiveResult(open, Activity.RESULT_OK, shadowOf(list).getResultIntent());
	}

	/** Lets requests already sent be answered (the screen shows nothing while it loads). */
	private void settle() {
		// Waits 300 ms of wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	private JsonObject lastBill() {
		// Takes the last entry of the bills list; with no bills the index is -1 and get throws.
		return store.list("bills").get(store.list("bills").size() - 1).getAsJsonObject();
	}
}
