/*
 * Exercises a shop's main page, its tabs and detail, and the favourite goods and shops lists under
 * Robolectric, checking screen text together with the records the store keeps. Each test logs in,
 * opens a screen and waits for its data before acting. A screen that another would start is opened
 * with the intent caught from it, and a tab page with the intent its TabHost holds. Confirm popups
 * are found as the application's latest popup window, and list rows are rebuilt from the adapter,
 * so neither depends on layout. Store records are added before the first screen starts and read
 * afterwards to confirm what each action changed.
 */
package com.zalvotor.account_android_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.zalvotor.account_android_client.component.CycleViewPager;
import com.zalvotor.account_android_client.info.BaseGoodInfo;
import com.zalvotor.account_android_client.ui.activity.shop.CollectBranchActivity;
import com.zalvotor.account_android_client.ui.activity.shop.CollectGoodsActivity;
import com.zalvotor.account_android_client.ui.activity.shop.CollectShoperActivity;
import com.zalvotor.account_android_client.ui.activity.shop.GoodDetailActivity;
import com.zalvotor.account_android_client.ui.activity.shop.GoodsListActivity;
import com.zalvotor.account_android_client.ui.activity.shop.SearchInShopActivity;
import com.zalvotor.account_android_client.ui.activity.shop.ShopClassActivity;
import com.zalvotor.account_android_client.ui.activity.shop.ShopFirstActivity;
import com.zalvotor.account_android_client.ui.activity.shop.ShopNewGoodsActivity;
import com.zalvotor.account_android_client.ui.activity.shop.ShoperDetail;
import com.zalvotor.account_android_client.ui.activity.shop.ShoperMainActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A shop's pages, the shop's detail, my favourite goods and shops. */
public class ShopFavouriteJobsTest extends AppTestBase {

	/**
	 * Every test logs in as this user, and the favourite records below are tied to this user's id.
	 */
	private static final String PHONE = "13800000001";

	@Test
	public void shopHeaderFavouriteOnAndOffSearchAndDetail() {
		loginAs(PHONE);
		// Shop M0001 starts with 12 favourites and is not yet a favourite of this user.
		ShoperMainActivity shop = openShop("M0001");
		assertEquals("智客便利店", text(shop, R.id.tv_name_shop_main));
		assertEquals("12人收藏", text(shop, R.id.tv_count_shop_main));
		assertEquals(" 未收藏", text(shop, R.id.tv_collect_shoper_main));

		// Each tap toggles the favourite. The count goes from 12 to 13, with a record in
		// favouriteShops and the merchant's CollectCount at 13. The next tap brings it back to 12
		// with the record gone.
		click(shop, R.id.ll_collect_shoper_main);
		waitFor(() -> text(shop, R.id.tv_collect_shoper_main).equals(" 已收藏"));
		assertEquals("13人收藏", text(shop, R.id.tv_count_shop_main));
		assertNotNull(store.find("favouriteShops", "MerchantID", "M0001"));
		assertEquals(13, store.find("merchants", "MerchantID", "M0001").get("CollectCount").getAsInt());
		click(shop, R.id.ll_collect_shoper_main);
		waitFor(() -> text(shop, R.id.tv_collect_shoper_main).equals(" 未收藏"));
		assertEquals("12人收藏", text(shop, R.id.tv_count_shop_main));
		assertNull(store.find("favouriteShops", "MerchantID", "M0001"));

		click(shop, R.id.iv_goodslist_search);
		Intent toSearch = waitForStarted(shop);
		assertEquals(SearchInShopActivity.class.getName(), toSearch.getComponent().getClassName());
		SearchInShopActivity search = start(SearchInShopActivity.class, toSearch);
		// The typed keyword travels to the goods list in the intent's keyword extra.
		type(search, R.id.et_search, "面包");
		click(search, R.id.btn_cancle_ckeck_search);
		Intent toList = waitForStarted(search);
		assertEquals(GoodsListActivity.class.getName(), toList.getComponent().getClassName());
		assertEquals("面包", toList.getStringExtra("keyword"));

		// Back on the shop page, the header image opens the shop's detail, whose phone icon starts
		// a call intent with a tel: URI.
		click(shop, R.id.iv_header_shop_main);
		Intent toDetail = waitForStarted(shop);
		assertEquals(ShoperDetail.class.getName(), toDetail.getComponent().getClassName());
		ShoperDetail detail = start(ShoperDetail.class, toDetail);
		waitFor(() -> text(detail, R.id.tv_name_shoper_detail).equals("智客便利店"));
		assertEquals("广东省深圳市南山区科技园路8号", text(detail, R.id.tv_address_shoper_detail));
		assertEquals("2015-06-01", text(detail, R.id.tv_creat_shoper_detail));
		assertEquals("日用百货、零食茶饮，满足您的日常所需。", text(detail, R.id.tv_description_shoper_detail));
		assertEquals("12人收藏", text(detail, R.id.tv_collect_num_shoper_detail));
		assertEquals(4f, ((RatingBar) detail.findViewById(R.id.rb_trans_speed_shoper_detail)).getRating(), 0);
		click(detail, R.id.iv_phone_shoper_detail);
		Intent call = waitForStarted(detail);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0755-86000001", call.getData().toString());
	}

