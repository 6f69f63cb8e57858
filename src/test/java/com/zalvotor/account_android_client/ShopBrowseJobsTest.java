/*
 * Drives the shop screens end to end in Robolectric: home, category tree, goods list, search,
 * goods detail with its option sheet, and review tabs. Each test starts a screen, waits until its
 * lists reach an exact count or content, then acts and checks the Intent the screen starts, a
 * toast, or the entries the inherited store holds. The assertions pin exact names, prices and
 * counts, so they hold only for one fixed data set. Robolectric records started activities and
 * results instead of running them, so the tests pass each Intent to start or receiveResult by
 * hand. The helpers at the end read adapter rows, fire item clicks, and build touch drags while
 * moving the main looper's clock forward.
 */
package com.zalvotor.account_android_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.slidingmenu.lib.SlidingMenu;
import com.zalvotor.account_android_client.common.MainApplication;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.info.GoodDetailBean;
import com.zalvotor.account_android_client.info.OrdersInfo;
import com.zalvotor.account_android_client.ui.activity.shop.ClassificationActivity;
import com.zalvotor.account_android_client.ui.activity.shop.CommentBranchActivity;
import com.zalvotor.account_android_client.ui.activity.shop.CommonsAllActivity;
import com.zalvotor.account_android_client.ui.activity.shop.CommonsGoodActivity;
import com.zalvotor.account_android_client.ui.activity.shop.CommonsWithPicsActivity;
import com.zalvotor.account_android_client.ui.activity.shop.GoodDetailActivity;
import com.zalvotor.account_android_client.ui.activity.shop.GoodsListActivity;
import com.zalvotor.account_android_client.ui.activity.shop.HomeActivity;
import com.zalvotor.account_android_client.ui.activity.shop.PostOrderActivity;
import com.zalvotor.account_android_client.ui.activity.shop.SearchActivity;
import com.zalvotor.account_android_client.ui.activity.shop.SearchInShopActivity;
import com.zalvotor.account_android_client.ui.activity.shop.ShoperSearchList;
import com.zalvotor.account_android_client.ui.activity.shop.ShoppingActivity;
import com.zalvotor.account_android_client.ui.activity.shop.ShowPopupWindowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Shop home, categories, goods list, search, goods detail, reviews. */
public class ShopBrowseJobsTest extends AppTestBase {

