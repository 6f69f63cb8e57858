/*
 * Tests of the promotion centre and the screens it opens: income by source, adding and listing
 * fans, the positions tree, the share link and its QR code, wealth products bought with the
 * payment password, and purchase records with filtering and redemption. Each test starts logged in
 * with the payment password flagged as created. Lists are read by asking their adapters for row
 * views directly, and the filter screen's result is handed back with receiveResult. Store
 * collections and the account balance, 5000 at the start, show what each action changed.
 */
package com.zalvotor.account_android_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.ui.activity.vpurse.AddFansActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.FansOneListActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.FinaceBuyActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.FinaceProductsActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.FinacePurchaseActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.FinaceSelectActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.FinancialActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.IncomeActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.ManageActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.MyShareZcodeActivity;
import com.zalvotor.account_android_client.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Promotion centre, income, fans, positions, share link, wealth products and purchases. */
public class PromotionJobsTest extends AppTestBase {

	private JsonObject me;

	@Before
	public void logIn() {
		me = loginAs("13800000001");
		Utils.setConfigValue(context(), "PasswordForPaymentCreated", true);
	}

	@Test
	public void promotionCentreShowsRewardsAndOpensItsScreens() {
		FinancialActivity centre = start(FinancialActivity.class);
		// The total appears once the rewards load, and the other figures are then already set.
		waitFor(() -> text(centre, R.id.tv_fen_total_finacial).equals("累计:188"));
		assertEquals("今天：10", text(centre, R.id.tv_fen_today_finacial));
		assertEquals("30", text(centre, R.id.tv_fen_adver));
		assertEquals("100", text(centre, R.id.tv_fen_fenxiang));
		// The two arrays run in parallel: the entry at index i must start the screen at index i.
		int[] entries = {R.id.ll_shouyi, R.id.ll_fans_add, R.id.ll_fans_list, R.id.ll_place, R.id.ll_V_share,
				R.id.ll_finaces, R.id.ll_my_finaces};
		Class<?>[] screens = {IncomeActivity.class, AddFansActivity.class, FansOneListActivity.class, ManageActivity.class,
				MyShareZcodeActivity.class, FinaceProductsActivity.class, FinacePurchaseActivity.class};
		for (int i = 0; i < entries.length; i++) {
			click(centre, entries[i]);
			assertEquals(screens[i].getName(), waitForStarted(centre).getComponent().getClassName());
		}
	}

	@Test
	public void incomeListsRewardsBySource() {
		IncomeActivity income = start(IncomeActivity.class);
		ListView list = income.findViewById(R.id.lv_income);
		// All five rewards show before filtering.
		waitFor(() -> list.getCount() == 5);
		((GridView) income.findViewById(R.id.gv_type_income)).performItemClick(null, 1, 1);
		waitFor(() -> list.getCount() == 2);
		assertEquals("+10.00V积分", rowText(list, 0, R.id.tv_jifen));
		assertEquals("观看广告奖励", rowText(list, 0, R.id.tv_desc));
	}