	@Test
	public void shopTabsBannerNewGoodsLabelsAndAGood() {
		loginAs(PHONE);
		ShoperMainActivity shop = openShop("M0001");
		// Tab pages are started from the intent the current tab holds, since Robolectric's TabHost
		// starts nothing itself.
		ShopFirstActivity first = start(ShopFirstActivity.class, tab(shop));
		AdapterView<?> grid = first.findViewById(R.id.gv_shoper_goods);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(8, grid.getCount());
		assertEquals("每日坚果 750克", name(grid, 0));
		assertEquals("新疆红枣 500克", name(grid, 1));
		CycleViewPager banner = first.findViewById(R.id.vp_shoper_pic);
		assertEquals(2, banner.getAdapter().getCount());
		// Three seconds of main-looper time move the banner on to page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, banner.getCurrentItem());
		// Position 1 is the second good, and its id 1023 goes in the goodsId extra.
		grid.performItemClick(null, 1, 1);
		Intent toGood = waitForStarted(first);
		assertEquals(GoodDetailActivity.class.getName(), toGood.getComponent().getClassName());
		assertEquals("1023", toGood.getStringExtra("goodsId"));

		// The current tab must be switched before tab() is called, so that tab() returns this
		// tab's intent.
		shop.getTabHost().setCurrentTab(1);
		ShopNewGoodsActivity news = start(ShopNewGoodsActivity.class, tab(shop));
		AdapterView<?> newGrid = news.findViewById(R.id.gv_shoper_goods);
		waitFor(() -> newGrid.getAdapter() != null);
		assertEquals("西湖龙井 250克", name(newGrid, 0));
		assertEquals("保温杯 500毫升", name(newGrid, 1));

		shop.getTabHost().setCurrentTab(2);
		ShopClassActivity classes = start(ShopClassActivity.class, tab(shop));
		AdapterView<?> classGrid = classes.findViewById(R.id.gv_shoper_goods);
		waitFor(() -> classGrid.getAdapter() != null);
		assertEquals(8, classGrid.getCount());
		// The class button shows a popup listing two labels. Picking the second narrows the grid
		// from 8 goods to 3.
		click(classes, R.id.btn_class_choose_shoper_class);
		PopupWindow pop = shadowOf((Application) context()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView labels = pop.getContentView().findViewById(R.id.nslv_pop_class);
		assertEquals(2, labels.getCount());
		labels.performItemClick(null, 1, 1); // 家居
		waitFor(() -> classGrid.getCount() == 3);
		assertEquals(List.of("全棉四件套", "不粘炒锅", "保温杯 500毫升"), List.of(name(classGrid, 0), name(classGrid, 1), name(classGrid, 2)));
	}

	@Test
	public void favouriteGoodsListOpenAndRemoveAfterConfirming() {
		JsonObject user = loginAs(PHONE);
		// Favourites are added before the list starts. The later one (1014, on the second) is
		// listed first, so tapping row 0 opens 1014 with its option id.
		favouriteGood(user, "1010", "10101", "2016-05-01T10:00:00");
		favouriteGood(user, "1014", "10142", "2016-05-02T10:00:00");
		CollectBranchActivity branch = start(CollectBranchActivity.class);
		CollectGoodsActivity goods = start(CollectGoodsActivity.class, tab(branch));
		ListView lv = goods.findViewById(R.id.lv_switch_order);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(List.of("全棉四件套 ￥329", "每日坚果 750克 ￥89"), rows(lv));

		lv.performItemClick(null, 0, 0);
		Intent toGood = waitForStarted(goods);
		assertEquals(GoodDetailActivity.class.getName(), toGood.getComponent().getClassName());
		assertEquals("1014", toGood.getStringExtra("goodsId"));
		assertEquals("10142", toGood.getStringExtra("optionId"));

		// Cancel leaves both rows. Confirming on row 1 removes 1010, leaving only 1014 in both the
		// list and the store.
		PopupWindow confirm = askRemove(lv, 1);
		assertEquals("确定要移除该商品的收藏吗?", popupText(confirm, R.id.tv_content_dialog));
		popupClick(confirm, R.id.tv_cancle_dailog);
		assertEquals(2, lv.getCount());
		popupClick(askRemove(lv, 1), R.id.tv_ensure_dailog);
		waitFor(() -> lv.getCount() == 1);
		assertEquals(List.of("全棉四件套 ￥329"), rows(lv));
		assertEquals(1, store.list("favouriteGoods").size());
		assertEquals("1014", store.list("favouriteGoods").get(0).getAsJsonObject().get("ProductID").getAsString());
	}

	@Test
	public void favouriteShopsOpenOneAndRemovingTheLastShowsTheEmptyView() {
		// No favourite is added here; the single row, for M0002, comes from the store's existing
		// data.
		loginAs(PHONE);
		CollectBranchActivity branch = start(CollectBranchActivity.class);
		branch.getTabHost().setCurrentTab(1);
		CollectShoperActivity shops = start(CollectShoperActivity.class, tab(branch));
		ListView lv = shops.findViewById(R.id.lv_switch_order);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(List.of("智客数码旗舰店 手机、配件、电脑"), rows(lv));
		View empty = shops.findViewById(R.id.view_empty);
		assertEquals(View.GONE, empty.getVisibility());

		lv.performItemClick(null, 0, 0);
		Intent toShop = waitForStarted(shops);
		assertEquals(ShoperMainActivity.class.getName(), toShop.getComponent().getClassName());
		assertEquals("M0002", toShop.getStringExtra("shoperID"));

		// Removing the only favourite empties the list and shows the empty view. Afterwards the
		// merchant's CollectCount reads 35.
		popupClick(askRemove(lv, 0), R.id.tv_ensure_dailog);
		waitFor(() -> lv.getCount() == 0);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(0, store.list("favouriteShops").size());
		assertEquals(35, store.find("merchants", "MerchantID", "M0002").get("CollectCount").getAsInt());
	}

	private ShoperMainActivity openShop(String id) {
		ShoperMainActivity shop = start(ShoperMainActivity.class, new Intent(context(), ShoperMainActivity.class).putExtra("shoperID", id));
		// The tabs appear once the shop has loaded. Waiting for the spec tagged tab2 lets the
		// later setCurrentTab calls find their tabs.
		waitFor(() -> shadowOf(shop.getTabHost()).getSpecByTag("tab2") != null);
		return shop;
	}

	/** What the current tab shows (Robolectric's TabHost keeps the tab's intent, starts nothing). */
	private static Intent tab(TabActivity a) {
		return shadowOf(shadowOf(a.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
	}

	private static String name(AdapterView<?> grid, int i) {
		// Reads the adapter's item rather than a view, so goods off screen are still reachable.
		return ((BaseGoodInfo) grid.getAdapter().getItem(i)).getName();
	}

	private void favouriteGood(JsonObject user, String productId, String optionId, String time) {
		// A favourite record tied to the user's UserId. The tests add these before starting the
		// list screen that shows them.
		JsonObject f = new JsonObject();
		f.add("UserId", user.get("UserId"));
		f.addProperty("ProductID", productId);
		f.addProperty("ProductOptionID", optionId);
		f.addProperty("CreateTime", time);
		store.list("favouriteGoods").add(f);
	}

	/** Each row's name and second line, as the list shows them. */
	private static List<String> rows(ListView lv) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++) {
			// getView with no recycled view builds a fresh row, so rows off screen are read too.
			// Each row's name and second line are joined with a space.
			View row = lv.getAdapter().getView(i, null, lv);
			rows.add(((android.widget.TextView) row.findViewById(R.id.tv_name_collect)).getText() + " "
					+ ((android.widget.TextView) row.findViewById(R.id.tv_num_collect)).getText());
		}
		return rows;
	}

	/** Taps the row's favourite flag; the confirm popup shows. */
	private PopupWindow askRemove(ListView lv, int row) {
		// The flag is tapped on a freshly built row view, which needs no layout. The confirm then
		// shows as the application's latest popup.
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.iv_flag_collect).performClick();
		PopupWindow p = shadowOf((Application) context()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p;
	}

	private static String popupText(PopupWindow p, int id) {
		return ((android.widget.TextView) p.getContentView().findViewById(id)).getText().toString();
	}

	private void popupClick(PopupWindow p, int id) {
		p.getContentView().findViewById(id).performClick();
		// idle lets the click's work run; the popup must then be dismissed, whichever button was
		// pressed.
		idle();
		assertFalse(p.isShowing());
	}
}
