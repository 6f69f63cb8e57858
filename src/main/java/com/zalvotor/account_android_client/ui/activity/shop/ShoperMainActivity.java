/*
 * Hosts a merchant's storefront as a TabActivity, with a header showing name, logo and collect
 * count above three tabs. Each tab hosts a child activity for the same shoperID. onCreate runs
 * initView, initData and initEvent in that order, because the callbacks and listeners use the
 * views that initView looks up. The tabs are only added once the detail request succeeds, because
 * the first tab needs that response's picture URLs. isCollect and collectNum are shared by the
 * detail response and collectOrNot, which toggles the favourite with a POST or a DELETE; on a 401
 * carrying NewUserToken, each request stores the new token and repeats itself.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.ContactsForShop;
import com.zalvotor.account_android_client.component.MyAsyncHttpResponseHandler;
import com.zalvotor.account_android_client.component.RecCornorImageView;
import com.zalvotor.account_android_client.util.HttpTool;
import com.zalvotor.account_android_client.util.ImageLoaderTool;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoperMainActivity extends TabActivity {
	/**
	 * Tags that identify the three tab specs added in the detail success callback.
	 */
	private static final String TAB0 = "tab0";
	private static final String TAB1 = "tab1";
	private static final String TAB2 = "tab2";

	private TabHost tabHost;
	/**
	 * Indicator views for the three tabs, inflated in initView and attached when the tabs are
	 * added.
	 */
	private View tab00, tab11, tab22;

	private ImageView iv_back, iv_serach, iv_shop_car, iv_Collect;

	private TextView tv_title, tv_name, tv_Count, tv_collect;
	private RecCornorImageView iv_header;
	private LinearLayout ll_collect_shoper_main;

	/**
	 * Decides whether collectOrNot sends a collect POST or a delete request; set from the server's
	 * IsCollect flag and after each successful toggle.
	 */
	private boolean isCollect = false;
	/**
	 * 商家id
	 */
	private String shoperID = "";

	/**
	 * Shown as "N人收藏"; it starts from CollectCount and is then adjusted locally by one per
	 * successful toggle, not refetched.
	 */
	private int collectNum = 0;
	
	/**
	 * Filled from the response's Picture array and passed to the first tab; it is cleared before
	 * each fill so URLs from an earlier response are not kept.
	 */
	ArrayList<String> picUrls = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoper_main);

		// 获取商家id
		shoperID = getIntent().getStringExtra("shoperID");

		// initView must come first, since both initData's callbacks and initEvent's listeners use
		// the views it looks up.
		initView();
		initData();// 初始化数据
		initEvent();

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 三个tab布局
		tabHost = getTabHost();
		// All three indicators inflate the same layout and differ only in the selector drawable
		// set on their image.
		tab00 = LayoutInflater.from(this).inflate(R.layout.s_main_tab, null);
		((ImageView) tab00.findViewById(R.id.iv_tabImg))
				.setImageResource(R.drawable.tab_shopper_first_selector);
		tab11 = LayoutInflater.from(this).inflate(R.layout.s_main_tab, null);
		((ImageView) tab11.findViewById(R.id.iv_tabImg))
				.setImageResource(R.drawable.tab_shopper_new_goods_selector);
		tab22 = LayoutInflater.from(this).inflate(R.layout.s_main_tab, null);
		((ImageView) tab22.findViewById(R.id.iv_tabImg))
				.setImageResource(R.drawable.tab_shopper_class_selector);

		tv_title = (TextView) findViewById(R.id.tv_mid_title);
		// The shared title bar's middle title is hidden on this screen.
		tv_title.setVisibility(View.GONE);
		iv_back = (ImageView) findViewById(R.id.iv_left_back);
		// 商店名字
		tv_name = (TextView) findViewById(R.id.tv_name_shop_main);
		// 总共收藏
		tv_Count = (TextView) findViewById(R.id.tv_count_shop_main);
		// 头像
		iv_header = (RecCornorImageView) findViewById(R.id.iv_header_shop_main);
		// 购物车
		iv_shop_car = (ImageView) findViewById(R.id.iv_goodslist_info);
		// 搜索
		iv_serach = (ImageView) findViewById(R.id.iv_goodslist_search);
		iv_serach.setVisibility(View.VISIBLE);
		iv_shop_car.setVisibility(View.VISIBLE);
		// 文字是否收藏
		tv_collect = (TextView) findViewById(R.id.tv_collect_shoper_main);
		// 图标是否收藏
		iv_Collect = (ImageView) findViewById(R.id.iv_collect_shoper_main);
		// 收藏点击
		ll_collect_shoper_main = (LinearLayout) findViewById(R.id.ll_collect_shoper_main);
		// The collect handlers switch this flag off while a request is running and back on when it
		// finishes, blocking repeated taps.
		ll_collect_shoper_main.setClickable(true);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 获取商家信息以及商品信息
		HttpTool httpTool = new HttpTool();
		// A new HttpTool is built per request, and the stored token is read at call time, so a
		// token saved by a 401 retry is sent on the retry.
		httpTool.getClient().addHeader("usertoken",
				Utils.getConfigValue(this, "userToken", ""));
		// The merchant ID is appended to the same detail URL used by the detail page.
		httpTool.get(ContactsForShop.SHOPER_DETAIL + shoperID,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onHttpSuccess(int statusCode, Header[] headers,
							String response) {
						LogUtil.i("onHttpSuccess", response);

						// 获取单实体类
						JSONObject shopDetailObj = JsonUtils.getJsonObj(
								JsonUtils.parseFromJson(response), "Data");
						// 设置商家名称
						tv_name.setText(JsonUtils.getJsonString(shopDetailObj,
								"Name"));
						// 收藏
						collectNum = JsonUtils.getJsonInt(shopDetailObj,
								"CollectCount");
						// E.g. a CollectCount of 12 shows "12人收藏" and becomes the base for later
						// ±1 changes.
						tv_Count.setText(collectNum + "人收藏");
						ImageLoaderTool.LoadDSrcImg(ShoperMainActivity.this,
								JsonUtils.getJsonString(shopDetailObj,
										"Logo"), iv_header);

						// 是否收藏
						isCollect = JsonUtils.getJsonBoolean(shopDetailObj,
								"IsCollect");
						// Text and icon are set to match the server flag, so the first tap sends
						// the opposite action.
						if (isCollect) {
							tv_collect.setText(" 已收藏");
							iv_Collect
									.setBackgroundResource(R.drawable.iv_collect_selected);
						} else {
							tv_collect.setText(" 未收藏");
							iv_Collect
									.setBackgroundResource(R.drawable.iv_collect_normal);
						}
						//获取图片链接，然后传送至第一页
						picUrls.clear();
						// Every entry is read as a string; a JSONException ends the loop, and the
						// URLs added before it stay in the list.
						JSONArray ar = JsonUtils.getJsonArry(shopDetailObj, "Picture");
						try {
							for (int i = 0; i < ar.length(); i++) {
								String picaAddress = ar.getString(i);
								picUrls.add(picaAddress);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 第一个
						Intent intent1 = new Intent(ShoperMainActivity.this,
								ShopFirstActivity.class);
						// Each child activity gets the same shoperID extra; only the first also
						// gets the picture list.
						intent1.putExtra("shoperID", shoperID);
						intent1.putStringArrayListExtra("picUrls", picUrls);
						// Tabs exist only after this callback runs, so a failed detail request
						// leaves the tab area empty.
						tabHost.addTab(tabHost.newTabSpec(TAB0)
								.setIndicator(tab00).setContent(intent1));

						// 第二个
						Intent intent2 = new Intent(ShoperMainActivity.this,
								ShopNewGoodsActivity.class);
						intent2.putExtra("shoperID", shoperID);
						tabHost.addTab(tabHost.newTabSpec(TAB1)
								.setIndicator(tab11).setContent(intent2));

						// 第三个
						Intent intent3 = new Intent(ShoperMainActivity.this,
								ShopClassActivity.class);
						intent3.putExtra("shoperID", shoperID);
						tabHost.addTab(tabHost.newTabSpec(TAB2)
								.setIndicator(tab22).setContent(intent3));
					}

					@Override
					public void onHttpFinish() {
					}

					@Override
					public void onHttpFailure(int errorCode, Header[] headers,
							String errorResponse, Throwable e) {
						LogUtil.i("onHttpFailure", errorResponse);

						// The keys are copied into a list only to test for NewUserToken; any other
						// failure, 401 or not, is only logged here.
						if (errorCode == 401) {
							List<String> keysList = new ArrayList<String>();
							JSONObject jsonObject = JsonUtils
									.parseFromJson(errorResponse);
							if (jsonObject != null) {
								Iterator<String> it = jsonObject.keys();
								while (it.hasNext()) {
									String str = it.next();
									keysList.add(str);
								}

								// 如果包含NewUserToken 重新存储，然后重新调用这个方法
								if (keysList.contains("NewUserToken")) {
									String userToken = JsonUtils
											.getJsonString(jsonObject,
													"NewUserToken");
									Utils.setConfigValue(ShoperMainActivity.this,
											"userToken", userToken);
									// Repeats the whole detail request, which now sends the newly
									// stored token.
									initData();
									return;
								}
							}

						}
					}

					@Override
					public void OnHttpStart() {

					}
				});
	}

	// 监听
	private void initEvent() {
		// 跳转详情
		iv_header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Tapping the logo opens the detail page for the same merchant.
				intent.putExtra("shoperID", shoperID);
				IntentUtil.toActivity(intent, ShoperMainActivity.this,
						ShoperDetail.class);
			}
		});
		// 后退
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// 搜索
		iv_serach.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Search and cart are opened with an empty intent, so no shoperID is passed to
				// them.
				IntentUtil.toActivity(intent, ShoperMainActivity.this,
						SearchInShopActivity.class);
			}
		});
		// 购物车
		iv_shop_car.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				IntentUtil.toActivity(intent, ShoperMainActivity.this,
						ShoppingActivity.class);
			}
		});
		// 是否收藏
		ll_collect_shoper_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Inside the anonymous listener, this refers to the listener object, so the lock
				// is on it and not on the activity.
				synchronized (this) {
					collectOrNot();
				}

			}

		});

	}

	// 收藏，取消收藏
	private void collectOrNot() {
		// 没有收藏则收藏
		if (!isCollect) {
			// Not yet collected: POST the merchant ID as the MerchantID form field to the collect
			// URL.
			HttpTool httpTool = new HttpTool();
			Map<String, String> mParams = new HashMap<String, String>();
			mParams.put("MerchantID", shoperID);
			RequestParams requestParams = new RequestParams(mParams);
			httpTool.getClient().addHeader("usertoken",
					Utils.getConfigValue(this, "userToken", ""));
			httpTool.post(ContactsForShop.SHOPER_COLLECT, requestParams,
					new MyAsyncHttpResponseHandler() {

						@Override
						public void OnHttpStart() {
							// Disabling the toggle until onHttpFinish keeps a second tap from
							// sending another request while this one runs.
							ll_collect_shoper_main.setClickable(false);
						}

						@Override
						public void onHttpSuccess(int statusCode, Header[] headers,
								String response) {
							LogUtil.i("onHttpSuccess", response);
							LogUtil.i("REQUESTuRL", ContactsForShop.SHOPER_COLLECT);
							tv_collect.setText(" 已收藏");
							// Local count update, e.g. 12 becomes 13, without reloading the
							// detail.
							collectNum++;
							tv_Count.setText(collectNum + "人收藏");
							iv_Collect
									.setBackgroundResource(R.drawable.iv_collect_selected);
							isCollect = true;
						}

						@Override
						public void onHttpFinish() {
							ll_collect_shoper_main.setClickable(true);
						}

						@Override
						public void onHttpFailure(int errorCode, Header[] headers,
								String errorResponse, Throwable e) {
							LogUtil.i("onHttpFailure", errorResponse);
							LogUtil.i("REQUESTuRL", ContactsForShop.SHOPER_COLLECT);
							// After storing a new token, collectOrNot runs again; isCollect is
							// still false, so the same POST is resent.
							if (errorCode == 401) {
								List<String> keysList = new ArrayList<String>();
								JSONObject jsonObject = JsonUtils
										.parseFromJson(errorResponse);
								if (jsonObject != null) {
									Iterator<String> it = jsonObject.keys();
									while (it.hasNext()) {
										String str = it.next();
										keysList.add(str);
									}

									// 如果包含NewUserToken 重新存储，然后重新调用这个方法
									if (keysList.contains("NewUserToken")) {
										String userToken = JsonUtils
												.getJsonString(jsonObject,
														"NewUserToken");
										Utils.setConfigValue(ShoperMainActivity.this,
												"userToken", userToken);
										collectOrNot();
										return;
									}
								}

							}

							// Any other failure puts the display back to not collected and shows
							// the server's error as a toast.
							tv_collect.setText(" 未收藏");
							// 图标是否收藏
							iv_Collect
									.setBackgroundResource(R.drawable.iv_collect_normal);
							isCollect = false;
							// 收藏点击
							ll_collect_shoper_main.setClickable(true);
							Utils.parseFailToast(errorResponse);

						}
					});
		} else {
			// Already collected: send a delete request with the merchant ID appended to the URL.
			HttpTool httpTool = new HttpTool();
			httpTool.getClient().addHeader("usertoken",
					Utils.getConfigValue(this, "userToken", ""));
			httpTool.delete(ContactsForShop.DELETE_COLLECT_SHOPER + shoperID,
					new MyAsyncHttpResponseHandler() {

						@Override
						public void OnHttpStart() {
							ll_collect_shoper_main.setClickable(false);
						}

						@Override
						public void onHttpSuccess(int statusCode, Header[] headers,
								String response) {
							// The update only happens while the count is above 0, e.g. 13 becomes
							// 12; at 0 nothing changes and isCollect stays true.
							if (collectNum > 0) {
								LogUtil.i("onHttpSuccess", response);
								collectNum--;
								tv_Count.setText(collectNum + "人收藏");
								tv_collect.setText(" 未收藏");
								// 图标是否收藏
								iv_Collect
										.setBackgroundResource(R.drawable.iv_collect_normal);
								isCollect = false;

							}

						}

						@Override
						public void onHttpFinish() {
							ll_collect_shoper_main.setClickable(true);
						}

						@Override
						public void onHttpFailure(int errorCode, Header[] headers,
								String errorResponse, Throwable e) {
							LogUtil.i("onHttpFailure", errorResponse);
							// After storing a new token, collectOrNot runs again; isCollect is
							// still true, so the delete is resent.
							if (errorCode == 401) {
								List<String> keysList = new ArrayList<String>();
								JSONObject jsonObject = JsonUtils
										.parseFromJson(errorResponse);
								if (jsonObject != null) {
									Iterator<String> it = jsonObject.keys();
									while (it.hasNext()) {
										String str = it.next();
										keysList.add(str);
									}

									// 如果包含NewUserToken 重新存储，然后重新调用这个方法
									if (keysList.contains("NewUserToken")) {
										String userToken = JsonUtils
												.getJsonString(jsonObject,
														"NewUserToken");
										Utils.setConfigValue(ShoperMainActivity.this,
												"userToken", userToken);
										collectOrNot();
										return;
									}
								}

							}

							// On failure the collected look is restored; isCollect was never
							// changed on this path, so it still reads true.
							tv_collect.setText(" 已收藏");
							// 图标是否收藏
							iv_Collect
									.setBackgroundResource(R.drawable.iv_collect_selected);

							// 收藏点击
							ll_collect_shoper_main.setClickable(true);

							Utils.parseFailToast(errorResponse);

						}
					});
		}
	}

}
