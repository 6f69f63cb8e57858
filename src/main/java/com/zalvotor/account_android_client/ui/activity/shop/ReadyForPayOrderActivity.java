/*
 * Shows orders of one status as a pull-to-refresh list that fetches pages from the order-list
 * endpoint and appends them. The order list, adapter, page counters, status and method tag are
 * inherited fields shared by these overrides. Each request sets the method tag first, and
 * processSuccessResult uses that tag to send the reply to the get, delete or pay handler. A public
 * static field holds the live instance, so code outside the activity can remove orders through
 * deleteById.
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
import com.zalvotor.account_android_client.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadyForPayOrderActivity extends OrderActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private PullToRefreshView all_order;
	/**
	 * Set to this instance in setCustomLayout and null before that.
	 */
	public static ReadyForPayOrderActivity readyForPayOrderActivity;
	private String mem_id;
	private Map<String, String> map = new HashMap<String, String>();
	private TextView tv;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_switch_orders);
		readyForPayOrderActivity = this;

		// status and isfeedback go straight into the query built in initData. The blank isfeedback
		// sends an empty filter.
		status="0";
		isfeedback = "";
	}

	@Override
	public void initView() {
		lv = (NoScrollListView)findViewById(R.id.lv_switch_order);
		empty_view = (View) findViewById(R.id.view_empty);
		tv = (TextView) empty_view.findViewById(R.id.tv_orders_empty);
		all_order = (PullToRefreshView)findViewById(R.id.all_order);
		all_order.setOnFooterRefreshListener(this);
		all_order.setOnHeaderRefreshListener(this);
	}

	@Override
	public void initData() {
		// The tag must be set before the request so that processSuccessResult treats the reply as
		// a page of orders.
		method = "get";
		// Begin and end dates are sent empty. pageNum and pageSize choose which slice of orders
		// comes back.
		getServerByGetWithData(ContactsForShop.ORDER_LIST + "pagesize=" + pageSize + "&pagenumber=" + pageNum + "&status=" + status + "&begindate=&enddate=" + "&isfeedback=" + isfeedback, true, true, "正在加载数据...");
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		// method holds the tag of the request sent last. A tag with no case here leaves the reply
		// unhandled.
		switch (method) {
			case "get":
				processSuccessGet(res);
				break;
			case "delete":
				processSuccessDelete(res);
				break;
			case "dopay":
				processSuccessDopay(res);
				break;
		}
	}

	private void processSuccessDopay(String res) {
		Utils.handleOrder(res,this);
	}
	private  void processSuccessDelete(String res){
		try {
			JSONObject jsonObject = new JSONObject(res);
			String status = CommonTool.getJsonString(jsonObject,"status");
			if("1".equals(status)){
				// The id is read before the row is removed, because afterwards deleteIndex points
				// at the next order or past the end of the list.
				String orders_trans_id = ordersInfos.get(deleteIndex).getOrder_trans_id();
				ordersInfos.remove(deleteIndex);
				adapter.notifyDataSetChanged();
				// Also removes the order from the all-orders screen by id, when that tab has been
				// opened, so both lists stay in step.
				if (AllOrdersActivity.allOrderActivity != null)
					AllOrdersActivity.allOrderActivity.updateById(orders_trans_id, "delete");
			}else{
				// Any status other than "1" shows the server's errermessage and leaves the list as
				// it is.
				String errermessage = CommonTool.getJsonString(jsonObject,"errermessage");
				MyToast.showToast(this,errermessage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void processSuccessGet(String res){
		// Page 1 replaces the list and later pages append to it, so the adapter always sees one
		// growing list.
		if(pageNum==1){
			ordersInfos.clear();
		}
		ordersInfos.addAll(OrdersInfo.parseOrderList(res));
		// The adapter, click listener and empty view are set up once, on the first reply. Later
		// replies only notify the adapter.
		if(adapter==null){
			adapter = new OrderAdapter(this,this,ordersInfos,true);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new  MyItemClickListener());
			lv.setEmptyView(empty_view);
		}else{
			adapter.notifyDataSetChanged();
		}
		// Fewer rows than pageNum*pageSize means the last page was short, so pull-to-load-more is
		// turned off. With pageSize 10 on page 2, 14 rows is under 20. A full page turns it back
		// on.
		if(ordersInfos.size()<pageNum*pageSize){
			all_order.setEnablePullLoadMoreDataStatus(false);
		}else{
			all_order.setEnablePullLoadMoreDataStatus(true);
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		all_order.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Going back to page 1 makes the reply clear the old rows instead of appending to
				// them.
				pageNum=1;
				initData();
				all_order.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		all_order.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Moves to the next page, whose reply processSuccessGet appends.
				pageNum++;
				initData();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				all_order.onFooterRefreshComplete();
			}
		}, 1000);
	}
	public void deleteById(String orders_trans_id) {
		// Only the first match is removed. The break right after remove is needed because
		// continuing a for-each over a list that has just changed throws
		// ConcurrentModificationException. With no match the list stays unchanged, but the adapter
		// is still notified.
		for (OrdersInfo ordersInfo: ordersInfos) {
			if(ordersInfo.getOrder_trans_id().equals(orders_trans_id)){
				ordersInfos.remove(ordersInfo);
				break;
			}
		}
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	private class MyItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			if(ordersInfos!=null){
				LogUtil.i("onItemClick",position);
				// position indexes ordersInfos directly, which matches the order the adapter
				// shows.
				OrdersInfo ordersInfo = ordersInfos.get(position);
				Intent intent = new Intent(ReadyForPayOrderActivity.this,OrderDetailActivity.class);
				intent.putExtra("order_id",ordersInfo.getOrderId());
				startActivity(intent);
			}
		}

	}
}