	@Test
	public void homeRollsBannersOpensItsEntriesAndPagesWhatYouMayLike() {
		HomeActivity home = start(HomeActivity.class);
		AdapterView<?> like = home.findViewById(R.id.gv_home_like);
		// Twenty cells is the first page of the guess-you-like grid; checking the count before
		// reading cell 0 ensures the data has loaded.
		waitFor(() -> like.getCount() == 20);
		assertEquals("手机钢化膜", cell(like, 0, R.id.tv_newgood_grid_name));
		assertEquals("¥19.00", cell(like, 0, R.id.tv_newgood_grid_price));
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.ll_shopdots1)).getChildCount());
		ViewPager banner = home.findViewById(R.id.vp_images1);
		// The starting banner page is captured, and the wait ends only after the pager moves one
		// page with no input from the test.
		int shown = banner.getCurrentItem();
		waitFor(() -> banner.getCurrentItem() == shown + 1);

		// A -600 pull at the list's end loads the next page: 20 becomes 24, so the last page holds
		// four goods and the toast then says nothing more is left.
		pull(home.findViewById(R.id.home_refresh), -600);
		waitFor(() -> like.getCount() == 24);
		assertEquals("商品已加载完毕！", ShadowToast.getTextOfLatestToast());

		AdapterView<?> types = home.findViewById(R.id.gv_home_type);
		// Category cell 0 opens the category tree, while cell 1 opens a keyword search, as the
		// next line shows.
		assertEquals(ClassificationActivity.class.getName(), next(home, () -> tap(types, 0)).getComponent().getClassName());
		assertEquals("数码", next(home, () -> tap(types, 1)).getStringExtra("keyword"));
		assertEquals(SearchActivity.class.getName(), next(home, () -> click(home, R.id.ll_search)).getComponent().getClassName());
		assertEquals(ShoppingActivity.class.getName(), next(home, () -> click(home, R.id.iv_notifyImg)).getComponent().getClassName());
		assertEquals("1019", next(home, () -> tap(like, 0)).getStringExtra("goodsId"));
	}

	@Test
	public void categoriesShowTheTreeAndALevelThreeCategoryListsItsGoods() {
		ClassificationActivity tree = start(ClassificationActivity.class);
		AdapterView<?> left = tree.findViewById(R.id.lv_left_classification);
		AdapterView<?> right = tree.findViewById(R.id.lv_right_class2_classification);
		waitFor(() -> left.getCount() == 7);
		assertEquals(List.of("数码", "服装", "食品", "家居", "美妆", "母婴", "运动"), cells(left, R.id.tv_lvit_classification));
		assertEquals(List.of("手机通讯", "电脑办公"), cells(right, R.id.tv_right_classification));
		tap(left, 2);
		assertEquals(List.of("休闲零食", "茶饮"), cells(right, R.id.tv_right_classification));
		// The right list nests a grid of level-three categories in each row, so row 0 is built
		// through the adapter to reach its grid.
		AdapterView<?> third = right.getAdapter().getView(0, null, right).findViewById(R.id.gv_classification_classification);
		assertEquals(List.of("坚果", "饼干糕点"), cells(third, R.id.tv_gv_classification_content));

		// The Intent is only recorded, so the goods list is started by hand with the same extras,
		// and cat_id 311 filters it down to two goods.
		Intent toGoods = next(tree, () -> tap(third, 0));
		assertEquals("311", toGoods.getStringExtra("cat_id"));
		GoodsListActivity goods = start(GoodsListActivity.class, toGoods);
		waitFor(() -> names(goods).equals(List.of("每日坚果 750克", "新疆红枣 500克")));
	}

	@Test
	public void goodsListPagesSwitchesToGridOpensDetailCartAndSideMenu() {
		// An empty keyword gives the unfiltered list of 24 goods, which arrive in pages of ten.
		GoodsListActivity list = goodsList("");
		PullToRefreshView refresh = list.findViewById(R.id.goods_list_refresh);
		// Paging trace: 10, then 20, then 24; a third pull adds nothing and shows a toast; a
		// downward pull refreshes back to the first ten.
		waitFor(() -> names(list).size() == 10);
		pull(refresh, -600);
		waitFor(() -> names(list).size() == 20);
		pull(refresh, -600);
		waitFor(() -> names(list).size() == 24);
		pull(refresh, -600);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		pull(refresh, 600);
		waitFor(() -> names(list).size() == 10);

		// The switch shows the grid and hides the list, but names() still reads the hidden list's
		// adapter.
		click(list, R.id.iv_switch);
		AdapterView<?> grid = list.findViewById(R.id.gv_newgoods);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.lv_newgoods).getVisibility());
		assertEquals("智客手机 X1", cell(grid, 0, R.id.tv_newgood_grid_name));
		assertEquals("1001", next(list, () -> tap(grid, 0)).getStringExtra("goodsId"));
		assertEquals(ShoppingActivity.class.getName(), next(list, () -> click(list, R.id.iv_goodslist_info)).getComponent().getClassName());

		// The sliding menu wraps the whole layout, so it is the first child of the content frame.
		SlidingMenu menu = (SlidingMenu) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
		swipeLeft(menu);
		// A half-width swipe to the left does not open the menu; only the back button toggles it,
		// once to open and once to close.
		assertFalse(menu.isMenuShowing());
		menu.findViewById(R.id.btn_slide_menu_back).performClick();
		assertTrue(menu.isMenuShowing());
		menu.findViewById(R.id.btn_slide_menu_back).performClick();
		assertFalse(menu.isMenuShowing());
	}

	@Test
	public void goodsListSortsByPriceAndSalesBothWays() {
		GoodsListActivity list = goodsList("手机");
		List<String> listed = List.of("智客手机 X1", "智客手机 Lite", "快充数据线", "蓝牙耳机", "手机钢化膜", "移动电源 10000毫安");
		waitFor(() -> names(list).equals(listed));
		// Cheapest first for the keyword's six goods; leastSoldFirst is the ascending sales order.
		List<String> cheapFirst = List.of("手机钢化膜", "快充数据线", "移动电源 10000毫安", "蓝牙耳机", "智客手机 Lite", "智客手机 X1");
		List<String> leastSoldFirst = List.of("智客手机 X1", "智客手机 Lite", "蓝牙耳机", "移动电源 10000毫安", "快充数据线", "手机钢化膜");
		click(list, R.id.tv_price);
		waitFor(() -> names(list).equals(cheapFirst));
		click(list, R.id.tv_price);
		waitFor(() -> names(list).equals(reversed(cheapFirst)));
		// Back to the listed order first: the price-descending list is also the least-sold-first one,
		// so waiting on it would not wait for the sales answer.
		click(list, R.id.tv_default);
		waitFor(() -> names(list).equals(listed));
		click(list, R.id.tv_sales);
		waitFor(() -> names(list).equals(leastSoldFirst));
		click(list, R.id.tv_sales);
		waitFor(() -> names(list).equals(reversed(leastSoldFirst)));
	}

	@Test
	public void searchKeepsHistoryOffersHotKeywordsAndClearsHistory() {
		SearchActivity search = start(SearchActivity.class);
		AdapterView<?> hot = search.findViewById(R.id.ngv_searech_hot);
		// The hot-keyword grid fills asynchronously, so its five cells are awaited before being
		// read.
		waitFor(() -> hot.getCount() == 5);
		assertEquals(List.of("手机", "坚果", "连衣裙", "跑步鞋", "面霜"), cells(hot, R.id.tv_item_search));
		assertEquals("连衣裙", next(search, () -> tap(hot, 2)).getStringExtra("keyword"));
		type(search, R.id.et_search, "坚果");
		Intent results = next(search, () -> click(search, R.id.btn_cancle_ckeck_search));
		assertEquals(GoodsListActivity.class.getName(), results.getComponent().getClassName());
		// Each submitted keyword is appended to the saved history with a trailing comma, so one
		// search gives one entry plus a comma.
		assertEquals("坚果,", MainApplication.getSearchHistory());
		GoodsListActivity goods = start(GoodsListActivity.class, results);
		waitFor(() -> names(goods).equals(List.of("每日坚果 750克", "新疆红枣 500克")));
		assertEquals("坚果", text(goods, R.id.tv_mid_title));

		// The in-shop search reads the same history and appends to it, which gives the two-entry
		// string below.
		SearchInShopActivity inShop = start(SearchInShopActivity.class);
		AdapterView<?> history = inShop.findViewById(R.id.ngv_searech_history);
		assertEquals(List.of("坚果"), cells(history, R.id.tv_item_search));
		type(inShop, R.id.et_search, "面霜");
		assertEquals("面霜", next(inShop, () -> click(inShop, R.id.btn_cancle_ckeck_search)).getStringExtra("keyword"));
		assertEquals("坚果,面霜,", MainApplication.getSearchHistory());

		SearchActivity again = start(SearchActivity.class);
		AdapterView<?> kept = again.findViewById(R.id.ngv_searech_history);
		// History cell 1 is the second saved keyword; clearing then empties the grid, hides its
		// section and leaves an empty string.
		assertEquals("面霜", next(again, () -> tap(kept, 1)).getStringExtra("keyword"));
		click(again, R.id.btn_clear_his);
		assertEquals(0, kept.getCount());
		assertEquals(View.GONE, again.findViewById(R.id.ll_search_info_his).getVisibility());
		assertEquals("", MainApplication.getSearchHistory());

		ShoperSearchList shops = start(ShoperSearchList.class, new Intent(context(), ShoperSearchList.class).putExtra("keyword", "便利店"));
		assertEquals("便利店", text(shops, R.id.tv_mid_title));
	}

	@Test
	public void aSearchWithoutMatchesShowsTheEmptyView() {
		SearchActivity search = start(SearchActivity.class);
		type(search, R.id.et_search, "火星特产");
		GoodsListActivity goods = start(GoodsListActivity.class, next(search, () -> click(search, R.id.btn_cancle_ckeck_search)));
		// With no match the refresh view is hidden and the empty image is shown instead, so the
		// list adapter holds zero rows.
		waitFor(() -> goods.findViewById(R.id.goods_list_refresh).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, goods.findViewById(R.id.iv_newgood_empty).getVisibility());
		assertEquals(0, names(goods).size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void detailShowsTheGoodsThenPicksAnOptionForCartFavouriteAndBuying() {
		// Cart and favourite entries are checked below for the logged-in account's UserId, so the
		// login must come first.
		loginAs("13800000001");
		GoodDetailActivity detail = start(GoodDetailActivity.class,
				new Intent(context(), GoodDetailActivity.class).putExtra("goodsId", "1001"));
		AdapterView<?> reviews = detail.findViewById(R.id.nslv_good_detail_comments);
		// Three reviews loaded is the signal that the detail data has arrived before its text
		// fields are read.
		waitFor(() -> reviews.getCount() == 3);
		assertEquals("智客手机 X1", text(detail, R.id.tv_goodDetai_name));
		assertEquals("¥1999.00", text(detail, R.id.tv_jiage));
		assertEquals("智客数码旗舰店", text(detail, R.id.tv_merchant_Name));
		assertEquals("8", text(detail, R.id.tv_all_product_count));
		assertEquals("免费包邮", text(detail, R.id.tv_yunfei));
		assertEquals("李四", cell(reviews, 0, R.id.tv_userName));
		// Two pictures: the pages on both sides of the shown one each have a view, before and after a swipe.
		ViewPager pictures = detail.findViewById(R.id.vp_goodDetial);
		waitFor(() -> pictures.getChildCount() == 3);
		pictures.setCurrentItem(pictures.getCurrentItem() + 1, false);
		assertEquals(3, pictures.getChildCount());
		// Adding to the cart before an option is picked is refused with a toast.
		click(detail, R.id.tv_add_car);
		toast("请选择商品属性");

		Intent pick = next(detail, () -> click(detail, R.id.ll_select_style));
		ShowPopupWindowActivity sheet = start(ShowPopupWindowActivity.class, pick);
		AdapterView<?> colours = sheet.findViewById(R.id.gv_size);
		waitFor(() -> colours.getCount() == 2);
		// The colour is found by its label rather than a fixed position, so the order in which
		// options arrive does not matter.
		tap(colours, cells(colours, R.id.tv_specification).indexOf("白色"));
		assertEquals("库存:10", text(sheet, R.id.tv_goods_store));
		// Two taps on plus raise the count to 3, as the cart entry below confirms.
		click(sheet, R.id.iv_good_add);
		click(sheet, R.id.iv_good_add);
		click(sheet, R.id.btn_pop_good_choose_detail);
		Intent chosen = shadowOf(sheet).getResultIntent();
		assertTrue(chosen.getBooleanExtra("canPutCart", false));
		// The sheet's result is passed back by hand; the detail then shows the chosen option, with
		// a trailing space after the last value.
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, chosen);
		assertEquals("白色 32G ", text(detail, R.id.tv_gooddetail_type));

		click(detail, R.id.tv_add_car);
		toast("添加购物车成功！");
		JsonObject item = only("cart");
		assertEquals("10013", item.get("ProductOptionID").getAsString());
		assertEquals(3, item.get("Count").getAsInt());
		click(detail, R.id.ll_good_collect);
		toast("已经收藏");
		assertEquals("10013", only("favouriteGoods").get("ProductOptionID").getAsString());
		click(detail, R.id.ll_good_collect);
		toast("已经取消收藏");
		assertEquals(0, store.list("favouriteGoods").size());

		Intent buy = next(detail, () -> click(detail, R.id.tv_buy_now));
		assertEquals(PostOrderActivity.class.getName(), buy.getComponent().getClassName());
		// The order amount is the quantity times the unit price: 3 × 1999.00 = 5997.0, which is
		// kept as a string.
		assertEquals("5997.0", ((List<OrdersInfo>) buy.getSerializableExtra("order")).get(0).getOrder_amount());
		assertEquals("M0002", next(detail, () -> click(detail, R.id.tv_enter_shoper)).getStringExtra("shoperID"));
		assertEquals(ShoppingActivity.class.getName(), next(detail, () -> click(detail, R.id.iv_goodslist_info)).getComponent().getClassName());
	}

	@Test
	public void reviewTabsCountFilterPageOnPullAndFavouriteWithTheToken() {
		loginAs("13800000001");
		GoodDetailBean bean = new GoodDetailBean();
		bean.setMerID("M0002");
		CommentBranchActivity branch = start(CommentBranchActivity.class, new Intent(context(), CommentBranchActivity.class)
				.putExtra("goodDetailBean", bean).putExtra("goodId", "1001").putExtra("optId", "10011"));
		// The first tab's label is awaited because the counts in all five labels come from one
		// load.
		waitFor(() -> tabLabel(branch, 0).equals("全部(5)"));
		assertEquals(List.of("好评(3)", "中评(1)", "差评(1)", "有图(3)"),
				List.of(tabLabel(branch, 1), tabLabel(branch, 2), tabLabel(branch, 3), tabLabel(branch, 4)));
		// Each tab's content Intent is started as its own activity, and its list length must equal
		// the count in that tab's label.
		CommonsAllActivity all = start(CommonsAllActivity.class, tab(branch, 0));
		waitFor(() -> listed(all) == 5);
		CommonsGoodActivity good = start(CommonsGoodActivity.class, tab(branch, 1));
		waitFor(() -> listed(good) == 3);
		CommonsWithPicsActivity pics = start(CommonsWithPicsActivity.class, tab(branch, 4));
		waitFor(() -> listed(pics) == 3);

		// Goods 1010 has twelve reviews: the first page shows ten, and a pull at the end adds the
		// last two.
		CommonsAllActivity many = start(CommonsAllActivity.class, new Intent(context(), CommonsAllActivity.class).putExtra("goodId", "1010"));
		waitFor(() -> listed(many) == 10);
		pull(many.findViewById(R.id.all_order), -600);
		waitFor(() -> listed(many) == 12);

		// Favouriting from the review screen stores the option passed as optId, 10011, and a
		// second tap removes it.
		click(branch, R.id.rl_product_collect);
		toast("商品已经收藏");
		assertEquals("10011", only("favouriteGoods").get("ProductOptionID").getAsString());
		click(branch, R.id.rl_product_collect);
		toast("商品已经取消收藏");
		assertEquals(0, store.list("favouriteGoods").size());
		assertEquals(ShowPopupWindowActivity.class.getName(), next(branch, () -> click(branch, R.id.tv_enter_car)).getComponent().getClassName());
		assertEquals("M0002", next(branch, () -> click(branch, R.id.tv_enter_shop_store)).getStringExtra("shoperID"));
		assertEquals(PostOrderActivity.class.getName(), next(branch, () -> click(branch, R.id.tv_go_buy)).getComponent().getClassName());
	}

	private GoodsListActivity goodsList(String keyword) {
		return start(GoodsListActivity.class, new Intent(context(), GoodsListActivity.class).putExtra("keyword", keyword));
	}

	/** The names the goods list shows. */
	private List<String> names(GoodsListActivity list) {
		// Reads the list view's adapter even when the grid is showing, since both show the same
		// goods.
		return cells(list.findViewById(R.id.lv_newgoods), R.id.tv_newgood_name);
	}

	private int listed(Activity tab) {
		// Every review tab shows its rows in a view with the same id, so one helper serves all of
		// them.
		return ((AdapterView<?>) tab.findViewById(R.id.lv_switch_order)).getCount();
	}

	private String cell(AdapterView<?> view, int position, int id) {
		// Builds row position with a null convertView and reads its TextView, so rows that are
		// off-screen or in hidden views can still be read; the id must name a TextView in that
		// row.
		return ((TextView) view.getAdapter().getView(position, null, view).findViewById(id)).getText().toString();
	}

	private List<String> cells(AdapterView<?> view, int id) {
		List<String> texts = new ArrayList<>();
		// Covers positions 0 to count-1; a view with no rows gives an empty list.
		for (int i = 0; i < view.getCount(); i++) {
			texts.add(cell(view, i, id));
		}
		return texts;
	}

	private static List<String> reversed(List<String> list) {
		// Copies first because the lists built with List.of are immutable, and reversing one in
		// place would throw.
		List<String> r = new ArrayList<>(list);
		Collections.reverse(r);
		return r;
	}

	private void tap(AdapterView<?> view, int position) {
		// Passes a null view and uses the position as the id; idle then runs the work the click
		// posted.
		view.performItemClick(null, position, position);
		idle();
	}

	/** What the screen opens when the user does that. */
	private Intent next(Activity a, Runnable action) {
		action.run();
		// The action must start an activity, or the wait for a started Intent cannot succeed.
		return waitForStarted(a);
	}

	private void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Resetting after a match ensures that a later wait for the same text needs a new toast
		// and cannot pass on this one.
		ShadowToast.reset();
	}

	/** The only entry of a stand-in list (the account's cart or favourites). */
	private JsonObject only(String key) {
		// Exactly one entry must exist, and it must belong to UserId 1, before it is returned.
		assertEquals(1, store.list(key).size());
		JsonElement e = store.list(key).get(0);
		assertEquals(1, e.getAsJsonObject().get("UserId").getAsInt());
		return e.getAsJsonObject();
	}

	private TabHost.TabSpec spec(CommentBranchActivity branch, int i) {
		// Tabs are looked up by tag, which is "tab" followed by the index, for example "tab4" for
		// the picture tab.
		return shadowOf(branch.getTabHost()).getSpecByTag("tab" + i);
	}

	private String tabLabel(CommentBranchActivity branch, int i) {
		return ((TextView) shadowOf(spec(branch, i)).getIndicatorAsView().findViewById(R.id.tv_tab_goodDetail)).getText().toString();
	}

	private Intent tab(CommentBranchActivity branch, int i) {
		// The Intent the tab would launch as its content, which the caller starts by hand.
		return shadowOf(spec(branch, i)).getContentAsIntent();
	}

	/** Lets the main looper's clock run on (the app's postDelayed and the layout passes). */
	private void later(long millis) {
		// Moves the looper's clock forward, so delayed runnables fall due without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Scrolls the list to its end (up) or start (down), then pulls it by dy and lets it go. */
	private void pull(PullToRefreshView v, int dy) {
		// The wait first lets layout run, so the view has a non-zero size for drag() to work from.
		later(100);
		// Child 1 is the scrolling content: a huge offset reaches its end for an upward pull, and
		// 0 reaches its start for a downward one.
		v.getChildAt(1).scrollTo(0, dy < 0 ? Integer.MAX_VALUE / 2 : 0);
		drag(v, 0, dy);
		// A second of looper time lets the release animation and the request it fires finish.
		later(1000);
	}

	private void swipeLeft(View v) {
		later(100);
		// Half the width leftwards: with a width of 400 the finger goes from x 300 to x 100.
		drag(v, -v.getWidth() / 2, 0);
	}

	private void drag(View v, int dx, int dy) {
		long t = SystemClock.uptimeMillis();
		// The gesture starts at three quarters of the width and half the height, which leaves room
		// for a leftward swipe.
		float x = v.getWidth() * 3 / 4f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves 10 ms apart, each a tenth of the distance; for dy -600 the steps are -60, -120
		// and so on down to -600, and the up event comes at 110 ms.
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		idle();
	}
}
