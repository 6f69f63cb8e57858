/*
 * Shows every order in a paged, pull-to-refresh list, sending empty status and isfeedback filters.
 * The paging counters, the order list, the adapter, deleteIndex and the pending method are
 * inherited; method tells processSuccessResult whether the response is a page, a confirm, a
 * reminder, a delete or a payment. Pulling the header reloads from page 1, and pulling the footer
 * asks for the next page, whose items are appended. The static allOrderActivity exposes the latest
 * instance, and after a confirm or delete this screen also updates the other order screens through
 * their static fields.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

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
import com.zalvotor.account_android_client.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AllOrdersActivity extends OrderActivity implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	private PullToRefreshView all_order;
	
	/**
	 * Set in setCustomLayout to the most recently created instance.
	 */
	public static AllOrdersActivity allOrderActivity;
	
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_switch_orders);
		allOrderActivity=this;
		// These empty strings are sent as status= and isfeedback= in every list request.
		status="";
		isfeedback="";
	}

	@Override
	public void initView() {
		lv = (NoScrollListView) findViewById(R.id.lv_switch_order);
		empty_view = findViewById(R.id.view_empty);
		all_order=(PullToRefreshView)findViewById(R.id.all_order);
		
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
		method = "get";
		// With pageSize 10 and pageNum 2 the query part reads
		// pagesize=10&pagenumber=2&status=&begindate=&enddate=&isfeedback=.
		getServerByGetWithData(ContactsForShop.ORDER_LIST + "pagesize=" + pageSize + "&pagenumber=" + pageNum
				+ "&status=" + status + "&begindate=&enddate=" + "&isfeedback=" + isfeedback, true, true,
				"正在加载数据...");

	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		if (method.equals("get")) {
			// 初次加载首页数据时，清空List，以重新加载
			if (pageNum == 1) {
				ordersInfos.clear();
			}
			ordersInfos.addAll(OrdersInfo.parseOrderList(res));
			// The adapter, item listener and empty view are set up only on the first response;
			// later pages just notify.
			if (adapter == null) {
				adapter = new OrderAdapter(AllOrdersActivity.this, AllOrdersActivity.this, ordersInfos, true);
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new MyItemClickListener());
				lv.setEmptyView(empty_view);
			} else {
				adapter.notifyDataSetChanged();
			}
			// Fewer items than full pages means the last page was short, e.g. 25 < 3*10, so
			// loading more is turned off; a full page turns it back on.
			if (ordersInfos.size() < pageNum * pageSize) {
				all_order.setEnablePullLoadMoreDataStatus(false);
			} else {
				all_order.setEnablePullLoadMoreDataStatus(true);
			}
		} else if (method.equals("confirm")) {
			try {
				JSONObject confirmOrder = new JSONObject(res);
				if ("1".equals(CommonTool.getJsonString(confirmOrder, "status"))) {

					// A confirm changes an order's status, so this list reloads from page 1, and
					// each open order screen resets its page counter and calls initView.
					pageNum = 1;
					initData();
					if (ReadyForTrasnsOrderActivity.readyForTrasnsOrderActivity != null) {
						ReadyForTrasnsOrderActivity.readyForTrasnsOrderActivity.pageNumOrder = 1;
						ReadyForTrasnsOrderActivity.readyForTrasnsOrderActivity.initView();
					}
					if (PaiedOrderActivity.paiedOrderActivity != null) {
						PaiedOrderActivity.paiedOrderActivity.pageNumOrder = 1;
						PaiedOrderActivity.paiedOrderActivity.initView();
					}
					if (FinishedOrderActivity.finishedOrderActivity != null) {
						FinishedOrderActivity.finishedOrderActivity.pageNumOrder = 1;
						FinishedOrderActivity.finishedOrderActivity.initView();
					}

				} else {
					MyToast.showToast(AllOrdersActivity.this, CommonTool.getJsonString(confirmOrder, "errermessage"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (method.equals("remind")) {
			ToastUtil.showShort(AllOrdersActivity.this, "提醒成功!");
		} else if (method.equals("delete")) {
			try {
				JSONObject confirmOrder = new JSONObject(res);
				if ("1".equals(CommonTool.getJsonString(confirmOrder, "status"))) {
					// The id is read before removal because afterwards deleteIndex points at the
					// next order.
					String orderSid = ordersInfos.get(deleteIndex).getOrder_trans_id();

					ordersInfos.remove(deleteIndex);
					adapter.notifyDataSetChanged();
					if (ReadyForPayOrderActivity.readyForPayOrderActivity != null)
						ReadyForPayOrderActivity.readyForPayOrderActivity.deleteById(orderSid);
				} else {
					MyToast.showToast(AllOrdersActivity.this, CommonTool.getJsonString(confirmOrder, "errermessage"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if ("dopay".equals(method)) {
			Utils.handleOrder(res, AllOrdersActivity.this);
		}
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		// After a one-second delay this reloads page 1; the header closes as soon as the request
		// is sent, not when its response arrives.
		all_order.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNum=1;
				initData();
				all_order.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		all_order.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The new page is appended in processSuccessResult, whose size check decides
				// whether more pages can be pulled.
				pageNum++;
				initData();
				if(adapter!=null)
					adapter.notifyDataSetChanged();
				all_order.onFooterRefreshComplete();
			}
		}, 1000);
	}
	
	/**
	 * 根据orderSid更新相应订单
	 */
	public void updateById(String orderSid, String status) {
		for (OrdersInfo order : ordersInfos) {
			if (order.getOrder_trans_id().equals(orderSid)) {
				// "delete" removes the order and "confirm" marks it finished; any other value
				// leaves it unchanged. The break right after is required, since continuing a
				// for-each loop over a list that was just modified throws
				// ConcurrentModificationException.
				if (status.equals("delete"))
					ordersInfos.remove(order);
				else if (status.equals("confirm")) {
					order.setOrder_statues("finished");
				}
				break;
			}
		}
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}

	// ListView条目监听器
	private class MyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (ordersInfos != null) {
				LogUtil.i("onItemClick", position);
				OrdersInfo ordersInfo = ordersInfos.get(position);
				// Orders with no goods open nothing.
				if (ordersInfo.getOrder_goods().size() != 0) {
					Intent intent = new Intent(AllOrdersActivity.this, OrderDetailActivity.class);
					intent.putExtra("order_id", ordersInfo.getOrderId());
					startActivity(intent);
				}
			}
		}
	}

}
