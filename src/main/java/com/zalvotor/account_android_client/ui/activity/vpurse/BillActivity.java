/*
 * Shows the user's bills, 20 per page, filtered by the type, beginTime and endTime returned from
 * BillSelectActivity. Each response carries a Pager, and loadMore compares its page count with
 * currentPage to decide whether another page exists. Page 1 replaces the list and later pages
 * append to it. currentPage moves forward before a request and steps back when the request fails.
 * Tapping a row opens BillDetailActivity with that row's bean.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.BillDetailLisBean;
import com.zalvotor.account_android_client.bean.Pager;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.ui.adapter.vpurse.BillListAdapter;
import com.zalvotor.account_android_client.util.GsonUtil;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 账单
 *
 */
public class BillActivity extends BaseBussActivity implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{

	private ListView lv;
	private BillListAdapter adapter;
	private Pager pager = null;
	/**
	 * Passed to BillSelectActivity and matched again in doActivityResult to pick up the chosen
	 * filter.
	 */
	private final int REQUECODE = 10001;
	private int currentPage = 1;
	/**
	 * These start empty, so requests send the parameters with empty values until a filter result
	 * replaces them.
	 */
	String type = "";
	String beginTime = "";
	String endTime = "";
	private List<BillDetailLisBean> billDetailLisBeans = new  ArrayList<BillDetailLisBean>();
	private List<BillDetailLisBean> currentBillDetailLisBeans = new  ArrayList<BillDetailLisBean>();
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setOpenDataToast(false);
		setContentView(R.layout.activity_bill);
	}

	@Override
	public void initView() {
		super.initView();
		refreshView = (PullToRefreshView) findViewById(R.id.ptrv_bill);
		lv = (ListView) findViewById(R.id.nslv_ptrv_bill);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setText("筛选");
	}
	
	@Override
	public void initData() {
		super.initData();
		tvTitleName.setText("账单");
		getList();
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.toActivity(new Intent(), _context, BillSelectActivity.class, REQUECODE);
			}
		});
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// The whole row bean is passed under "bean" in a Bundle.
				BillDetailLisBean bean = (BillDetailLisBean) adapter.getItem(position);
				Intent intent = new Intent();
				intent.setClass(_context, BillDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				intent.putExtras(bundle);
				_context.startActivity(intent);
			}
		});
		
	}

	/**
	 * 获取账单列表
	 */
	private void getList() {
		// pageSize is a field of the base activity and is reset to 20 before each request.
		pageSize = 20;
			// For example, page 2 with no filter builds
			// "?pageSize=20&pageNumber=2&type=&beginTime=&endTime=".
			String paramString = "?pageSize="+pageSize+"&pageNumber="+currentPage
					+"&type="+type
					+"&beginTime="+beginTime
					+"&endTime="+endTime;
			getServerByGetWithData(Constants.BILL_URL + paramString, true, true, "数据加载中...");
	}

	@Override
	protected void doActivityResult(int requestCode, Intent data, Bundle bundle) {
		super.doActivityResult(requestCode, data, bundle);
		switch (requestCode) {
		case REQUECODE:
			// The title-bar back arrow returns OK with no data: the filter stays as it was.
			if (bundle == null) break;
			type = bundle.getString("type");
			beginTime = bundle.getString("beginTime");
			endTime = bundle.getString("endTime");
			// A new filter restarts at page 1 and re-enables pull-up loading, so the response
			// replaces the list.
			currentPage = 1;
			refreshView.setEnablePullLoadMoreDataStatus(true);
			getList();
			
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		JSONObject jsonObject = JsonUtils.parseFromJson(res);
		JSONObject dataObject = JsonUtils.getJsonObj(jsonObject, "Data");
		JsonUtils.getJsonArry(dataObject, "List");
		// The Pager is read from Data.Pager. If it is null, the parsed rows are discarded and only
		// a toast is shown.
		pager = GsonUtil.fromJson(JsonUtils.getJsonString(dataObject, "Pager"), Pager.class);
		currentBillDetailLisBeans = BillDetailLisBean.parseData(JsonUtils.getJsonArry(dataObject, "List"));
		if (pager != null) {
			if (currentPage == 1) {
				billDetailLisBeans.clear();
				billDetailLisBeans.addAll(currentBillDetailLisBeans);
				// When page 1 is empty, the adapter still refreshes, so it shows the now-cleared
				// list.
				if (!StringUtil.isEmpty(billDetailLisBeans)) {
					if (adapter == null) {
						adapter = new BillListAdapter(_context, billDetailLisBeans,lv);
						lv.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					ToastUtil.showShort(_context, "暂无数据!");
				}
			} else {
				// Pages after the first are appended to the rows already shown.
				billDetailLisBeans.addAll(currentBillDetailLisBeans);
				adapter.notifyDataSetChanged();
			}
			
		} else {
			ToastUtil.showLong(_context, "暂无数据!");
		}
	}
	
	@Override
	protected void reQuest() {
		super.reQuest();
		refresh();
	}
	
	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		if (httpCode != 401) {
			ToastUtil.showShort(_context, "数据加载失败！");
		}
		// This steps back on any failure, including 401. For example, a failed load of page 3
		// returns currentPage to 2, and page 1 never drops below 1.
		if (currentPage > 1) {
			currentPage--;
		}
	}
	
	public void loadMore() {
		// Until a response has supplied a Pager, a pull-up sends no request.
		if (pager != null) {
			// Loading stops once currentPage reaches the page count, including a page count of 0.
			if (currentPage < pager.getPageCount()) {
				// For example, with a page count of 3, pages 2 and 3 load, and the next pull at
				// page 3 shows the toast and disables loading.
				currentPage++;
				getList();
			} else {
				ToastUtil.showLong(_context, "没有更多数据！");
				refreshView.onFooterRefreshComplete();
				refreshView.setEnablePullLoadMoreDataStatus(false); // 禁用加载更多功能
			}
		}
	}
	
	@Override
	protected void refresh() {
		super.refresh();
		currentPage = 1;
		// Loading is re-enabled because reaching the last page in loadMore switched it off.
		refreshView.setEnablePullLoadMoreDataStatus(true);
		getList();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refresh_flag = "begin_header";
		refresh();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		refresh_flag = "begin_footer";
		loadMore();
	}
}
