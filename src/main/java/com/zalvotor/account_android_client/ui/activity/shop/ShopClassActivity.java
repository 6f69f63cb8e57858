/*
 * Shows one merchant's goods in a grid that can be filtered by one of the merchant's labels.
 * Loading always runs in two steps. initData asks for the merchant's labels. processSuccessResult,
 * on that reply, fills the label popup and calls doGetData to fetch a goods page. The shared
 * requestFlag holds the kind of the request sent most recently, and processSuccessResult uses it
 * to decide how to parse each reply. Choosing a label sets labelid and reloads from page 1.
 * Pull-down resets pageNum and pull-up advances it, and both then run the whole two-step load
 * again.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.ContactsForShop;
import com.zalvotor.account_android_client.component.NoScrollGridView;
import com.zalvotor.account_android_client.component.NoScrollListView;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.info.BaseGoodInfo;
import com.zalvotor.account_android_client.info.ShoperLablestInfo;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.adapter.shop.NewGoodGridAdapter;
import com.zalvotor.account_android_client.ui.adapter.shop.ShpoerClassPopAdapter;
import com.zalvotor.account_android_client.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家下面的某一个分类创建的新的Activity
 * 
 */
public class ShopClassActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	// 分类选择按钮
	private Button btn_class_choose;
	private NoScrollGridView gv_shoper_goods;// 商家商品展示
	private NewGoodGridAdapter adapter1;// 最新商品适配器
	private String merchantid;// 商家id
	private ImageView iv_shoper_empty;// 空view

	private NoScrollListView nslv_class;// 弹出框数据
	private PullToRefreshView mpullToRefreshView;
	/**
	 * Holds goods across pages and is the same list the grid adapter wraps, so changes to it show
	 * after a notify or a new adapter.
	 */
	private List<BaseGoodInfo> getGoodsCategoryList = new ArrayList<BaseGoodInfo>();
	private PopupWindow dialogWindow;
	/**
	 * Starts empty, so the first goods request sends an empty labelid parameter; a popup click
	 * replaces it with the chosen label's ID.
	 */
	private String labelid = "";// 分类id
	/**
	 * 0 marks the label request and 1 the goods request; initData and doGetData set it just before
	 * sending, and processSuccessResult reads it.
	 */
	private int requestFlag = 0;// 请求标识
	/**
	 * Replaced by each parsed label reply; popup clicks use the clicked position as an index into
	 * it.
	 */
	private List<ShoperLablestInfo> sLIs = new ArrayList<ShoperLablestInfo>();// 标签集合
	private ShpoerClassPopAdapter sCPAdapter;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_shoper_class);
		// The merchant ID comes from the "shoperID" extra and is appended to both request URLs.
		merchantid = getIntent().getStringExtra("shoperID");
	}

	@Override
	public void initView() {
		btn_class_choose = (Button) findViewById(R.id.btn_class_choose_shoper_class);
		gv_shoper_goods = (NoScrollGridView) findViewById(R.id.gv_shoper_goods);
		iv_shoper_empty = (ImageView) findViewById(R.id.iv_newgood_empty);
		// The grid shows this image in its place whenever its adapter has no items.
		gv_shoper_goods.setEmptyView(iv_shoper_empty);
		View dia_view = View.inflate(this, R.layout.pop_shoper_class, null);// 弹出框
		nslv_class = (NoScrollListView) dia_view
				.findViewById(R.id.nslv_pop_class);
		// 创建一个PopupWindow对象
		dialogWindow = new PopupWindow(dia_view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// 设置PopWindow的焦点和背景
		dialogWindow.setFocusable(true);
		// Together with setFocusable, a non-null background lets the popup close on touches
		// outside it and on the back key.
		dialogWindow.setBackgroundDrawable(new BitmapDrawable());

		mpullToRefreshView = (PullToRefreshView) findViewById(R.id.goods_list_refresh);
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		mpullToRefreshView.setOnFooterRefreshListener(this);
		mpullToRefreshView.setOnHeaderRefreshListener(this);
		btn_class_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogWindow.showAsDropDown(btn_class_choose, 0, 0);
			}
		});
		nslv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Clicks count only while the popup is open; the clicked position picks the label
				// from sLIs.
				if (dialogWindow.isShowing()) {
					dialogWindow.dismiss();
					labelid = sLIs.get(position).getID();// 记录分类id
					// With page 1 the reply replaces the grid's list instead of appending to it.
					pageNum = 1;// 重新制定页数为1
					doGetData();
				}

			}
		});

		// 商家商品列表
		gv_shoper_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// An empty list stops the click with a hint; otherwise the position indexes the
				// same list the grid shows.
				if (getGoodsCategoryList == null
						|| getGoodsCategoryList.size() == 0) {
					ToastUtil.showShort("无相关数据");
					return;
				}
				BaseGoodInfo bean = getGoodsCategoryList.get(position);
				Intent it = new Intent(ShopClassActivity.this,
						GoodDetailActivity.class);
				// Both IDs are turned into strings by concatenation with an empty string.
				it.putExtra("goodsId", bean.getID() + "");
				it.putExtra("optionId", bean.getOptionId() + "");
				startActivity(it);

			}
		});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mpullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// After 1000 ms the next page number is set and initData sends the label request
				// again; the goods page itself is only requested when that reply arrives.
				pageNum = pageNum + 1;
				initData();
				mpullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mpullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Page 1 makes the coming goods reply replace the whole list rather than append.
				pageNum = 1;
				initData();
				mpullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void initData() {
		requestFlag = 0;
		// 查询商家所有分类
		getServerByGetWithData(ContactsForShop.SHOPER_CLASS_INFO + merchantid,
				false, false, "");
	}

	// 请求商品数据
	private void doGetData() {
		requestFlag = 1;
		// With pageNum 2, pageSize 10 and labelid 5 the query ends
		// "...&pagenumber=2&pagesize=10&type=&orderbydesc=&labelid=5"; categoryid, searchkey, type
		// and orderbydesc stay empty.
		getServerByGetWithData(ContactsForShop.GOODS_LIST + "merchantid="
				+ merchantid + "&categoryid=" + "&searchkey=" + "&pagenumber="
				+ pageNum + "&pagesize=" + pageSize + "&type=" + "&orderbydesc="
				+ "&labelid=" + labelid, true, false, "正在加载数据...");
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		// Goods reply: the parsed page is merged into getGoodsCategoryList and shown in the grid.
		if (requestFlag == 1) {
			List<BaseGoodInfo> categorys = BaseGoodInfo
					.parseGoodsCategoryList(res);
			if (categorys.size() == 0) {
				ToastUtil.showNoData();
			}
			// A short page, for example 7 items with pageSize 10, means no more data, so
			// pull-to-load is switched off. A full page switches it back on.
			if (categorys.size() < pageSize) {
				// 设置不可上拉加载
				mpullToRefreshView.setEnablePullLoadMoreDataStatus(false);
			} else {
				mpullToRefreshView.setEnablePullLoadMoreDataStatus(true);
			}
			// For example, a second page of 10 items grows a 10-item list to 20, while any page 1
			// reply starts the list over.
			if (pageNum == 1) {
				getGoodsCategoryList.clear();
				getGoodsCategoryList.addAll(categorys);
			} else {
				getGoodsCategoryList.addAll(categorys);
			}
			// With no label chosen the first adapter is kept and only notified. Once a label is
			// set, every goods reply builds a new adapter over the same list and sets it on the
			// grid.
			if ("".equals(labelid)) {
				if (adapter1 == null) {
					adapter1 = new NewGoodGridAdapter(this, true,
							getGoodsCategoryList, false, gv_shoper_goods);
					gv_shoper_goods.setAdapter(adapter1);
				} else {
					adapter1.notifyDataSetChanged();
				}				
			} else {
				adapter1 = new NewGoodGridAdapter(this, true,
						getGoodsCategoryList, false,gv_shoper_goods);
				gv_shoper_goods.setAdapter(adapter1);
			}

		} else if (requestFlag == 0) {
			// Label reply: sLIs is replaced by the parsed list. An adapter is built only on the
			// first label reply; later label replies call notifyDataSetChanged on the existing
			// one.
			sLIs = ShoperLablestInfo.parseData(res);
			if (sCPAdapter == null) {

				sCPAdapter = new ShpoerClassPopAdapter(this, sLIs);
				nslv_class.setAdapter(sCPAdapter);
			} else {
				sCPAdapter.notifyDataSetChanged();
			}
			// Chains the goods request, which switches requestFlag to 1 for the next reply.
			doGetData();

		}
	}

}
