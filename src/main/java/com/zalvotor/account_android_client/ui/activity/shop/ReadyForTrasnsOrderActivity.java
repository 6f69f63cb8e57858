/*
 * Lists orders of one status with pull-to-refresh paging, and also handles the replies to reminder
 * and confirm actions on the same screen. Inherited fields hold the order list, adapter, page
 * counters and method tag, and processSuccessResult branches on that tag. A successful confirm
 * reloads page 1 here and also resets the all-orders screen when it is open, so both lists show
 * the change. A public static field holds the live instance.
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

public class ReadyForTrasnsOrderActivity extends OrderActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private PullToRefreshView all_order;
	public static ReadyForTrasnsOrderActivity readyForTrasnsOrderActivity;
	private String mem_id;
	private Map<String, String> map = new HashMap<String, String>();
	private TextView tv;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_switch_orders);
		readyForTrasnsOrderActivity = this;
		// This value goes into the status query parameter in initData, and isfeedback is sent
		// empty.
		status="100";
		isfeedback = "";
	}

	@Override
	public void initView() {
		// initView creates a new list each time it runs, so any rows loaded before the call are
		// dropped.
		ordersInfos = new ArrayList<OrdersInfo>();
		lv = (NoScrollListView)findViewById(R.id.lv_switch_order);
		empty_view = (View) findViewById(R.id.view_empty);
		tv = (TextView) empty_view.findViewById(R.id.tv_orders_empty);
		all_order = (PullToRefreshView)findViewById(R.id.all_order);
		all_order.setOnFooterRefreshListener(this);
		all_order.setOnHeaderRefreshListener(this);
	}

	@Override
	public void initData() {
		method = "get";
		getServerByGetWithData(ContactsForShop.ORDER_LIST + "pagesize=" + pageSize + "&pagenumber=" + pageNum + "&status=" + status + "&begindate=&enddate=" + "&isfeedback=" + isfeedback, true, true, "正在加载数据...");
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		// Page 1 clears the list and later pages append to it.
		if(method.equals("get")){
			if(pageNum==1){
				ordersInfos.clear();
			}
			ordersInfos.addAll(OrdersInfo.parseOrderList(res));
			// The adapter is built only on the first reply. It wraps ordersInfos, so later replies
			// just notify it.
			if(adapter==null){
				adapter = new OrderAdapter(this,this,ordersInfos,true);
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new  MyItemClickListener());
				lv.setEmptyView(empty_view);
			}else{
				adapter.notifyDataSetChanged();
			}
			// A short page turns off load-more. With pageSize 10 on page 3, 25 rows is under 30. A
			// full page turns it back on.
			if(ordersInfos.size()<pageNum*pageSize){
				all_order.setEnablePullLoadMoreDataStatus(false);
			}else{
				all_order.setEnablePullLoadMoreDataStatus(true);
			}
		}else if(method.equals("remind")){
			// The reply body is not read here, so any success reply shows the toast.
			ToastUtil.showShort(this, "提醒成功!");
		}else if(method.equals("confirm")){
			try {
				JSONObject jsonObject = new JSONObject(res);
				String status1 = CommonTool.getJsonString(jsonObject,"status");
				// "1" means the confirm succeeded. The reload starts from page 1, so the list is
				// cleared rather than appended to.
				if("1".equals(status1)){
					pageNum = 1;
					initData();
					if(AllOrdersActivity.allOrderActivity!=null){
						// That screen's page counter is reset before its initView runs again.
						AllOrdersActivity.allOrderActivity.pageNumOrder = 1;
						AllOrdersActivity.allOrderActivity.initView();
					}
				}else{
					String errermessage = CommonTool.getJsonString(jsonObject,"errermessage");
					MyToast.showToast(this,errermessage);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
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
	public void onFooterRefresh(PullToRefreshView view) {
		all_order.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Moves to the next page, whose reply processSuccessResult appends.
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
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			if(ordersInfos!=null){
				LogUtil.i("onItemClick",position);
				// position indexes ordersInfos directly.
				OrdersInfo ordersInfo = ordersInfos.get(position);
				Intent intent = new Intent(ReadyForTrasnsOrderActivity.this,OrderDetailActivity.class);
				intent.putExtra("order_id",ordersInfo.getOrderId());
				startActivity(intent);
			}
		}

	}
}
