/*
 * Lists the user's finished orders page by page from ORDER_LIST, with status "" and isfeedback
 * "true" set before the first request. initData sets method to "get" on each list load, and
 * processSuccessResult branches on method to decide what a reply means. A header pull reloads page
 * 1, and a footer pull asks for the next page after a one-second delay. Tapping an order that has
 * goods opens OrderDetailActivity with its order id.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.ContactsForShop;
import com.zalvotor.account_android_client.component.NoScrollListView;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.info.OrdersInfo;
import com.zalvotor.account_android_client.ui.adapter.shop.OrderAdapter;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 已完成订单
 * 
 */
public class FinishedOrderActivity extends OrderActivity implements PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener {

	private String mem_id;
	private View empty_view;
	public static FinishedOrderActivity finishedOrderActivity;
	private PullToRefreshView all_order;
	private NoScrollListView lv;
	private TextView tv;
	private Map<String, String> map = new HashMap<String, String>();
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_switch_orders);
		// This public static field points at the most recently created instance and is overwritten
		// by each new one.
		finishedOrderActivity = this;
		status = "";
		isfeedback="true";
		
	}

	@Override
	public void initView() {
		// A fresh empty list is made before any request; the adapter created on the first reply
		// wraps this same list.
		ordersInfos = new ArrayList<OrdersInfo>();
		lv = (NoScrollListView) findViewById(R.id.lv_switch_order);
		empty_view = findViewById(R.id.view_empty);
		tv=(TextView) empty_view.findViewById(R.id.tv_orders_empty);
		all_order=(PullToRefreshView) findViewById(R.id.all_order);
		all_order.setOnFooterRefreshListener(this);
		all_order.setOnHeaderRefreshListener(this);
	}
	@Override
	protected void reQuest() {
		super.reQuest();
		initData();
	}
	@Override
	public void initData() {
		// Setting method to "get" here marks the reply to this request as a page of orders.
		method = "get";
		getServerByGetWithData(ContactsForShop.ORDER_LIST + "pagesize="
				+ pageSize + "&pagenumber=" + pageNum + "&status=" + status
				+ "&begindate=&enddate="+"&isfeedback="+isfeedback, true, true,
				"正在加载数据...");
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		// Only the list request answers with orders: a payment opens the payment screen, a
		// confirmation or deletion reloads the first page.
		if ("dopay".equals(method)) {
			Utils.handleOrder(res, this);
			return;
		}
		if (!"get".equals(method)) {
			pageNum = 1;
			initData();
			return;
		}
		if(pageNum==1){
			// Page 1 drops the orders already shown, so a header refresh replaces the list rather
			// than extending it.
			ordersInfos.clear();
		}
		ordersInfos.addAll(OrdersInfo
				.parseOrderList(res));
		if (adapter == null) {
			// The adapter, the item click listener and the empty view are attached only on the
			// first reply. Later replies reuse the adapter.
			adapter = new OrderAdapter(this, this, ordersInfos, true);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new MyItemClickListener());
			lv.setEmptyView(empty_view);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Load-more is disabled once fewer orders have been accumulated than pageNum * pageSize;
		// for example page 3 with 10 per page and 25 orders gives 25 < 30. A full page enables it.
		if (ordersInfos.size() < pageNum * pageSize)
			all_order.setEnablePullLoadMoreDataStatus(false);
		else
			all_order.setEnablePullLoadMoreDataStatus(true);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After 1000 ms, pageNum goes back to 1, so the reply clears and refills ordersInfos.
		all_order.postDelayed(new Runnable() {

			@Override
			public void run() {
				pageNum=1;
				initData();
				all_order.onHeaderRefreshComplete();
				;
			}
		}, 1000);
		
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		all_order.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The page number is raised before initData, so the query and the load-more check
				// both use the new page.
				pageNum+=1;
				initData();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				all_order.onFooterRefreshComplete();;
			}
		}, 1000);
		
	}

	private class MyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tap position indexes ordersInfos directly. An order whose goods list is empty
			// opens nothing.
			if (ordersInfos == null) {
				return;
			}
			LogUtil.i("onItemClick", position);
			final OrdersInfo ordersInfo = ordersInfos.get(position);
			if (ordersInfo.getOrder_goods().size() != 0) {
				Intent intent = new Intent(FinishedOrderActivity.this,
						OrderDetailActivity.class);
				intent.putExtra("order_id", ordersInfo.getOrderId());
				startActivity(intent);
			}
		}

	}

}
