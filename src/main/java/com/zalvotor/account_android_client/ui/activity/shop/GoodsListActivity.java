/*
 * Lists goods fetched page by page from the shop goods-list endpoint, with sort buttons, a
 * list/grid toggle and a right-hand sliding menu holding a category popup. initView builds the
 * menu and both views, BindComponentEvent wires taps and pull-to-refresh, and initData resets
 * sorting and requests page 1. Every request goes through setMap, which reads the shared paging
 * and sort fields. processSuccessResult posts each parsed page to mHandler, which replaces or
 * extends getGoodsCategoryList. Both adapters wrap that one list, so each update notifies both,
 * and isSwitch only decides which view is visible.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.ContactsForShop;
import com.zalvotor.account_android_client.component.NoScrollGridView;
import com.zalvotor.account_android_client.component.NoScrollListView;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.info.BaseGoodInfo;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.adapter.shop.MenuGoodListClassAdapter;
import com.zalvotor.account_android_client.ui.adapter.shop.NewGoodGridAdapter;
import com.zalvotor.account_android_client.ui.adapter.shop.NewGoodListAdapter;
import com.zalvotor.account_android_client.util.CommonTool;
import com.zalvotor.account_android_client.util.DeviceUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.slidingmenu.lib.SlidingMenu;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表
 */
