/*
 * Walks the shopping flows for the user of phone 13800000002, whose store records carry UserId 2:
 * cart, order confirmation, the order tabs, receipt, reorder, review, pre-orders and payment. Each
 * test seeds or edits store lists directly (cart rows, product options, orders), starts each
 * screen from the intent the previous screen fired, and waits for a list to show an expected row
 * count before reading its rows. row() lays a list out at a fixed size so that its children exist.
 * The confirm screen receives its orders as a serialized OrdersInfo list under the order extra,
 * which order() reads back. toast() resets the toast record after a match, so a later wait cannot
 * match an earlier message.
 */
package com.zalvotor.account_android_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.info.BaseGoodInfo;
import com.zalvotor.account_android_client.info.OrdersInfo;
import com.zalvotor.account_android_client.ui.activity.shop.AllOrdersActivity;
import com.zalvotor.account_android_client.ui.activity.shop.CommonsAllActivity;
import com.zalvotor.account_android_client.ui.activity.shop.FinishedOrderActivity;
import com.zalvotor.account_android_client.ui.activity.shop.GoodDetailActivity;
import com.zalvotor.account_android_client.ui.activity.shop.JingPinDetail;
import com.zalvotor.account_android_client.ui.activity.shop.OrderDetailActivity;
import com.zalvotor.account_android_client.ui.activity.shop.OrderShowActivity;
import com.zalvotor.account_android_client.ui.activity.shop.PaiedOrderActivity;
import com.zalvotor.account_android_client.ui.activity.shop.PayResultActivity;
import com.zalvotor.account_android_client.ui.activity.shop.PayingOnLineActivity;
import com.zalvotor.account_android_client.ui.activity.shop.PostOrderActivity;
import com.zalvotor.account_android_client.ui.activity.shop.ReBuyBranchActivity;
import com.zalvotor.account_android_client.ui.activity.shop.ReadyForPayOrderActivity;
import com.zalvotor.account_android_client.ui.activity.shop.ReadyForTrasnsOrderActivity;
import com.zalvotor.account_android_client.ui.activity.shop.RebuyEndActivity;
import com.zalvotor.account_android_client.ui.activity.shop.RebuyingActivity;
import com.zalvotor.account_android_client.ui.activity.shop.ShoppingActivity;
import com.zalvotor.account_android_client.ui.activity.shop.ShowCommentActivity;
import com.zalvotor.account_android_client.ui.activity.shop.ShowPopupWindowActivity;
import com.zalvotor.account_android_client.ui.activity.shop.TicketList;
import com.zalvotor.account_android_client.ui.activity.vpurse.UnionCardListActivity;
import com.zalvotor.account_android_client.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Cart, confirm order, my orders, order detail, review, pre-order. */
public class OrderJobsTest extends AppTestBase {

	/**
	 * The logged-in user's store record; tests read and change Balance on it directly.
	 */
	private JsonObject me;

	@Before
	public void logIn() {
		me = loginAs("13800000002");
		// Screens that read this local flag see the payment password as already set.
		Utils.setConfigValue(context(), "PasswordForPaymentCreated", true);
	}

