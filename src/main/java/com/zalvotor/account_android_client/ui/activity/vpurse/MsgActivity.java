/*
 * Shows the user's messages as a paged list with pull-to-refresh. initData requests MSG_LIST with
 * the inherited pageSize and pageNum fields and the read flag. processSuccessResult replaces the
 * list when pageNum is 1 and appends to it for later pages, keeping the pager for page-count
 * checks. Pulling the header reloads page 1 and pulling the footer moves to the next page. A
 * failed load steps pageNum back by one.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.os.Bundle;
import android.view.View;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.Msg;
import com.zalvotor.account_android_client.bean.MsgList;
import com.zalvotor.account_android_client.bean.Pager;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.NoScrollListView;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.ui.adapter.vpurse.MsgListAdapter;
import com.zalvotor.account_android_client.util.ToastUtil;

import java.util.List;

/**
 * 消息列表
 */

public class MsgActivity extends BaseBussActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, View.OnClickListener {

	private PullToRefreshView all_collect;
	private NoScrollListView lv;

	private MsgListAdapter msgListAdapter;

	private MsgList msgList;
	private List<Msg> list;

	private Pager pager;

	public View empty_view;

	/**
	 * Reset to 0 on each initData call.
	 */
	private int requestFlag = 0;
	private int editIndex = 0;
	/**
	 * Sent as "read=false" in every query; nothing in this class changes it.
	 */
	private boolean read = false;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setOpenDataToast(false);
		setContentView(R.layout.activity_msg);
		// 20 messages per page, starting from page 1.
		pageSize = 20;
		pageNum = 1;
	}

	@Override
	public void initView() {
		super.initView();

		tvTitleName.setText("消息");
		lv = (NoScrollListView) findViewById(R.id.lv_switch_order);
		empty_view = findViewById(R.id.view_empty);
		// The list shows empty_view whenever its adapter has no items.
		lv.setEmptyView(empty_view);

		all_collect = (PullToRefreshView) findViewById(R.id.all_order);
		all_collect.setOnFooterRefreshListener(this);
		all_collect.setOnHeaderRefreshListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		requestFlag = 0;
		getServerByGetWithData(Constants.MSG_LIST + "?pagesize=" + pageSize
				+ "&pagenumber=" + pageNum + "&read=" + read, true, true,
				"正在加载数据...");
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		// Runs after 1000 ms. The header spinner is closed right after the request is sent, not
		// when the response arrives.
		all_collect.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNum = 1;
				initData();
				all_collect.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		all_collect.postDelayed(new Runnable() {
			@Override
			public void run() {
				// pageNum is increased before the page-count check and is lowered again only when
				// the page fails to load.
				// pager comes from the last success, so it is null if no load has succeeded yet.
				if (pager == null) {
					all_collect.onFooterRefreshComplete();
					return;
				}
				pageNum++;
				// With pageCount 3 and pageNum 3, the increment gives 4, which is greater than 3,
				// so a no-more-data toast is shown and nothing is requested.
				if (pageNum > pager.getPageCount()) {
					ToastUtil.showNoMoreData();
				} else {
					initData();
				}
				all_collect.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_left_title_bar:
			// The title-bar back icon behaves like the system back key.
			MsgActivity.this.onBackPressed();
			break;
		}
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		msgList = MsgList.parseData(res);
		// getPager() is called after the null check on msgList, so that check guards it.
		if (msgList != null) {
			pager = msgList.getPager();
			// Page 1 builds a new adapter over the returned list. Later pages append to that list,
			// so a page-1 success must come first.
			if (pageNum == 1) {
				list = msgList.getList();
				msgListAdapter = new MsgListAdapter(MsgActivity.this, list);
				lv.setAdapter(msgListAdapter);
			} else {
				list.addAll(msgList.getList());
				msgListAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		// Undoes the footer's increment, so the same page is asked for again on the next pull. For
		// example, pageNum 3 failing becomes 2, and page 1 is never lowered.
		if (pageNum > 1) {
			pageNum--;
		}
	}

}
