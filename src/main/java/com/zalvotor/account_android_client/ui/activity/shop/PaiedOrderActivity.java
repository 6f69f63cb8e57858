/*
 * Lists orders fetched with status 200 for the tab that OrderShowActivity labels to receive, with
 * pull-to-refresh paging. initData marks the method as get and requests page pageNum.
 * processSuccessResult branches on method: it either merges parsed OrdersInfo rows into
 * ordersInfos and toggles load-more, or handles a confirm-receipt reply. A header pull resets to
 * page 1 and a footer pull advances the page, and both go through initData. The static
 * self-reference matches the ones this class uses to refresh AllOrdersActivity and
 * FinishedOrderActivity.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.ContactsForShop;
import com.zalvotor.account_android_client.component.MyToast;
import com.zalvotor.account_android_client.component.NoScrollListView;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.info.OrdersInfo;
import com.zalvotor.account_android_client.ui.adapter.shop.OrderAdapter;
import com.zalvotor.account_android_client.util.CommonTool;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaiedOrderActivity extends OrderActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	public static PaiedOrderActivity paiedOrderActivity;
	private String mem_id;
	private PullToRefreshView all_order;
	private TextView tv;
	private Map<String, String> map = new HashMap<String, String>();

	
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_switch_orders);
		paiedOrderActivity = this;
		// Status 200 and an empty feedback filter are fixed here, before initData builds the query
		// from them.
		status = "200";
		isfeedback = "";
	}

	@Override
	public void initView() {
		ordersInfos = new ArrayList<OrdersInfo>();
		lv = (NoScrollListView) findViewById(R.id.lv_switch_order);
		empty_view = findViewById(R.id.view_empty);
		tv = (TextView) empty_view.findViewById(R.id.tv_orders_empty);

		all_order = (PullToRefreshView) findViewById(R.id.all_order);
		all_order.setOnFooterRefreshListener(this);
		all_order.setOnHeaderRefreshListener(this);
		lv.setEmptyView(empty_view);
	}

	@Override
	public void initData() {
		// Setting method to get routes the response into the list branch of processSuccessResult;
		// begin and end dates are sent empty.
		method = "get";
		getServerByGetWithData(ContactsForShop.ORDER_LIST + "pagesize="
				+ pageSize + "&pagenumber=" + pageNum + "&status=" + status + "&begindate=&enddate="
								+ "&isfeedback=" + isfeedback, true, true,
				"正在加载数据...");
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		if ("get".equals(method)) {
			// Page 1, from a first load or a header refresh, replaces the list; later pages append
			// to it.
			if (pageNum == 1) {
				ordersInfos.clear();
			}
			ordersInfos.addAll(OrdersInfo.parseOrderList(res));
			if (adapter == null) {
				adapter = new OrderAdapter(PaiedOrderActivity.this,
						PaiedOrderActivity.this, ordersInfos, true);
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new MyItemClickListener());
				lv.setEmptyView(empty_view);
			} else {
				adapter.notifyDataSetChanged();
			}
			// If fewer rows than pageNum*pageSize have arrived, no further page exists and
			// load-more is turned off. Example: 18 rows on page 2 with size 10 is less than 20. It
			// is turned back on when a full page arrives.
			if (ordersInfos.size() < pageNum * pageSize) {
				all_order.setEnablePullLoadMoreDataStatus(false);
			} else {
				all_order.setEnablePullLoadMoreDataStatus(true);
			}
		} else if ("confirm".equals(method)) {
			try {
				JSONObject jo = new JSONObject(res);
				// Status "1" means the receipt was confirmed. This screen reloads from page 1, and
				// the all-orders and finished-orders screens, if an instance exists, get
				// pageNumOrder reset to 1 and initView re-run.
				if ("1".equals(CommonTool.getJsonString(jo, "status"))) {
					ToastUtil.showShort("确认收货成功！");
					pageNum = 1;
					initData();
					if (AllOrdersActivity.allOrderActivity != null) {
						AllOrdersActivity.allOrderActivity.pageNumOrder = 1;
						AllOrdersActivity.allOrderActivity.initView();
					}
					if (FinishedOrderActivity.finishedOrderActivity != null) {
						FinishedOrderActivity.finishedOrderActivity.pageNumOrder = 1;
						FinishedOrderActivity.finishedOrderActivity.initView();
					}
				} else {
					// Otherwise the server's errermessage field is shown as is.
					MyToast.showToast(PaiedOrderActivity.this,
							CommonTool.getJsonString(jo, "errermessage"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a one-second delay the list restarts at page 1, and the header is closed right
		// after the request is issued.
		all_order.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNum = 1;
				initData();
				all_order.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	// 加载更多
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page number is advanced before initData, so the request asks for the next page; the
		// footer is closed after the request is issued.
		all_order.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNum++;
				initData();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				all_order.onFooterRefreshComplete();
			}
		}, 1000);
	}
	private class MyItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes ordersInfos, and the order's ID goes out under order_id, the key
			// OrderDetailActivity reads.
			if (ordersInfos != null) {
				LogUtil.i("onItemClick", position);
				OrdersInfo bean = ordersInfos.get(position);
				Intent i = new Intent(PaiedOrderActivity.this,
						OrderDetailActivity.class);
				i.putExtra("order_id", bean.getOrderId());
				startActivity(i);
			}
		}
	}
}