	@Test
	public void cartSelectEditDeleteMoveToFavouritesAndCheckOut() {
		// Two shops' goods: option 10121 twice, with 10101 in the same shop, and 10071 in the
		// other shop.
		inCart("1012", "10121", 2);
		inCart("1007", "10071", 1);
		inCart("1010", "10101", 1);
		// Pricing 10071 at 59.5 makes the totals distinct: ¥178.5 with everything checked, ¥59.5
		// for the other shop alone.
		option("1007", "10071").getAsJsonObject("Price").addProperty("VCoins", 59.5);
		ShoppingActivity cart = start(ShoppingActivity.class);
		ListView shops = cart.findViewById(R.id.lv_shopping);
		waitFor(() -> shops.getAdapter() != null && shops.getCount() == 2);
		assertEquals("智客便利店", text(row(shops, 0), R.id.tv_shoper_name));
		assertEquals("¥178.5", text(cart, R.id.tv_allmoney));
		// Unchecks the first shop's group box; row() is called again to lay the list out before
		// the total is read.
		click(row(shops, 0), R.id.cb_group_shop_car);
		row(shops, 0);
		assertEquals("¥59.5", text(cart, R.id.tv_allmoney));
		// Checking out the other shop alone: the order holds just that shop, and the cart keeps the unchecked goods.
		click(cart, R.id.tv_js);
		List<OrdersInfo> checkedOnly = order(waitForStarted(cart));
		assertEquals(1, checkedOnly.size());
		assertEquals("59.5", checkedOnly.get(0).getOrder_amount());
		// The unchecked shop still lists both of its goods after the checkout.
		assertEquals(2, ((ListView) row(shops, 0).findViewById(R.id.slv_shop_cart_item)).getCount());
		click(cart, R.id.all);
		row(shops, 0);
		// With all checked the count is 2 + 1 + 1 = 4 goods.
		assertEquals("去结算(4)", text(cart, R.id.tv_js));

		// Edit mode on, one more 10121, then edit mode off; the cart saves the count and reloads.
		click(cart, R.id.cb_bj);
		click(good(shops, 0, 0), R.id.tv_add_shop_car);
		Object shown = shops.getAdapter().getItem(0);
		click(cart, R.id.cb_bj);
		// The cart reloads after the edit; a delete sent before that answer would take it for its own.
		waitFor(() -> cartItem("10121").get("Count").getAsInt() == 3 && shops.getAdapter().getItem(0) != shown);

		click(cart, R.id.cb_bj);
		// In edit mode, only the goods that are checked are deleted or moved to favourites.
		click(good(shops, 0, 1), R.id.cb_good_shop_car);
		click(cart, R.id.tv_delete);
		toast("删除成功");
		assertNull(cartItem("10101"));
		click(good(shops, 0, 0), R.id.cb_good_shop_car);
		click(cart, R.id.tv_collect);
		toast("收藏成功");
		assertNull(cartItem("10121"));
		// The favourite is the newest entry in favouriteGoods.
		JsonObject favourite = store.list("favouriteGoods").get(store.list("favouriteGoods").size() - 1).getAsJsonObject();
		assertEquals("10121", favourite.get("ProductOptionID").getAsString());
		assertEquals(2, favourite.get("UserId").getAsInt());
		// With both of its goods gone, the first shop drops out of the list.
		waitFor(() -> shops.getCount() == 1);

		click(cart, R.id.cb_bj);
		// After edit mode ends, the remaining row is the other shop.
		waitFor(() -> text(row(shops, 0), R.id.tv_shoper_name).equals("潮流服饰店"));
		click(cart, R.id.tv_js);
		Intent checkout = waitForStarted(cart);
		assertEquals(PostOrderActivity.class.getName(), checkout.getComponent().getClassName());
		List<OrdersInfo> orders = order(checkout);
		assertEquals(1, orders.size());
		assertEquals("10071", orders.get(0).getOrder_goods().get(0).getOptionId());
	}

	@Test
	public void confirmOrderMakesOneOrderPerShopAndPaysTheTotal() {
		inCart("1012", "10121", 2);
		inCart("1007", "10071", 1);
		ShoppingActivity cart = start(ShoppingActivity.class);
		// Waits for both shop rows and lays them out before checking out with everything checked.
		row(rows(cart, R.id.lv_shopping, 2), 0);
		click(cart, R.id.tv_js);
		PostOrderActivity confirm = start(PostOrderActivity.class, waitForStarted(cart));
		ListView shops = confirm.findViewById(R.id.lv_pay);
		waitFor(() -> shops.getAdapter() != null && shops.getCount() == 2);
		assertEquals("李四", text(confirm, R.id.tv_name_add_post_order));
		assertEquals("广东省深圳市南山区科技园路1号", text(confirm, R.id.tv_address_add_post_order));
		// Freight is charged per shop; the second shop's row shows ¥10.00.
		assertEquals("运费:¥10.00", text(row(shops, 1), R.id.tv_post_order_trans_fee));
		// 89.00 for the goods plus 10.00 freight gives the 99.0 passed as allCash below.
		assertEquals("¥89.00+运费:10.00", text(confirm, R.id.tv_real_cash_post_order));

		click(confirm, R.id.tv_confirm_pay_post_order);
		Intent pay = waitForStarted(confirm);
		assertEquals(99.0, pay.getDoubleExtra("allCash", 0), 0.001);
		List<JsonObject> made = mine("orders");
		// One order per shop: the user's three seeded orders plus these two make five, and the
		// cart is emptied.
		assertEquals(5, made.size());
		assertEquals(0, mine("cart").size());
		// Stock of 10121 drops by the 2 ordered, to 118.
		assertEquals(118, option("1012", "10121").get("Stock").getAsInt());

		PayingOnLineActivity online = start(PayingOnLineActivity.class, pay);
		// Pays from balance with 654321, this user's payment password.
		click(online, R.id.cb_cash_pay_online);
		click(online, R.id.btn_dopay_pay_online);
		payWith("654321");
		waitFor(() -> online.findViewById(R.id.ll_success_view).getVisibility() == View.VISIBLE);
		// The balance ends at 1.0 after the 99.0 total, and exactly two orders, the new ones, move
		// to Status 100.
		assertEquals(1.0, me.get("Balance").getAsDouble(), 0.001);
		assertEquals(2, made.stream().filter(o -> o.get("Status").getAsInt() == 100).count());
	}

