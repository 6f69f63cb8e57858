/*
 * Drives the bill list, its filter screen, the bill detail, the monthly statistics pager and the
 * ticket tabs the way a user would, against the shared store. Each test logs in as the same user
 * and books extra bills straight into the store, then checks what the screens show. Private
 * helpers either build rows from the adapter or send synthetic touch events from the view's
 * centre, idling the looper before and after. A screen started by another is always built from the
 * intent that screen recorded, via waitForStarted.
 */
package com.zalvotor.account_android_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonObject;
import com.zalvotor.account_android_client.ui.activity.vpurse.BillActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.BillDetailActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.BillSelectActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.FinacePurchaseActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.RecordActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.TicCardListActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.TicketBranch;
import com.zalvotor.account_android_client.ui.activity.vpurse.TicketListActivity;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Bills (list, filter, detail), statistics charts, tickets. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BillJobsTest extends AppTestBase {

	/**
	 * The user logged in before each test; bookings and checks refer to this object.
	 */
	private JsonObject me;

	@Before
	public void logIn() {
		me = loginAs("13800000001");
	}

	@Test
	public void billsPagedRefreshedAndOpened() {
		// After 20 new bookings the first page holds 20 rows. The four rows a fresh store gives
		// this user (as the filter-back test sees with no bookings) come on the next page, so the
		// count goes from 20 to 24.
		for (int i = 0; i < 20; i++) {
			store.book(me, 200, 1, "来自13800000002的转账");
		}
		BillActivity bills = start(BillActivity.class);
		ListView lv = bills.findViewById(R.id.nslv_ptrv_bill);
		waitFor(() -> lv.getAdapter() != null && lv.getCount() == 20);
		LocalDate today = LocalDate.now();
		// Expected day label: the month has no padding and the day two digits, e.g. 3-05 for 5
		// March.
		assertEquals(today.getMonthValue() + "-" + String.format("%02d", today.getDayOfMonth()), rowText(lv, 0, R.id.tv_day));

		View refresh = bills.findViewById(R.id.ptrv_bill);
		pullUp(lv, refresh);
		waitFor(() -> lv.getCount() == 24);
		// Row 20 is the first row of the second page, one of the store's seeded bills.
		assertEquals("10-08", rowText(lv, 20, R.id.tv_day));
		assertEquals("通用积分2800.0\t", rowText(lv, 20, R.id.tv_vmoney));
		pullUp(lv, refresh);
		// A third pull-up finds nothing more, so the list shows this toast instead of growing.
		waitForToast("没有更多数据！");
		lv.setSelection(0);
		// Back at the top, a downward pull of 600 px refreshes, and the list returns to the first
		// page only.
		pull(refresh, 600);
		waitFor(() -> lv.getCount() == 20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700)); // "刷新完成" shows, then the header closes

		pullUp(lv, refresh);
		waitFor(() -> lv.getCount() == 24);
		// Opens the seeded bill at position 20; the detail screen is built from the intent the
		// list recorded.
		lv.performItemClick(null, 20, 20);
		BillDetailActivity detail = start(BillDetailActivity.class, waitForStarted(bills));
		assertEquals("账户充值", text(detail, R.id.tv_desc));
		// The amount is shown with a thousands separator.
		assertEquals("2,800", text(detail, R.id.tv_VCoins));
		assertEquals("充值", text(detail, R.id.tv_TradeType));
		assertEquals("2016-10-08 11:20:00", text(detail, R.id.tv_TradeTime));
	}

	@Test
	public void typeAndTimeFilter() {
		// Two bookings on top of the four seeded bills give the 6 rows awaited below.
		store.book(me, -200, -150, "转账到13800000002，手续费0.75");
		store.book(me, 200, 80, "来自13800000002的转账");
		BillActivity bills = start(BillActivity.class);
		ListView lv = bills.findViewById(R.id.nslv_ptrv_bill);
		waitFor(() -> lv.getAdapter() != null && lv.getCount() == 6);

		BillSelectActivity select = openFilter(bills);
		pick(select, R.id.gv_type, 8); // 转出
		pick(select, R.id.gv_time, 0); // 当天
		click(select, R.id.btn_select_finish);
		// Only today's outgoing transfer passes both filters, leaving one row.
		returnResult(bills, select);
		waitFor(() -> lv.getCount() == 1);
		assertEquals("转账到13800000002，手续费0.75", rowText(lv, 0, R.id.tv_desc));
		assertEquals("通用积分-150.0\t", rowText(lv, 0, R.id.tv_vmoney));

		// Nothing matches (no page at all): pulling up asks for no further page.
		select = openFilter(bills);
		pick(select, R.id.gv_type, 5); // 取现
		pick(select, R.id.gv_time, 0); // 当天
		click(select, R.id.btn_select_finish);
		returnResult(bills, select);
		waitFor(() -> lv.getCount() == 0);
		pullUp(lv, bills.findViewById(R.id.ptrv_bill));
		waitForToast("没有更多数据！");
	}

	@Test
	public void filterLeftByBackArrowKeepsTheList() {
		// No bookings, so only the four seeded bills show.
		BillActivity bills = start(BillActivity.class);
		ListView lv = bills.findViewById(R.id.nslv_ptrv_bill);
		waitFor(() -> lv.getAdapter() != null && lv.getCount() == 4);
		BillSelectActivity select = openFilter(bills);
		click(select, R.id.iv_back_left_title_bar);
		// Leaving by the back arrow still ends the filter screen with RESULT_OK, and the list must
		// keep its four rows.
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		returnResult(bills, select);
		assertEquals(4, lv.getCount());
		assertFalse(bills.isFinishing());

		FinacePurchaseActivity purchases = start(FinacePurchaseActivity.class);
		// The same back-out check for the purchase list: the screen it started returns OK with no
		// data, and it must stay open.
		click(purchases, R.id.tv_content_right_title_bar);
		shadowOf(purchases).receiveResult(waitForStarted(purchases), Activity.RESULT_OK, null);
		idle();
		assertFalse(purchases.isFinishing());
	}

	@Test
	public void statisticsOfThisMonth() {
		// The chart's labels carry each type's total for this month: 300.00 for the transfer
		// booked with -300 and 100.00 for the other booking.
		store.book(me, -200, -300, "转账到13800000002，手续费1.5");
		store.book(me, -300, -100, "手机话费充值13800000001");
		RecordActivity records = start(RecordActivity.class);
		ViewPager pager = records.findViewById(R.id.viewpager);
		// Pager pages are found by their position tag; the wait ends once page 0 exists.
		waitFor(() -> pager.getAdapter() != null && pager.findViewWithTag(0) != null);
		PieChart chart = pager.findViewWithTag(0).findViewById(R.id.chart1);
		assertEquals("[取现(0.00), 扣除(0.00), 支付(100.00), 充值(0.00), 充值管理(0.00), 退款(0.00), 转入(0.00), 转出(300.00)]",
				chart.getData().getXVals().toString());

		// A tap on the pie's left edge (in the 转出 slice) moves that slice out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Bitmap before = draw(chart);
		int y = chart.getHeight() / 2, x = 0;
		// Scans the middle pixel row from the left edge to the first pixel in the colour color8;
		// the tap goes 5 px inside that point.
		while (before.getPixel(x, y) != records.getResources().getColor(R.color.color8)) {
			x++;
		}
		tap(chart, x + 5, y);
		// After the tap the redrawn chart must differ from the snapshot.
		assertFalse(before.sameAs(draw(chart)));

		View container = records.findViewById(R.id.page_container);
		// A leftward swipe of half the container's width moves the pager to page 1, whose dot then
		// uses the icon_record_point drawable.
		swipe(container, -container.getWidth() / 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(1, pager.getCurrentItem());
		ViewGroup dots = records.findViewById(R.id.ll_dots_records);
		assertEquals(R.drawable.icon_record_point, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
	}

	@Test
	public void ticketTabsShowTheirEmptyViews() {
		TicketBranch branch = start(TicketBranch.class);
		assertEquals("卡券", text(branch, R.id.tv_content_center_title_bar));
		TabHost tabs = branch.getTabHost();
		tabShowsEmptyView(tabs, "券", TicketListActivity.class, R.id.ll_empty_tickets_switch_tickets);
		tabs.setCurrentTab(1); // the 卡 tab tapped
		tabShowsEmptyView(tabs, "卡", TicCardListActivity.class, R.id.ll_empty_card_switch_tickets);
	}

	/** The current tab's label, and the screen it opens (as the tab host starts it) showing its empty view. */
	private void tabShowsEmptyView(TabHost tabs, String label, Class<? extends Activity> screen, int emptyId) {
		// Checks the tab's label, that its content intent names the expected screen, and that the
		// screen built from that intent shows its empty view.
		TabHost.TabSpec spec = shadowOf(tabs).getCurrentTabSpec();
		assertEquals(label, ((TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.tv_item_ticket_tabspec)).getText().toString());
		Intent content = shadowOf(spec).getContentAsIntent();
		assertEquals(screen.getName(), content.getComponent().getClassName());
		assertEquals(View.VISIBLE, start(screen, content).findViewById(emptyId).getVisibility());
	}

	private String rowText(ListView lv, int position, int id) {
		// Builds a fresh row from the adapter, so positions off screen, such as 20, can be read
		// too.
		View row = lv.getAdapter().getView(position, null, lv);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private BillSelectActivity openFilter(BillActivity bills) {
		// The right title-bar button starts the filter screen, which is built from the recorded
		// intent.
		click(bills, R.id.tv_content_right_title_bar);
		return start(BillSelectActivity.class, waitForStarted(bills));
	}

	private void pick(Activity a, int gridId, int position) {
		GridView grid = a.findViewById(gridId);
		// getChildAt counts visible children, so it matches position only while the grid shows its
		// first item at the top.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/** The filter screen's result handed back to the bill list, as Android does when it finishes. */
	private void returnResult(BillActivity bills, BillSelectActivity select) {
		// The select screen must already be finishing. The request intent names BillSelectActivity
		// so that Robolectric can match it to the pending request.
		assertTrue(select.isFinishing());
		shadowOf(bills).receiveResult(new Intent(bills, BillSelectActivity.class),
				shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		idle();
	}

	/** Scrolls the list to its end and pulls up there (load more). */
	private void pullUp(ListView lv, View refresh) {
		// Selects the last row first, so the upward pull of 600 px reaches the load-more end.
		lv.setSelection(lv.getCount() - 1);
		pull(refresh, -600);
	}

	/** A finger drag on the view by dy pixels (down when positive). */
	private void pull(View v, int dy) {
		drag(v, 0, dy);
	}

	private void swipe(View v, int dx) {
		drag(v, dx, 0);
	}

	private void drag(View v, int dx, int dy) {
		// Idles before so that layout is done, and after so that the handlers reacting to the
		// gesture run. Example: dy -600 is sent as ten moves of -60 px, 10 ms apart, with the up
		// event at 110 ms.
		idle();
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		idle();
	}

	private void tap(View v, float x, float y) {
		// Down and up at the same point, 50 ms apart, so the view sees a tap and not a drag.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private Bitmap draw(View v) {
		// Snapshot at the view's current size; the view must already be laid out.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}
}
