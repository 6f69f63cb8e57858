/*
 * Child tab for one product's negative reviews. It uses the same paging and list flow as the
 * all-reviews tab, but setCustomLayout fixes the score filter to "1" and initData sends no
 * hasPicture parameter.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.os.Bundle;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.ContactsForShop;
import com.zalvotor.account_android_client.component.NoScrollListView;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.info.ProductCommentBean;
import com.zalvotor.account_android_client.ui.adapter.shop.GoodCommontAdapter;

public class CommonsBadActivity extends ComonBaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private PullToRefreshView all_comment;
	private TextView tv;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_switch_orders);
		// The score value "1" goes into the query as is; the parent labels this tab from the
		// Score1 count.
		type = "1";
		productID = getIntent().getStringExtra("goodId");

	}

	@Override
	public void initView() {
		super.initView();
		lv = (NoScrollListView) findViewById(R.id.lv_switch_order);
		empty_view = findViewById(R.id.view_empty);
		tv = (TextView) empty_view.findViewById(R.id.tv_orders_empty);
		all_comment = (PullToRefreshView) findViewById(R.id.all_order);
		// Pull-to-refresh is turned off on the view through setEnablePullTorefresh(false), yet
		// both refresh listeners are still registered.
		all_comment.setEnablePullTorefresh(false);

		all_comment.setOnFooterRefreshListener(CommonsBadActivity.this);
		all_comment.setOnHeaderRefreshListener(CommonsBadActivity.this);
	}

	@Override
	protected void reQuest() {
		super.reQuest();
		// After the base handling, reQuest runs initData again with the current pageNum.
		initData();
	}

	@Override
	public void initData() {
		super.initData();
		getServerByGetWithData(ContactsForShop.COMMENT_LIST + "productid="
				+ productID + "&score=" + type + "&pageNumber=" + pageNum
				+ "&pagesize=" + pageSize, true, false,
				"正在加载数据...");

	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		currentCommentList = ProductCommentBean.parseJson(res);
		// Clearing only on page 1 lets a header refresh replace the old rows instead of adding
		// them a second time.
		if (pageNum == 1) {
			commentList.clear();
		}
		commentList.addAll(currentCommentList);
		if (adapter == null) {
			adapter = new GoodCommontAdapter(CommonsBadActivity.this,
					commentList);
			lv.setAdapter(adapter);
			// The adapter and the empty view are attached once, on the first successful reply;
			// later replies only notify the adapter.
			lv.setEmptyView(empty_view);
		} else {
			adapter.notifyDataSetChanged();
		}
		// With pageSize 20 on page 1, 20 items is not below 20, so load-more stays on.
		if (commentList.size() < pageNum * pageSize) {
			all_comment.setEnablePullLoadMoreDataStatus(false);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		all_comment.postDelayed(new Runnable() {

			@Override
			public void run() {
				pageNum++;
				initData();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				all_comment.onFooterRefreshComplete();
			}
		}, 1000);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		all_comment.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The header refresh goes back to page 1, so processSuccessResult clears the list
				// before it adds rows.
				pageNum = 1;
				initData();
				all_comment.onHeaderRefreshComplete();
			}
		}, 1000);
	}
}