	@Test
	public void addAFanByPhone() {
		AddFansActivity add = start(AddFansActivity.class);
		type(add, R.id.et_phone_add_fans, "13800000002");
		click(add, R.id.btn_common);
		waitFor(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(add.isFinishing());
		// Adding sets the fan's referee to the account's phone.
		assertEquals("13800000001", store.user("13800000002").get("Referee").getAsString());
	}

	@Test
	public void fansCountAndList() {
		// Makes the second account a fan directly in the store.
		store.user("13800000002").addProperty("Referee", "13800000001");
		FansOneListActivity fans = start(FansOneListActivity.class);
		waitFor(() -> text(fans, R.id.tv_count_fans_list).equals("1"));
		ListView list = fans.findViewById(R.id.nslv_fans_lists);
		// The fan's phone and name are shown masked.
		assertEquals("TEL:138****0002", rowText(list, 0, R.id.tv_phone_fans_list));
		assertEquals("李**", rowText(list, 0, R.id.tv_name_fans_list));
	}

	@Test
	public void positionsAddAMemberReRootOnItAndDeleteIt() {
		ManageActivity manage = positions();
		assertEquals("13800000001(张三)", text(manage, R.id.tv_manger_top));
		// group builds the row from the adapter, so this click runs the adapter's listener without
		// a laid-out tree.
		group(manage, 0).findViewById(R.id.tv_add).performClick();
		View pop = latestPopup().getContentView();
		((TextView) pop.findViewById(R.id.et_fans_phone)).setText("13800000002");
		pop.findViewById(R.id.tv_ensure_dailog).performClick();
		// Success finishes the screen and asks to re-enter, so a new screen is opened to see the
		// change.
		waitFor(() -> "添加粉丝成功!请重新进入".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(manage.isFinishing());

		ManageActivity again = positions();
		assertEquals("13800000002(李四)", ((TextView) group(again, 0).findViewById(R.id.tv_group)).getText().toString());
		((ExpandableListView) again.findViewById(R.id.home_expandableListView)).performItemClick(null, 0, 0);
		waitFor(() -> text(again, R.id.tv_manger_top).equals("13800000002(李四)"));

		ManageActivity third = positions();
		// On a freshly opened screen, the first group's tv_add now deletes the member, leaving one
		// position in the store.
		group(third, 0).findViewById(R.id.tv_add).performClick();
		waitFor(() -> "删除粉丝成功!,请重新进入。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, store.list("positions").size());
	}

	@Test
	public void shareMyLinkAsTextAndQrCopyAndShare() throws Exception {
		MyShareZcodeActivity share = start(MyShareZcodeActivity.class);
		// The link is the base URL with the account's phone as referee. The screen shows it as
		// text and encodes it in the QR.
		String link = Constants.BASE_URL + "/share?referee=13800000001";
		waitFor(() -> text(share, R.id.tv_url_my_share_zcode).equals(link));
		Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_zcode_my_share)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

		// Tapping the link copies it to the clipboard.
		click(share, R.id.tv_url_my_share_zcode);
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());
		assertEquals(link, ((ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		click(share, R.id.iv_share_right_title_bar);
		// The first share choice logs its message under ShareAction, and that message must contain
		// the link.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.contains(link));
	}

	@Test
	public void buyAProductWithThePaymentPassword() {
		FinaceBuyActivity buy = buyScreen();
		type(buy, R.id.net_bought_cash_finace_buy, "2000");
		click(buy, R.id.btn_common);
		payWith("123456");
		waitFor(() -> "购买成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(FinacePurchaseActivity.class.getName(), waitForStarted(buy).getComponent().getClassName());
		// 5000 minus the 2000 bought leaves 3000, and the purchase list grows from 3 to 4.
		assertEquals(3000.0, me.get("Balance").getAsDouble(), 0.001);
		assertEquals(252000, store.find("financeProducts", "ID", "1").get("BlockedAmount").getAsInt());
		assertEquals(4, store.list("financePurchases").size());
	}

	@Test
	public void buyRefusesAWrongPaymentPasswordAndAnAmountAboveTheBalance() {
		FinaceBuyActivity buy = buyScreen();
		type(buy, R.id.net_bought_cash_finace_buy, "2000");
		click(buy, R.id.btn_common);
		payWith("111111");
		waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// 6000 exceeds the 5000 balance, so even the right password is refused.
		type(buy, R.id.net_bought_cash_finace_buy, "6000");
		click(buy, R.id.btn_common);
		payWith("123456");
		waitFor(() -> "您当前的账户余额不足，请充值!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5000.0, me.get("Balance").getAsDouble(), 0.001);
		// Neither refusal adds a purchase.
		assertEquals(3, store.list("financePurchases").size());
	}

	@Test
	public void purchasesFilteredByStatusAndTimeThenRedeemOne() {
		FinacePurchaseActivity records = start(FinacePurchaseActivity.class);
		ListView list = records.findViewById(R.id.nslv_finace_purchase_lists);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 3);
		// A row made again for another purchase shows that purchase, its redeem button off.
		View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals("稳盈30天", ((TextView) recycled.findViewById(R.id.tv_name_item_finace_purchase)).getText().toString());
		assertFalse(recycled.findViewById(R.id.btn_item_finace_purchase).isEnabled());
		click(records, R.id.tv_content_right_title_bar);
		Intent filter = waitForStarted(records);
		FinaceSelectActivity select = start(FinaceSelectActivity.class, filter);
		((GridView) select.findViewById(R.id.gv_type)).performItemClick(null, 2, 2);
		((GridView) select.findViewById(R.id.gv_time)).performItemClick(null, 3, 3);
		click(select, R.id.btn_select_finish);
		// The filter result is handed back with the intent that opened the filter screen.
		shadowOf(records).receiveResult(filter, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		waitFor(() -> list.getCount() == 1);
		assertEquals("季享180天", rowText(list, 0, R.id.tv_name_item_finace_purchase));
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_item_finace_purchase).performClick();
		// Redemption is confirmed in a popup, then with the payment password.
		latestPopup().getContentView().findViewById(R.id.tv_ensure_dailog).performClick();
		payWith("123456");
		waitFor(() -> "赎回成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The redeemed purchase shows as cancelled, with status -100, and the balance rises from
		// 5000 to 10000.
		assertEquals("已取消", rowText(list, 0, R.id.tv_income_state_item_finace_purchase));
		assertEquals(10000.0, me.get("Balance").getAsDouble(), 0.001);
		assertEquals(-100, store.find("financePurchases", "ID", "3").get("Status").getAsInt());
	}

	private ManageActivity positions() {
		ManageActivity manage = start(ManageActivity.class);
		// The top label fills once the tree has loaded.
		waitFor(() -> !text(manage, R.id.tv_manger_top).isEmpty());
		return manage;
	}

	/** A group row of the positions tree, as its adapter makes it. */
	private View group(ManageActivity manage, int position) {
		ExpandableListView tree = manage.findViewById(R.id.home_expandableListView);
		// A null convertView builds a fresh group row, and true asks for it in its expanded state.
		return tree.getExpandableListAdapter().getGroupView(position, true, null, tree);
	}

	/** Opens the products on sale and taps Buy on the first (稳盈30天). */
	private FinaceBuyActivity buyScreen() {
		FinaceProductsActivity products = start(FinaceProductsActivity.class);
		ListView list = products.findViewById(R.id.lv_finace_product_lists);
		// Four products load, and row 0's buy button opens the buy screen.
		waitFor(() -> list.getAdapter() != null && list.getCount() == 4);
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_item_finace_product).performClick();
		return start(FinaceBuyActivity.class, waitForStarted(products));
	}

	private String rowText(ListView list, int position, int id) {
		// The adapter makes a fresh row on each call, so the text comes from the data and not from
		// the on-screen layout.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
