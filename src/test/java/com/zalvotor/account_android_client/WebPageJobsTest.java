/*
 * Opens each web-page screen of the app and checks its title bar text and the URL its WebView
 * loaded. entry logs in and taps a tile on the wallet home to get the intent that tile starts.
 * page starts the target activity with that intent and returns its WebView, and linksStayInside
 * checks how the WebView's client handles a non-http link and an http one. The remaining tests
 * check ForwardActivity's title and top bar for each value of its extra, and the first text of two
 * plain layouts.
 */
package com.zalvotor.account_android_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalvotor.account_android_client.ui.activity.shop.ForwardActivity;
import com.zalvotor.account_android_client.ui.activity.shop.FriendsActivity;
import com.zalvotor.account_android_client.ui.activity.shop.LivingActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.BusActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.KuaiDiActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.MainActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.WeatherActivity;

import org.junit.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Weather, bus routes, parcel tracking, forward/living/friends pages. */
public class WebPageJobsTest extends AppTestBase {

	/** The intent the wallet home's entry starts. */
	private Intent entry(int id) {
		// Logs in on every call, so each entry test starts from the same signed-in state before
		// the home screen is created.
		loginAs("13800000001");
		MainActivity main = start(MainActivity.class);
		click(main, id);
		return waitForStarted(main);
	}

	/** Starts the screen; checks its title and the URL its WebView got. */
	private WebView page(Intent open, Class<? extends Activity> cls, int webId, String title, String url) {
		// The intent's target is checked before it is started, so a wrong entry fails here and not
		// later as a title mismatch.
		assertEquals(cls.getName(), open.getComponent().getClassName());
		Activity page = start(cls, open);
		assertEquals(title, text(page, R.id.tv_content_center_title_bar));
		WebView web = page.findViewById(webId);
		// The shadow records the last URL handed to the WebView, so this checks what the screen
		// loaded on start.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		return web;
	}

	/** http(s) links load in the same WebView; other schemes are dropped. */
	private void linksStayInside(WebView web) {
		String before = shadowOf(web).getLastLoadedUrl();
		// A tel: link must be reported as handled (true) while the loaded URL stays the same, so
		// it is dropped and not passed on.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
		assertEquals(before, shadowOf(web).getLastLoadedUrl());
		// An http link is also reported as handled, but the client loads it itself, so the last
		// loaded URL becomes the link.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/next"));
		assertEquals("http://127.0.0.1/next", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void weatherShowsTheBundledPage() throws Exception {
		WebView web = page(entry(R.id.p_main_tianqi1), WeatherActivity.class, R.id.web_weather, "天气",
				"file:///android_asset/tianqi.html");
		// The shadow WebView only reports the URL, so the bundled page's content is checked by
		// reading the asset file directly.
		try (InputStream in = context().getAssets().open("tianqi.html")) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>天气</title>"));
		}
		linksStayInside(web);
	}

	@Test
	public void busRoutesOpenTheirPageInTheWebView() {
		String url = "http://map.baidu.com/mobile/webapp/third/transit/force?qq-pf-to=pcqq.c2c";
		// The wallet home's last listener on 公交 hands the same page to a browser; nothing starts BusActivity.
		Intent open = entry(R.id.p_main_bus);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(url, open.getDataString());
		// BusActivity gets an explicit intent with no extras, so it must load the same URL as the
		// browser intent on its own.
		linksStayInside(page(new Intent(context(), BusActivity.class), BusActivity.class, R.id.web_bus, "公交查询", url));
	}

	@Test
	public void parcelTrackingOpensItsPageInTheWebView() {
		linksStayInside(page(entry(R.id.p_main_kuaidi), KuaiDiActivity.class, R.id.web_kuaidi, "快递查询",
				"https://m.kuaidi100.com/"));
	}

	@Test
	public void forwardTitleFollowsTheYudingExtra() {
		// Each value of the "yuding" extra picks its own title. The ll_top bar shows when the
		// extra is given and is gone when the activity starts without it.
		ForwardActivity booking = start(ForwardActivity.class, new Intent(context(), ForwardActivity.class).putExtra("yuding", "yuding"));
		assertEquals("智客预订", text(booking, R.id.tv_content_center_title_bar));
		ForwardActivity living = start(ForwardActivity.class, new Intent(context(), ForwardActivity.class).putExtra("yuding", "shenghuo"));
		assertEquals("智客生活", text(living, R.id.tv_content_center_title_bar));
		assertEquals(View.VISIBLE, living.findViewById(R.id.ll_top).getVisibility());
		ForwardActivity bare = start(ForwardActivity.class);
		assertEquals(View.GONE, bare.findViewById(R.id.ll_top).getVisibility());
		// The title bar's back arrow finishes the activity.
		click(living, R.id.iv_back_left_title_bar);
		assertTrue(living.isFinishing());
	}

	@Test
	public void livingShowsItsLayout() {
		assertEquals("生活馆", heading(start(LivingActivity.class)));
	}

	@Test
	public void friendsShowsItsLayout() {
		assertEquals("好友", heading(start(FriendsActivity.class)));
	}

	/**
	 * Takes the first child of the content frame's root view. This relies on that root being a
	 * ViewGroup whose first child is a TextView; any other layout order throws ClassCastException.
	 */
	private String heading(Activity a) {
		ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		return ((TextView) root.getChildAt(0)).getText().toString();
	}
}