	@Test
	public void myOrdersByStatusAndTheDetailWithItsShopAndGoods() {
		OrderShowActivity show = start(OrderShowActivity.class);
		// The all-orders tab shows the user's three orders; tabs 1 to 4 show 0, 0, 1 and 1 of
		// them.
		AllOrdersActivity all = start(AllOrdersActivity.class, tab(show, 0));
		ListView rows = rows(all, 3);
		assertEquals("潮流服饰店", text(row(rows, 0), R.id.tv_mechant_item_order));
		assertEquals("共2件商品，实付款:118.00+运费:10.00 ", text(row(rows, 0), R.id.tv_order_goods_count));
		assertEquals("确认收货", text(row(rows, 0), R.id.btn_order2));
		assertEquals("马上评价", text(row(rows, 1), R.id.btn_order3));
		// The third order has no review button.
		assertEquals(View.GONE, row(rows, 2).findViewById(R.id.btn_order3).getVisibility());
		rows(start(ReadyForPayOrderActivity.class, tab(show, 1)), 0);
		rows(start(ReadyForTrasnsOrderActivity.class, tab(show, 2)), 0);
		rows(start(PaiedOrderActivity.class, tab(show, 3)), 1);
		rows(start(FinishedOrderActivity.class, tab(show, 4)), 1);

		// The detail loads asynchronously, so the order number text marks when it is done.
		rows.performItemClick(row(rows, 0), 0, 0);
		OrderDetailActivity detail = start(OrderDetailActivity.class, waitForStarted(all));
		waitFor(() -> text(detail, R.id.tv_oeder_derail_1).equals("订单编号: SO201605020001"));
		assertEquals("订单状态: 待收货", text(detail, R.id.tv_oeder_derail_2));
		assertEquals("收货地址: 广东省深圳市南山区科技园路1号", text(detail, R.id.tv_oeder_derail_8));
		click(detail, R.id.tv_shoper_eoder_detail);
		// The shop link passes the shop's id as shoperID.
		assertEquals("M0003", waitForStarted(detail).getStringExtra("shoperID"));
		ListView goods = detail.findViewById(R.id.lv_goods_order_detail);
		goods.performItemClick(row(goods, 0), 0, 0);
		Intent product = waitForStarted(detail);
		assertEquals(GoodDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1007", product.getStringExtra("goodsId"));
		assertEquals("10071", product.getStringExtra("optionId"));
	}

	@Test
	public void confirmReceiptOfADeliveredOrder() {
		PaiedOrderActivity delivered = start(PaiedOrderActivity.class);
		ListView rows = rows(delivered, 1);
		click(row(rows, 0), R.id.btn_order2);
		toast("确认收货成功！");
		waitFor(() -> rows.getCount() == 0);
		// Confirming receipt sets order 5001 to Status 300, and the order leaves this tab.
		assertEquals(300, store.find("orders", "ID", "5001").get("Status").getAsInt());
	}

	@Test
	public void buyAgainAndDeleteAFinishedOrder() {
		AllOrdersActivity all = start(AllOrdersActivity.class);
		ListView rows = rows(all, 3);
		// btn_order2 on the third order reorders its goods, passing one OrdersInfo with option
		// 10031 to confirmation.
		click(row(rows, 2), R.id.btn_order2);
		List<OrdersInfo> again = order(waitForStarted(all));
		assertEquals(1, again.size());
		assertEquals("10031", again.get(0).getOrder_goods().get(0).getOptionId());

		click(row(rows, 2), R.id.btn_order1);
		// The dialog's negative button confirms the deletion; the order then leaves both the list
		// and the store.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> rows.getCount() == 2);
		assertNull(store.find("orders", "ID", "5003"));
	}

	@Test
	public void reviewASignedOrderAndSeeItInTheGoodsReviews() {
		AllOrdersActivity all = start(AllOrdersActivity.class);
		ListView rows = rows(all, 3);
		click(row(rows, 1), R.id.btn_order3);
		ShowCommentActivity review = start(ShowCommentActivity.class, waitForStarted(all));
		click(review, R.id.btn_common);
		// Submitting without ratings is refused.
		toast("请为商品评分！");
		View goods = review.findViewById(R.id.ll_goods_show_comment);
		// Both goods of order 5002 get a rating and a text; the first text later shows among
		// product 1010's reviews.
		for (int i = 0; i < 2; i++) {
			View item = ((android.view.ViewGroup) goods).getChildAt(i);
			((RatingBar) item.findViewById(R.id.rb_score_show_comment)).setRating(i == 0 ? 5 : 4);
			((EditText) item.findViewById(R.id.et_content_show_comment)).setText(i == 0 ? "坚果颗颗饱满" : "饼干有点碎");
		}
		click(review, R.id.btn_common);
		toast("评价成功！");
		JsonObject order = store.find("orders", "ID", "5002");
		// Reviewing sets the order to Status 1000 and sets IsFeedbacked.
		assertEquals(1000, order.get("Status").getAsInt());
		assertTrue(order.get("IsFeedbacked").getAsBoolean());

		CommonsAllActivity reviews = start(CommonsAllActivity.class, new Intent().putExtra("goodId", "1010"));
		ListView list = reviews.findViewById(R.id.lv_switch_order);
		waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
		assertEquals("坚果颗颗饱满", text(row(list, 0), R.id.tv_good_comment));
		assertEquals("李四", text(row(list, 0), R.id.tv_userName));
	}

	@Test
	public void preOrdersRunningAndEndedDetailWithReviewsAndReserve() {
		ReBuyBranchActivity branch = start(ReBuyBranchActivity.class);
		// Ten copies of P002 under new IDs make the running list longer than one page: the first
		// load shows 10, and the footer refresh brings the total to 12.
		for (int i = 0; i < 10; i++) {
			JsonObject more = store.find("predetermines", "ID", "P002").deepCopy();
			more.addProperty("ID", "P1" + i);
			store.list("predetermines").add(more);
		}
		branch.getTabHost().setCurrentTab(0);
		RebuyingActivity running = start(RebuyingActivity.class, shadowOf(shadowOf(branch.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
		ListView list = running.findViewById(R.id.lv_switch_order);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 10);
		running.onFooterRefresh((PullToRefreshView) running.findViewById(R.id.all_order));
		// The main looper is advanced by a second before the test waits for the 12 rows.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> list.getCount() == 12);
		RebuyEndActivity ended = start(RebuyEndActivity.class);
		ListView endedList = ended.findViewById(R.id.lv_switch_order);
		waitFor(() -> endedList.getAdapter() != null && endedList.getCount() == 2);
		assertEquals("碎花连衣裙", text(row(endedList, 0), R.id.tv_name_rebuy_end));
		assertEquals("已结束", text(row(endedList, 0), R.id.tv_status_rebuy_end));

		// Opens the detail of P001 by id; its name text marks the load.
		JingPinDetail detail = start(JingPinDetail.class, new Intent().putExtra("id", "P001"));
		waitFor(() -> text(detail, R.id.tv_reBuy_name).equals("每日坚果 750克"));
		assertEquals("已预定12件", text(detail, R.id.tv_yvding_total_count));
		assertEquals("距结束还剩", text(detail, R.id.tv_end_time));
		ListView comments = detail.findViewById(R.id.lv_show_comment);
		waitFor(() -> comments.getAdapter() != null && comments.getCount() == 10);
		click(detail, R.id.btn_now_buy);
		// Buying before an option is picked is refused.
		toast("请选择商品属性");
		click(detail, R.id.ll_select_color_size);
		Intent pick = waitForStarted(detail);
		ShowPopupWindowActivity sheet = start(ShowPopupWindowActivity.class, pick);
		// The stock text marks the option sheet as loaded.
		waitFor(() -> text(sheet, R.id.tv_goods_store).equals("库存:100"));
		click(sheet, R.id.btn_pop_good_choose_detail);
		// The sheet's result is handed to the detail by hand.
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(sheet).getResultIntent());
		click(detail, R.id.btn_now_buy);
		Intent reserve = waitForStarted(detail);
		assertEquals(PostOrderActivity.class.getName(), reserve.getComponent().getClassName());
		BaseGoodInfo good = order(reserve).get(0).getOrder_goods().get(0);
		assertEquals("10101", good.getOptionId());
		// One unit of option 10101 is the default pick.
		assertEquals("1", good.getSaleNum());

		// Two of them: the order's amount is twice the price.
		click(detail, R.id.ll_select_color_size);
		Intent pickTwo = waitForStarted(detail);
		ShowPopupWindowActivity two = start(ShowPopupWindowActivity.class, pickTwo);
		waitFor(() -> text(two, R.id.tv_goods_store).equals("库存:100"));
		// iv_good_add raises the count to 2, so the amount is 2 × 89.0 = 178.0.
		click(two, R.id.iv_good_add);
		click(two, R.id.btn_pop_good_choose_detail);
		shadowOf(detail).receiveResult(pickTwo, Activity.RESULT_OK, shadowOf(two).getResultIntent());
		click(detail, R.id.btn_now_buy);
		assertEquals("178.0", order(waitForStarted(detail)).get(0).getOrder_amount());
	}

	@Test
	public void payResultAndShopTicketListOpen() {
		PayResultActivity result = start(PayResultActivity.class);
		assertNotNull(((android.widget.GridView) result.findViewById(R.id.nsgv_pay_result)).getAdapter());
		// TicketList only has to start without finishing.
		assertFalse(start(TicketList.class).isFinishing());
	}

	@Test
	public void payingWithTooLittleBalanceIsRefused() {
		JsonObject order = unpaidOrder();
		ReadyForPayOrderActivity unpaid = start(ReadyForPayOrderActivity.class);
		ListView rows = rows(unpaid, 1);
		assertEquals("付款", text(row(rows, 0), R.id.btn_order2));
		click(row(rows, 0), R.id.btn_order2);
		Intent pay = waitForStarted(unpaid);
		// The order totals 1999.0, which this balance cannot cover, so paying from balance is
		// disabled and a warning shows.
		assertEquals(1999.0, pay.getDoubleExtra("allCash", 0), 0.001);
		PayingOnLineActivity online = start(PayingOnLineActivity.class, pay);
		waitFor(() -> online.findViewById(R.id.tv_waring_pay_online).getVisibility() == View.VISIBLE);
		assertFalse(online.findViewById(R.id.cb_cash_pay_online).isEnabled());
		// Online banking is still there to choose: it asks for the card to pay with.
		assertTrue(online.findViewById(R.id.cb_web_pay_online).isEnabled());
		click(online, R.id.cb_web_pay_online);
		assertEquals(UnionCardListActivity.class.getName(), waitForStarted(online).getComponent().getClassName());
		// Enough when the screen loads it, spent elsewhere before paying: the stand-in refuses.
		me.addProperty("Balance", 5000.0);
		// A fresh screen reads the 5000.00 balance and allows paying from it; lowering Balance to
		// 100 before paying makes the payment fail with nothing changed.
		PayingOnLineActivity again = start(PayingOnLineActivity.class, pay);
		waitFor(() -> text(again, R.id.tv_V_coin_pay_online).equals("V币:5,000.00"));
		me.addProperty("Balance", 100.0);
		click(again, R.id.cb_cash_pay_online);
		click(again, R.id.btn_dopay_pay_online);
		payWith("654321");
		toast("余额不足");
		assertEquals(100.0, me.get("Balance").getAsDouble(), 0.001);
		assertEquals(0, order.get("Status").getAsInt());
	}

	@Test
	public void cancellingAnUnpaidOrderPutsItsGoodsBackInStock() {
		JsonObject order = unpaidOrder();
		ReadyForPayOrderActivity unpaid = start(ReadyForPayOrderActivity.class);
		ListView rows = rows(unpaid, 1);
		assertEquals("取消订单", text(row(rows, 0), R.id.btn_order1));
		click(row(rows, 0), R.id.btn_order1);
		// Cancelling asks in a popup, and tv_ensure confirms it.
		shadowOf(unpaid.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ensure).performClick();
		waitFor(() -> rows.getCount() == 0);
		assertNull(store.find("orders", "ID", order.get("ID").getAsString()));
		// Cancelling returns the unit, so stock goes from 19 back to 20, and no payment orders
		// remain.
		assertEquals(20, option("1001", "10011").get("Stock").getAsInt());
		assertEquals(0, store.list("payorders").size());
	}

	/** An unpaid order of one 智客手机 X1 (made as the confirm screen makes it), its goods out of stock. */
	private JsonObject unpaidOrder() {
		// Orders one unit of 10011 through the cart and the confirm screen; the stock drop from 20
		// to 19 is asserted below.
		inCart("1001", "10011", 1);
		ShoppingActivity cart = start(ShoppingActivity.class);
		row(rows(cart, R.id.lv_shopping, 1), 0);
		click(cart, R.id.tv_js);
		PostOrderActivity confirm = start(PostOrderActivity.class, waitForStarted(cart));
		waitFor(() -> ((ListView) confirm.findViewById(R.id.lv_pay)).getCount() == 1);
		click(confirm, R.id.tv_confirm_pay_post_order);
		waitForStarted(confirm);
		assertEquals(19, option("1001", "10011").get("Stock").getAsInt());
		// Returns the first of user 2's orders with Status 0.
		return mine("orders").stream().filter(o -> o.get("Status").getAsInt() == 0).findFirst().get();
	}

	private void inCart(String productId, String optionId, int count) {
		JsonObject item = new JsonObject();
		item.addProperty("UserId", 2);
		item.addProperty("ProductID", productId);
		item.addProperty("ProductOptionID", optionId);
		item.addProperty("Count", count);
		store.list("cart").add(item);
	}

	private JsonObject cartItem(String optionId) {
		// Null when the option is no longer in this user's cart.
		return mine("cart").stream().filter(c -> c.get("ProductOptionID").getAsString().equals(optionId)).findFirst().orElse(null);
	}

	private List<JsonObject> mine(String key) {
		// Keeps only records with UserId 2, this test's user.
		return store.list(key).asList().stream().map(JsonElement::getAsJsonObject)
				.filter(o -> o.get("UserId").getAsInt() == 2).toList();
	}

	private JsonObject option(String productId, String optionId) {
		// Null when the product has no option with that id.
		for (JsonElement o : store.find("products", "ID", productId).getAsJsonArray("Options")) {
			if (o.getAsJsonObject().get("ID").getAsString().equals(optionId)) {
				return o.getAsJsonObject();
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static List<OrdersInfo> order(Intent toConfirm) {
		return (List<OrdersInfo>) toConfirm.getSerializableExtra("order");
	}

	/** The content of the order screen's tab at this place, as the tab opens it. */
	private static Intent tab(OrderShowActivity show, int i) {
		// Switching first makes this tab's spec the current one, whose intent is then read.
		show.getTabHost().setCurrentTab(i);
		return shadowOf(shadowOf(show.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
	}

	/** The order list of a tab once it shows this many orders. */
	private ListView rows(Activity tab, int count) {
		return rows(tab, R.id.lv_switch_order, count);
	}

	/** The list once it shows this many rows. */
	private ListView rows(Activity a, int id, int count) {
		ListView rows = a.findViewById(id);
		waitFor(() -> rows.getAdapter() != null && rows.getCount() == count);
		return rows;
	}

	/** The row the list shows at this place, laid out. */
	private static View row(ListView list, int position) {
		// A list that is not attached to a window lays out no children; measuring and laying it
		// out at 480 pixels wide and up to 8000 high lets getChildAt return the row.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 480, 8000);
		// Null when the position is past the rows that were laid out.
		return list.getChildAt(position);
	}

	/** A goods row inside a shop's row of the cart. */
	private static View good(ListView shops, int shop, int position) {
		return row((ListView) row(shops, shop).findViewById(R.id.slv_shop_cart_item), position);
	}

	private void click(View parent, int id) {
		parent.findViewById(id).performClick();
		idle();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Resetting after a match means the next toast() call cannot match this same message
		// again.
		ShadowToast.reset();
	}
}