public class GoodsListActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	private NoScrollGridView gv_newgoods;
	private ImageView iv_back;
	private DeviceUtil device;
	private ImageView iv_info;
	private ImageView iv_newgood_empty;
	private ImageView tv_default, tv_sales, tv_price, tv_screen;
	private NewGoodListAdapter adapter1;
	private NewGoodGridAdapter adapter2;
	private NoScrollGridView lv_newgoods;
	private TextView tv_title;
	/**
	 * isSwitch true shows the list-style view and false the grid. isPrice or isSales true means
	 * the next tap on that button sorts ascending; false means descending.
	 */
	private boolean isSwitch = true, isPrice = true, isSales = true;
	private ImageView iv_switch;
	private String lableid = "";
	private List<BaseGoodInfo> getGoodsCategoryList = new ArrayList<BaseGoodInfo>();
	private String cids = "", keyword = "", merchantid = "";
	/**
	 * Sent as the type parameter: "0" default, "1" sales, "2" price. isDesc is sent as
	 * orderbydesc.
	 */
	private String  order = "0";
	private boolean isDesc = false;
	/**
	 * The page being requested. It starts at the base class's pageNum and is reset to 1 by every
	 * sort change, header refresh and initData.
	 */
	private int page_no = pageNum;
	private String page_size = pageSize + "";
	private String ids = "";

	private SlidingMenu menu;
	private Button menu_back, menu_class, btn_menu_class;
	//右侧侧边栏的商品类别
	private NoScrollListView nslv_class;
	private PopupWindow dialogWindow2;
	private TextView tv_menu_class;
	private PullToRefreshView mpullToRefreshView;

	/**
	 * Total pages from the last response that parsed. It stays 0 until one does, and
	 * onFooterRefresh stops requesting once page_no passes it.
	 */
	private int pageCount;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_newgood);
		// May be null here; initData turns a null keyword into an empty string before any request
		// is built.
		keyword = this.getIntent().getStringExtra("keyword");
		device = new DeviceUtil(this);
		ids = getIntent().getStringExtra("ids");
	}

	/**
	 * The menu slides in from the right over the activity content. The category popup is built
	 * here, but only showChoose displays it.
	 */
	private void initSlideMenu(){
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		View view = LayoutInflater.from(this).inflate(R.layout.good_list_screen_menu, null);

		menu_back = (Button) view.findViewById(R.id.btn_slide_menu_back);
		menu_class = (Button) view.findViewById(R.id.btn_menu_class);
		menu_class.setOnClickListener(this);
		tv_menu_class = (TextView) view.findViewById(R.id.tv_menu_class);
		menu.setMenu(view);

		View dialogView = View.inflate(this, R.layout.menu_good_list, null);
		nslv_class = (NoScrollListView) dialogView
				.findViewById(R.id.nslv_menu_good_list);
		btn_menu_class = (Button) dialogView
				.findViewById(R.id.btn_menu_class);

		// Wrap width and full height, so the popup forms a column down the screen edge where
		// showChoose places it.
		dialogWindow2 = new PopupWindow(dialogView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// Closes the category popup first so it is not left on screen when the menu slides away.
		menu_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogWindow2.isShowing()) {
					dialogWindow2.dismiss();
				}
				menu.toggle();
			}
		});

	}

	@Override
	public void initView() {
		initSlideMenu();
		mpullToRefreshView = (PullToRefreshView) findViewById(R.id.goods_list_refresh);
		iv_back = (ImageView) findViewById(R.id.iv_left_back);
		tv_title = (TextView) findViewById(R.id.tv_mid_title);
		tv_title.setText(keyword);
		iv_info = (ImageView) findViewById(R.id.iv_goodslist_info);
		iv_info.setVisibility(View.VISIBLE);
		tv_default = (ImageView) findViewById(R.id.tv_default);
		tv_default.setOnClickListener(this);
		tv_price = (ImageView) findViewById(R.id.tv_price);
		tv_price.setOnClickListener(this);
		tv_sales = (ImageView) findViewById(R.id.tv_sales);
		tv_sales.setOnClickListener(this);
		iv_switch = (ImageView) findViewById(R.id.iv_switch);
		iv_switch.setOnClickListener(this);
		iv_newgood_empty = (ImageView) findViewById(R.id.iv_newgood_empty);
		gv_newgoods = (NoScrollGridView) findViewById(R.id.gv_newgoods);
		// Both adapters receive the same getGoodsCategoryList instance, so filling that one list
		// feeds both views. They also share one empty-state image.
		adapter2 = new NewGoodGridAdapter(GoodsListActivity.this, true,
				getGoodsCategoryList, false, gv_newgoods);
		gv_newgoods.setAdapter(adapter2);
		gv_newgoods.setEmptyView(iv_newgood_empty);

		lv_newgoods = (NoScrollGridView) findViewById(R.id.lv_newgoods);
		adapter1 = new NewGoodListAdapter(GoodsListActivity.this,
				getGoodsCategoryList, lv_newgoods);
		lv_newgoods.setAdapter(adapter1);
		lv_newgoods.setEmptyView(iv_newgood_empty);

		tv_screen = (ImageView) findViewById(R.id.tv_screen);
		tv_screen.setOnClickListener(this);

		// isSwitch starts true, so the list-style view shows first.
		if (isSwitch) {
			lv_newgoods.setVisibility(View.VISIBLE);
			gv_newgoods.setVisibility(View.GONE);
		} else {
			gv_newgoods.setVisibility(View.VISIBLE);
			lv_newgoods.setVisibility(View.GONE);
		}
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		// header下拉刷新，footer上拉加载更多监听
		mpullToRefreshView.setOnFooterRefreshListener(this);
		mpullToRefreshView.setOnHeaderRefreshListener(this);

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setResult with no data replaces the 122 code and intent that initData set.
				setResult(RESULT_OK);
				onBackPressed();
			}
		});

		iv_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(GoodsListActivity.this,
						ShoppingActivity.class));
			}
		});
		lv_newgoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both views index the same shared list, so a position from either maps to the
				// same goods entry. Its ID is passed on as a string extra.
				BaseGoodInfo goodsCategory = getGoodsCategoryList
						.get(position);
				Intent intent = new Intent(GoodsListActivity.this,
						GoodDetailActivity.class);
				intent.putExtra("goodsId", goodsCategory.getID() + "");
				startActivity(intent);
			}
		});
		gv_newgoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BaseGoodInfo goodsCategory = getGoodsCategoryList
						.get(position);
				Intent intent = new Intent(GoodsListActivity.this,
						GoodDetailActivity.class);
				intent.putExtra("goodsId", goodsCategory.getID() + "");
				startActivity(intent);
			}
		});

	}
	
	@Override
	protected void reQuest() {
		super.reQuest();
		initData();
	}

	/**
	 * initView must have run first, since this uses nslv_class, the sort buttons and menu. A
	 * missing cat_id becomes an empty categoryid, and the sort state returns to default before
	 * page 1 is requested.
	 */
	@Override
	public void initData() {
		// Six identical placeholder labels fill the side-menu category list.
		for(int i = 0; i < 6; i++){
			className.add("新类目");
		}
		cids = this.getIntent().getStringExtra("cat_id");
		if (cids == null) {
			cids = "";
		}
		setResult(122, this.getIntent());
		if (keyword == null) {
			keyword = "";
		}
		nslv_class.setAdapter(new MenuGoodListClassAdapter(className, this));
		tv_default.setImageResource(R.drawable.good_list_composite_selected);
		page_no = 1;
		order = "0";
		isDesc = false;
		setMap();
		tv_price.setImageDrawable(getResources().getDrawable(
				R.drawable.goods_list_price1));
		tv_sales.setImageDrawable(getResources().getDrawable(
				R.drawable.goods_list_sales1));
		isPrice = true;
		isSales = true;
		// Turns off swipe-opening of the sliding menu.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	/**
	 * Callers set page_no, order and isDesc first, since the query is built from the fields as
	 * they stand. Page 2 of a descending price sort, for example, sends pagenumber=2, type=2 and
	 * orderbydesc=true.
	 */
	private void setMap() {
		// The keyword is URL-encoded so characters such as & or spaces stay inside its value.
		getServerByGetWithData(
				ContactsForShop.GOODS_LIST+"merchantid="+merchantid+"&categoryid="
						+cids+"&searchkey="+encodeParam(keyword)+"&pagenumber="+page_no+"&pagesize="+page_size+"&type="+order+"&orderbydesc="+isDesc+"&labelid="+lableid,
				true, false, "正在加载数据...");
	}

	/**
	 * URLEncoder turns spaces into + and reserved characters into %XX, so "red shoes&hats" becomes
	 * "red+shoes%26hats". Java always supports UTF-8, so the raw-value fallback is not expected to
	 * run.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		JSONObject object = CommonTool.parseFromJson(res);
		try {
			// PageCount is read from Data.Pager.PageCount. If that is missing, the exception is
			// logged and pageCount keeps its earlier value.
			pageCount  = JsonUtils.getJsonObj(object, "Data").getJSONObject("Pager").getInt("PageCount");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<BaseGoodInfo> goodsList = BaseGoodInfo.parseGoodsCategoryList(res);
		Message msg;
		// A non-empty page reaches the handler as DATA_SUCCESS carrying the list. A null or empty
		// list goes as NO_DATA.
		if (goodsList != null && goodsList.size() > 0) {
			msg = new Message();
			msg.what = DATA_SUCCESS;
			msg.obj = goodsList;
			mHandler.sendMessage(msg);
			//有数据时显示,隐藏缺省布局
			mpullToRefreshView.setVisibility(View.VISIBLE);
		} else {
			msg = new Message();
			msg.what = NO_DATA;
			mHandler.sendMessage(msg);
			//没有数据时隐藏,展示缺省布局
			if (page_no == 1) {
				mpullToRefreshView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Message codes shared between processSuccessResult and mHandler.
	 */
	private final int NO_DATA = 0x0, DATA_SUCCESS = 0x1;

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NO_DATA:
				// A footer refresh advances page_no before it requests. Stepping back makes the
				// next pull ask for the same page again, so an empty page 3 returns page_no to 2.
				if (page_no > 1) {
					ToastUtil.showShort(GoodsListActivity.this,
							getStringResource(R.string.noMoreData));
					--page_no;
				}
				break;
			case DATA_SUCCESS:
				device.hideSoftKeyBoard();

				@SuppressWarnings("unchecked")
				List<BaseGoodInfo> getPointList = (List<BaseGoodInfo>) msg.obj;

				// Page 1 means a refresh or a new sort, so it replaces the list. Later pages are
				// appended.
				if (page_no == 1) {
					getGoodsCategoryList.clear();
					getGoodsCategoryList.addAll(getPointList);
				} else {
					getGoodsCategoryList.addAll(getPointList);
				}
				// Both adapters are notified because they share the list, even though only one
				// view is visible.
				adapter2.notifyDataSetChanged();
				adapter1.notifyDataSetChanged();

				if (isSwitch) {
					lv_newgoods.setVisibility(View.VISIBLE);
					gv_newgoods.setVisibility(View.GONE);
				} else {
					gv_newgoods.setVisibility(View.VISIBLE);
					lv_newgoods.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Default sort is order 0, ascending, from page 1. The price and sales icons and flags go
		// back to their unsorted state.
		case R.id.tv_default:
			tv_default
					.setImageResource(R.drawable.good_list_composite_selected);
			page_no = 1;
			order = "0";
			isDesc = false;
			setMap();
			tv_price.setImageDrawable(getResources().getDrawable(
					R.drawable.goods_list_price1));
			tv_sales.setImageDrawable(getResources().getDrawable(
					R.drawable.goods_list_sales1));
			isPrice = true;
			isSales = true;
			break;
		case R.id.tv_sales:
			tv_default.setImageResource(R.drawable.good_list_composite_normal);
			// Taps alternate. With isSales true the request is ascending and the flag becomes
			// false; the next tap requests descending and sets it back to true. Price is reset so
			// its next tap starts ascending.
			if (isSales) {
				page_no = 1;
				order = "1";
				isDesc = false;
				setMap();
				tv_sales.setImageDrawable(getResources().getDrawable(
						R.drawable.goods_list_sales3));
				tv_price.setImageDrawable(getResources().getDrawable(
						R.drawable.goods_list_price1));
				isSales = false;
				isPrice = true;
			} else {
				page_no = 1;
				order = "1";
				isDesc = true;
				setMap();
				tv_sales.setImageDrawable(getResources().getDrawable(
						R.drawable.goods_list_sales2));
				tv_price.setImageDrawable(getResources().getDrawable(
						R.drawable.goods_list_price1));
				isSales = true;
				isPrice = true;
			}
			break;
		case R.id.tv_price:
			tv_default.setImageResource(R.drawable.good_list_composite_normal);
			// Same alternation as sales but on order 2: tapping price twice sends
			// orderbydesc=false, then true.
			if (isPrice) {
				page_no = 1;
				order = "2";
				isDesc = false;
				setMap();
				tv_price.setImageDrawable(getResources().getDrawable(
						R.drawable.goods_list_price3));
				tv_sales.setImageDrawable(getResources().getDrawable(
						R.drawable.goods_list_sales1));
				isPrice = false;
				isSales = true;
			} else {
				page_no = 1;
				order = "2";
				isDesc = true;
				setMap();
				tv_price.setImageDrawable(getResources().getDrawable(
						R.drawable.goods_list_price2));
				tv_sales.setImageDrawable(getResources().getDrawable(
						R.drawable.goods_list_sales1));
				isPrice = true;
				isSales = true;
			}
			break;
		case R.id.tv_screen:
			ToastUtil.showShort(getResources().getString(R.string.not_have));
			break;
		// Only the icon and visibility change. Both views already hold the same data, so no
		// request is sent.
		case R.id.iv_switch:
			if (isSwitch) {
				isSwitch = false;
				iv_switch.setImageDrawable(getResources().getDrawable(
						R.drawable.goods_list_switch2));
				lv_newgoods.setVisibility(View.GONE);
				gv_newgoods.setVisibility(View.VISIBLE);

			} else {
				isSwitch = true;
				iv_switch.setImageDrawable(getResources().getDrawable(
						R.drawable.goods_list_switch1));
				lv_newgoods.setVisibility(View.VISIBLE);
				gv_newgoods.setVisibility(View.GONE);

			}
			break;
		case R.id.btn_slide_menu_back:
			menu.toggle();
			break;
		case R.id.btn_menu_class:
			showChoose();
			break;
		default:
			break;
		}
	}

	// 上拉加载
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After one second page_no is advanced and requested only while it stays within pageCount.
		// With pageCount 3 and page_no 3, for example, it becomes 4 and a toast shows instead. The
		// footer state is ended in both branches.
		mpullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				page_no++;
				if(page_no>pageCount){
					ToastUtil.showLong("没有更多数据了");
				}else {
					setMap();
				}
				mpullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting to page 1 makes the handler replace the list rather than append to it.
		mpullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				page_no = 1;
				setMap();
				mpullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * Labels for the side-menu category list and for tv_menu_class once one is picked. initData
	 * fills it.
	 */
	private List<String> className = new ArrayList<>();

	/**
	 * 显示对话框
	 */
	private void showChoose() {
		// The sliding menu stays disabled while the popup is open. Only btn_menu_class's listener
		// enables it again.
		menu.setEnabled(false);
		dialogWindow2.setFocusable(false);
		// 设置背景颜色变暗
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		dialogWindow2.setBackgroundDrawable(dw);

		dialogWindow2.setAnimationStyle(R.style.mypopwindow_anim_style);
		// iv_back serves only to supply a window token. Gravity.RIGHT with zero offsets pins the
		// popup to the right edge.
		dialogWindow2.showAtLocation(iv_back,
				Gravity.RIGHT, 0, 0);

		nslv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Shows the picked label in tv_menu_class and closes the popup.
				tv_menu_class.setText(className.get(position));
				if (dialogWindow2.isShowing()) {
					dialogWindow2.dismiss();
				}
			}
		});
		//回退键Listener事件
		btn_menu_class.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogWindow2.isShowing()) {
					dialogWindow2.dismiss();
				}
				menu.setEnabled(true);
			}
		});
	}
}
