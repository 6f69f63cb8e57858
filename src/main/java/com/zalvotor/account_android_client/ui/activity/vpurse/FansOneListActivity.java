/*
 * Shows the user's fans. A GET to the fans-list endpoint returns a Data object that Gson maps to a
 * FansBean; the size of its list becomes the count label and the list feeds a FansAdapter. Each
 * successful reply is appended to fansBeans, and currentPage picks which entry seeds the adapter
 * when it is first built. Pull-down and load-more are switched off in initView, though their
 * listeners are still bound. refresh and reQuest reset currentPage to 1 and repeat the request.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.FansBean;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.ui.adapter.vpurse.FansAdapter;
import com.zalvotor.account_android_client.util.GsonUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FansOneListActivity extends BaseBussActivity implements
		View.OnClickListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	private FansAdapter fansAdapter;
	// 粉丝数量
	private TextView tv_count;
	private FansBean fansBean;
	private List<FansBean> fansBeans = new ArrayList<FansBean>();
	/**
	 * Result of the latest reply; fansBeans keeps one entry per successful reply, in arrival
	 * order.
	 */
	private FansBean currentBeans;
	private ListView lv;
	private String fansCouont;
	/**
	 * 1-based page number; the adapter reads fansBeans at currentPage - 1, so page 1 uses the
	 * first reply.
	 */
	private int currentPage = 1;
	private static String pageSize = "20";

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_fans_list);
	}

	@Override
	public void initView() {

		super.initView();
		refreshView = (PullToRefreshView) findViewById(R.id.ptrv_fans_list);
		refreshView.setEnablePullLoadMoreDataStatus(false);
		refreshView.setEnablePullTorefresh(false);
		TextView middle = (TextView) findViewById(R.id.tv_content_center_title_bar);
		middle.setText("粉丝");
		tv_count = (TextView) findViewById(R.id.tv_count_fans_list);
		lv = (ListView) findViewById(R.id.nslv_fans_lists);
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		closeDataToast();
		getData();
	}

	private void getData() {
		getServerByGetWithData(Constants.FANS_LIST, true, true, null);
	}

	@Override
	protected void refresh() {
		super.refresh();
		currentPage = 1;
		getData();
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);

		// A load-more call sets refresh_flag to begin_footer, and the footer spinner must be
		// stopped here or it keeps showing.
		if (refresh_flag.equals("begin_footer")) {
			refreshView.onFooterRefreshComplete();
		}
		JSONObject obj = JsonUtils.parseFromJson(res);

		JSONObject data = JsonUtils.getJsonObj(obj, "Data");

		// 转换成字符串
		String JsonString = data.toString();
		// The Data object is turned back into text so GsonUtil can map it onto FansBean.
		currentBeans = GsonUtil.fromJson(JsonString, FansBean.class);

		if (currentBeans != null) {
			// The label shows the size of this reply's list, e.g. 12 fans shows 12, and an empty
			// list shows the no-fans text.
			int size = currentBeans.getList().size();
			if (size == 0) {
				tv_count.setText("暂无粉丝");
			} else {
				tv_count.setText(size + "");
			}

			fansBeans.add(currentBeans);

			// An empty first page shows a toast, turns load-more off and builds no adapter, so the
			// list stays empty.
			if (currentPage == 1 && size <= 0) {
				ToastUtil.showShort(_context, "本周无新增粉丝！");
				refreshView.setEnablePullLoadMoreDataStatus(false);
			} else {
				// The adapter is created once, from the current page's list; later replies only
				// call notifyDataSetChanged on it.
				if (fansAdapter == null) {
					fansAdapter = new FansAdapter(this, fansBeans.get(
							currentPage - 1).getList(), R.layout.item_fans_list);
					lv.setAdapter(fansAdapter);
				} else {
					fansAdapter.notifyDataSetChanged();
				}
			}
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
		// A 401 is left to the base class; any other failure stops the footer spinner if a
		// load-more was running and shows a load-failure toast.
		if (httpCode != 401) {
			if (refreshView != null) {
				if (refresh_flag.equals("begin_footer")) {
					refreshView.onFooterRefreshComplete();
				}
			}
			ToastUtil.showShort(_context, "数据加载失败！");
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Marks the request as a footer load so both result callbacks finish the footer spinner,
		// then moves to the next page.
		refresh_flag = "begin_footer";
		currentPage = currentPage + 1;
		getData();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		refresh();
	}

}
