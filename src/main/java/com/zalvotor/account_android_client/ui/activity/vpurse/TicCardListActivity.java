/*
 * Card list screen shown in the second tab of TicketBranch, with pull-to-refresh at both ends. A
 * pull waits one second, then changes the base-class pageNum and calls initData, which only
 * delegates to the base class. Then it ends the matching refresh indicator.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.component.NoScrollListView;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;

public class TicCardListActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	private NoScrollListView lv;
	private PullToRefreshView all_ticket;
	private LinearLayout ll_empty;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_switch_tickets);
	}

	@Override
	public void initView() {
		super.initView();
		lv = (NoScrollListView) findViewById(R.id.lv_switch_ticket);
		all_ticket = (PullToRefreshView) findViewById(R.id.all_ticket);
		all_ticket.setOnFooterRefreshListener(this);
		all_ticket.setOnHeaderRefreshListener(this);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty_card_switch_tickets);
		// The empty-state layout is made visible and handed to the list, so it shows while the
		// list has no items.
		ll_empty.setVisibility(View.VISIBLE);
		lv.setEmptyView(ll_empty);
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		all_ticket.postDelayed(new Runnable() {
			@Override
			public void run() { 
				// A header pull restarts paging at page 1.
				pageNum = 1;
				initData();
				all_ticket.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		all_ticket.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A footer pull moves to the next page. There is no upper bound here, so each pull
				// adds one.
				pageNum++;
				initData();
				all_ticket.onFooterRefreshComplete();
			}
		}, 1000);
	}

}
