/*
 * Drives the app's red-packet, message and advert screens under Robolectric for one logged-in
 * user, checking screen text alongside the store's balance, bills and points. Each test starts an
 * activity, waits for its list or text, then acts through the helpers. drag and scrollTo feed
 * gestures and scroll positions, later moves the main looper's clock in 16 ms frames, and tapOpen
 * with spinOnlyWhenTold and stopSpin drives the spinning open button. An intent caught from one
 * screen is handed to start to open the next, so each step's result flows into the following
 * screen.
 */
package com.zalvotor.account_android_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotor.account_android_client.ui.activity.vpurse.AdverDetailActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.AdverListActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.MsgActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.RedPacketActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.RedPacketDetailActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.RedPacketMyActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.RedPacketWindowActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.YearSelectWindowActivity;
import com.zalvotor.account_android_client.view.WheelView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import stubserver.Store;

/** Red packets (list, open, detail, my history), messages, adverts. */
public class RedPacketJobsTest extends AppTestBase {

	/**
	 * The logged-in user's record, set again before each test. Balance and point checks read it,
	 * and one test sets properties on it before its screen starts.
	 */
	private JsonObject me;

	@Before
	public void logIn() {
		me = loginAs("13800000001");
	}

	@Test
	public void redPacketsListedOlderPagesOnPull() {
		RedPacketActivity packets = start(RedPacketActivity.class);
		ListView lv = packets.findViewById(R.id.lv_switch_order);
		// The first page holds ten rows. idle lets the list lay out its children so row() can
		// reach them by position.
		waitFor(() -> lv.getAdapter() != null && lv.getCount() == 10);
		idle();
		assertEquals("新年红包", rowText(lv, 9, R.id.tv_red_item_typeDes));
		// Row 9 is unopened, with its mark hidden, while row 1 is already opened. The open test
		// relies on row 9 staying unopened until it is tapped.
		assertEquals(View.INVISIBLE, row(lv, 9).findViewById(R.id.tv_red_isOpen).getVisibility());
		assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.tv_red_isOpen).getVisibility());

		// Dragging the pull area down 600 px asks for older packets, and later(1000) lets the
		// refresh run. The list then grows to 11, with the older packet on top, dated two years
		// before the current year.
		drag(packets.findViewById(R.id.all_order), 600);
		later(1000);
		waitFor(() -> lv.getCount() == 11);
		idle();
		assertEquals("520红包", rowText(lv, 0, R.id.tv_red_item_typeDes));
		assertEquals(LocalDate.now().getYear() - 2 + "-05-20 13:14:00", rowText(lv, 0, R.id.tv_red_item_CreateTime));
	}

	@Test
	public void packetOpenedThenItsDetail() {
		RedPacketActivity packets = start(RedPacketActivity.class);
		ListView lv = packets.findViewById(R.id.lv_switch_order);
		waitFor(() -> lv.getAdapter() != null && lv.getCount() == 10);
		idle();
		// Under Robolectric the tap only records the window's intent; start then opens the window
		// with that intent.
		row(lv, 9).findViewById(R.id.ll_red_packet).performClick();
		Intent open = shadowOf(packets).getNextStartedActivity();
		assertEquals(RedPacketWindowActivity.class.getName(), open.getComponent().getClassName());

		RedPacketWindowActivity window = start(RedPacketWindowActivity.class, open);
		assertEquals("新年红包", text(window, R.id.tv_red_packet_type));
		assertEquals("恭喜发财，大吉大利！", text(window, R.id.tv_red_packet_des));
		// Opening credits 12.5, taking the balance from 5000.0 to 5012.5, and the newest bill
		// carries the packet's remark. Once idle, the list row shows the opened mark.
		Intent detailIntent = tapOpen(window);
		assertEquals(5012.5, Store.balance(me), 0.001);
		assertEquals("红包：新年红包", lastBill().get("Remark").getAsString());
		idle();
		assertEquals(View.VISIBLE, row(lv, 9).findViewById(R.id.tv_red_isOpen).getVisibility());

		RedPacketDetailActivity detail = start(RedPacketDetailActivity.class, detailIntent);
		// The detail first plays its rain effect with the amount hidden. After later(4800) the
		// effect is gone and the amount shows 12.5, the same sum credited above.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rain_view).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.tv_red_detail_amount).getVisibility());
		ListView users = detail.findViewById(R.id.lv_switch_order);
		waitFor(() -> users.getAdapter() != null);
		assertEquals("领取2/2个", text(detail, R.id.tv_red_detail_get));
		assertEquals(2, users.getCount());
		later(4800);
		assertEquals(View.GONE, detail.findViewById(R.id.rain_view).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_red_detail_amount).getVisibility());
		assertEquals("12.5", text(detail, R.id.tv_red_detail_amount));
	}

	@Test
	public void myRedPacketsOfAYear() {
		// These must be on the record before the screen starts; the points line checked below
		// expects the 30 set here.
		me.addProperty("IsVip", true);
		me.addProperty("Points", 30);
		RedPacketMyActivity my = start(RedPacketMyActivity.class);
		waitFor(() -> text(my, R.id.tv_red_packet_my_point).startsWith("当前红包积分"));
		int year = LocalDate.now().getYear();
		assertEquals(String.valueOf(year), text(my, R.id.tv_red_packet_my_year));
		assertEquals("张三收到2个红包，共", text(my, R.id.tv_red_packet_my_des));
		assertEquals("10.00", text(my, R.id.tv_red_packet_my_des_money));
		assertEquals("当前红包积分：30.00", text(my, R.id.tv_red_packet_my_point));
		assertEquals(2, ((ListView) my.findViewById(R.id.lv_switch_order)).getCount());

		click(my, R.id.tv_red_packet_my_year);
		Intent pick = shadowOf(my).getNextStartedActivity();
		YearSelectWindowActivity years = start(YearSelectWindowActivity.class, pick);
		WheelView wheel = years.findViewById(R.id.main_wv);
		// Dragging the wheel up by a third of its height selects a year; the check after the
		// reload expects the current year minus one.
		drag(wheel, -wheel.getHeight() / 3);
		later(500);
		click(years, R.id.tv_sure);
		// The year window finishes with result code 100. Robolectric does not deliver results by
		// itself, so receiveResult hands the result to the first screen, which reloads to 4
		// packets worth 19.60.
		assertEquals(100, shadowOf(years).getResultCode());
		shadowOf(my).receiveResult(pick, 100, shadowOf(years).getResultIntent());
		waitFor(() -> text(my, R.id.tv_red_packet_my_des).equals("张三收到4个红包，共"));
		assertEquals(String.valueOf(year - 1), text(my, R.id.tv_red_packet_my_year));
		assertEquals("19.60", text(my, R.id.tv_red_packet_my_des_money));
	}

	@Test
	public void messagesPagedRefreshedAndMore() {
		// Eighteen unread messages are created 99 down to 82 minutes ago (i = 1 gives 100 - 1 =
		// 99), so message 18 is the newest. withNano(0) keeps fractional seconds out of the
		// timestamp string.
		for (int i = 1; i <= 18; i++) {
			JsonObject m = new JsonObject();
			m.addProperty("ID", 1000 + i);
			m.addProperty("UserId", 1);
			m.addProperty("IsRead", false);
			m.addProperty("Title", "通知" + i);
			m.addProperty("Content", "第" + i + "条通知");
			m.addProperty("CreateTime", LocalDateTime.now().withNano(0).minusMinutes(100 - i).toString());
			store.list("messages").add(m);
		}
		MsgActivity msgs = start(MsgActivity.class);
		ListView lv = msgs.findViewById(R.id.lv_switch_order);
		View refresh = msgs.findViewById(R.id.all_order);
		// The first page holds 20 rows, newest first.
		waitFor(() -> lv.getAdapter() != null && lv.getCount() == 20);
		idle();
		assertEquals("通知18", rowText(lv, 0, R.id.tv_title_item_msg));
		// Pulling up (negative dy) loads more only once the page is scrolled to its end. The
		// second page adds one row, and a further pull reports that nothing is left, so 21
		// messages exist in all.
		scrollTo(lv, true);
		drag(refresh, -600);
		later(1000);
		waitFor(() -> lv.getCount() == 21);
		idle();
		assertEquals("充值到账", rowText(lv, 20, R.id.tv_title_item_msg));
		scrollTo(lv, true);
		drag(refresh, -600);
		later(1000);
		waitForToast("没有更多数据了！");

		// Scrolled back to the top, a downward pull refreshes the list back to a single first page
		// of 20.
		scrollTo(lv, false);
		drag(refresh, 600);
		later(1000);
		waitFor(() -> lv.getCount() == 20);
	}

	@Test
	public void advertWatchedPaysItsRewardOnce() {
		AdverListActivity list = start(AdverListActivity.class);
		ListView lv = list.findViewById(R.id.lv_adver_lists);
		waitFor(() -> lv.getAdapter() != null && lv.getCount() == 3);
		// Position 1 is the second advert, whose intent carries the id A2.
		lv.performItemClick(null, 1, 1);
		Intent open = waitForStarted(list);
		assertEquals("A2", open.getStringExtra("adID"));

		// The same advert is watched twice with the same intent. The first pass pays 3 points, the
		// second reports the reward already taken, and the points stay 3.0 after both.
		for (String expected : new String[] {"观看完成，获得3积分", "您已领取过该广告的奖励"}) {
			AdverDetailActivity detail = start(AdverDetailActivity.class, open);
			TextView title = detail.findViewById(R.id.tv_content_center_title_bar);
			waitFor(() -> detail.findViewById(R.id.web_adver_deatail) != null
					&& shadowOf((WebView) detail.findViewById(R.id.web_adver_deatail)).getLastLoadDataWithBaseURL() != null);
			WebView web = detail.findViewById(R.id.web_adver_deatail);
			assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("话费充值满100元立减2元"));
			// Reporting 100 % progress starts the countdown. After 8000 ms in all, the title shows
			// the outcome.
			shadowOf(web).getWebChromeClient().onProgressChanged(web, 100); // the page has loaded
			assertEquals("7s后可获得奖励", title.getText().toString());
			later(3000);
			assertEquals("5s后可获得奖励", title.getText().toString());
			later(5000);
			waitFor(() -> title.getText().toString().equals(expected));
			assertEquals(3.0, me.get("Points").getAsDouble(), 0.001);
		}
	}

	@Test
	public void sameShareOpenedTwiceIsCreditedOnce() {
		// Share 103 is opened twice. The balance rises only once, by 5.0 from 5000.0, and exactly
		// one bill carries the share's remark.
		for (int i = 0; i < 2; i++) {
			RedPacketWindowActivity window = start(RedPacketWindowActivity.class, windowFor("103", false));
			tapOpen(window);
		}
		assertEquals(5005.0, Store.balance(me), 0.001);
		int paid = 0;
		for (JsonElement b : store.list("bills")) {
			paid += b.getAsJsonObject().get("Remark").getAsString().equals("红包：推广奖励红包") ? 1 : 0;
		}
		assertEquals(1, paid);
	}

	@Test
	public void expiredPacketOnlySaysSo() {
		RedPacketActivity packets = start(RedPacketActivity.class);
		ListView lv = packets.findViewById(R.id.lv_switch_order);
		waitFor(() -> lv.getAdapter() != null && lv.getCount() == 10);
		idle();
		// Row 7 is an expired packet. Its window only states the expiry and hides the open button.
		assertEquals("签到红包", rowText(lv, 7, R.id.tv_red_item_typeDes));
		row(lv, 7).findViewById(R.id.ll_red_packet).performClick();
		RedPacketWindowActivity window = start(RedPacketWindowActivity.class, shadowOf(packets).getNextStartedActivity());
		assertEquals("该红包已超过24小时，已过期。\n如已领取，可在“我的红包”中查看。", text(window, R.id.tv_red_packet_des));
		assertEquals(View.GONE, window.findViewById(R.id.iv_red_packet_chai).getVisibility());

		// A phone whose clock lags shows the open button: the stand-in refuses.
		RedPacketWindowActivity lagging = start(RedPacketWindowActivity.class, windowFor("104", false));
		// This intent says the packet is current (isOutDate false), so the button shows. The tap
		// is refused with a toast, and the balance stays at 5000.0.
		spinOnlyWhenTold();
		click(lagging, R.id.iv_red_packet_chai);
		later(1300);
		waitForToast("该红包已过期");
		stopSpin(lagging);
		assertEquals(5000.0, Store.balance(me), 0.001);
	}

	/**
	 * Builds the intent a list tap would send, carrying the packet id, the expiry flag and a type
	 * label, so a window opens without going through the list.
	 */
	private Intent windowFor(String id, boolean outDate) {
		return new Intent(context(), RedPacketWindowActivity.class).putExtra("ID", id).putExtra("isOutDate", outDate).putExtra("type", "红包");
	}

	/** Taps 拆: the button spins, and from its second turn the packet is opened; the detail follows. */
	private Intent tapOpen(RedPacketWindowActivity window) {
		// Paused before the tap so the endless spin cannot move the clock on its own. later(1300)
		// then runs 82 frames of 16 ms, 1312 ms, carrying the spin past its second turn.
		spinOnlyWhenTold();
		click(window, R.id.iv_red_packet_chai);
		later(1300);
		Intent detail = waitForStarted(window);
		// The spin is stopped only after the detail intent is caught. That intent asks the detail
		// for sound, and the window is already finishing.
		stopSpin(window);
		assertEquals(RedPacketDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getBooleanExtra("needSound", false));
		assertTrue(window.isFinishing());
		return detail;
	}

	/**
	 * The 拆 button spins without end; Robolectric moves its clock a frame for every frame asked
	 * for, so the clock moves here only when the test lets it (later).
	 */
	private void spinOnlyWhenTold() {
		ShadowChoreographer.setPaused(true);
	}

	/**
	 * Android takes a finished window away, which ends its spin; Robolectric keeps it. Then the clock
	 * runs on by itself again, from the frame already due: a paused one holds up every answer behind
	 * the next layout pass.
	 */
	private void stopSpin(RedPacketWindowActivity window) {
		// With the listener removed, the frames that run once the clock is unpaused cannot reach
		// the window's spin callbacks again.
		window.findViewById(R.id.iv_red_packet_chai).getAnimation().setAnimationListener(null);
		ShadowChoreographer.setPaused(false);
		// One 16 ms frame runs the frame already due, releasing the work queued behind it.
		later(16);
	}

	private JsonObject lastBill() {
		// The newest bill is the last in the store's list; this fails when no bill exists.
		return store.list("bills").get(store.list("bills").size() - 1).getAsJsonObject();
	}

	private View row(ListView lv, int position) {
		// getChildAt counts only laid-out rows, starting from the first visible one. With the list
		// at its top, position 9 maps to child 9; a row off screen gives null.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	private String rowText(ListView lv, int position, int id) {
		return ((TextView) row(lv, position).findViewById(id)).getText().toString();
	}

	/** Lets the main looper's clock run on frame by frame (the app's postDelayed, timers and animations). */
	private void later(long millis) {
		// Steps in 16 ms frames and rounds up, so later(1000) runs 63 steps (1008 ms) and
		// later(16) runs exactly one.
		for (long t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	/** Scrolls the list's page to its end (0: to its top), as a finger does before pulling. */
	private void scrollTo(ListView lv, boolean end) {
		// The list sits two levels inside a ScrollView. ScrollView clamps scrollTo to its range,
		// so the child's full height lands exactly at the end.
		ScrollView page = (ScrollView) lv.getParent().getParent();
		page.scrollTo(0, end ? page.getChildAt(0).getHeight() : 0);
	}

	/** A finger drag on the view by dy pixels (down when positive), held still before it lets go. */
	private void drag(View v, int dy) {
		idle();
		// Event times start from the current uptime and are only stamped on the events;
		// dispatching them does not move the clock.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves 10 ms apart cover dy in equal tenths: with dy = 600 the finger steps 60 px at
		// a time to 600 px below the centre.
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		// The last move repeats the end point 390 ms later, so the finger is still before the up
		// event.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 410, MotionEvent.ACTION_UP, x, y + dy, 0));
		idle();
	}
}
