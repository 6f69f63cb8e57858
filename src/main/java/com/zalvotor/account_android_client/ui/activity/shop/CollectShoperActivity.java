/*
 * Shows the shops the user has collected as a paged list, with removal of one shop after a confirm
 * popup. initData loads the page given by pageNum and pageSize. Pull-down starts again from page 1
 * and pull-up asks for the next page, each after a one-second delay. processSuccessResult uses
 * requestFlag to tell a list page from a delete result. editIndex, set in showDeletePop, picks the
 * shop that doDelete sends and that is removed once the delete succeeds.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.ContactsForShop;
import com.zalvotor.account_android_client.component.MyAlertPop;
import com.zalvotor.account_android_client.component.NoScrollListView;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.info.CollectShoperInfo;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.adapter.shop.CollectShoperAdapter;
import com.zalvotor.account_android_client.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺收藏
 */
public class CollectShoperActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, View.OnClickListener {
	/**
	 * 全部店铺列表
	 */
	private NoScrollListView lv;
	/**
	 * 空列表
	 */
	public View empty_view;
	/**
	 * 上拉、下拉
	 */
	private PullToRefreshView all_collect;
	/**
	 * 店铺适配器
	 */
	private CollectShoperAdapter collectAdapter;
	/**
	 * 全部店铺
	 */
	private List<CollectShoperInfo> collectInfos = new ArrayList<CollectShoperInfo>();

	/**
	 * Confirm dialog for removal; its cancel and confirm ids are handled in onClick.
	 */
	private MyAlertPop popupWindow;
	/**
	 * 0表示请求数据，1表示删除数据
	 */
	private int requestFlag = 0;

	/**
	 * Row in collectInfos chosen for removal; it is read again when the delete reply arrives, so
	 * it must still point at that shop.
	 */
	private int editIndex = 0;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {

		setContentView(R.layout.activity_switch_orders);
		// Paging starts at page 1 with 10 shops per page, the values initData sends.
		pageSize = 10;
		pageNum = 1;

	}

	@Override
	public void initView() {
		super.initView();

		lv = (NoScrollListView) findViewById(R.id.lv_switch_order);
		empty_view = findViewById(R.id.view_empty);
		lv.setEmptyView(empty_view);
		all_collect = (PullToRefreshView) findViewById(R.id.all_order);

		all_collect.setOnFooterRefreshListener(this);
		all_collect.setOnHeaderRefreshListener(this);
		popupWindow = new MyAlertPop(this, this, "提示", "确定要移除该商品的收藏吗?",
				"确定");
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);

		// Page 1 replaces the list and later pages are added to the end. The adapter is built once
		// around collectInfos and is only notified after that.
		if (requestFlag == 0) {
			if (1 == pageNum) {
				collectInfos.clear();
			}
			List<CollectShoperInfo> page = CollectShoperInfo.paseData(res);
			collectInfos.addAll(page);
			if (collectAdapter == null) {
				collectAdapter = new CollectShoperAdapter(
						CollectShoperActivity.this, this, collectInfos, lv);
				lv.setAdapter(collectAdapter);
			} else {
				collectAdapter.notifyDataSetChanged();
			}
			// A reply with fewer than pageSize items means the last page has been reached, so
			// pull-up loading is turned off; a full page turns it back on.
			all_collect.setEnablePullLoadMoreDataStatus(page.size() >= pageSize);
		} else if (requestFlag == 1) {
			// After a successful delete only the local row at editIndex is dropped; no reload is
			// made.
			collectInfos.remove(editIndex);
			collectAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void reQuest() {
		super.reQuest();
		initData();
	}

	@Override
	public void initData() {
		super.initData();

		// Each load resets to list mode so an earlier delete does not change how the page reply is
		// read.
		requestFlag = 0;

		// Shop list query with type=2; for example a first load sends pagenumber=1&pagesize=10
		// with empty date bounds.
		getServerByGetWithData(ContactsForShop.COLLECT_LIST_SHOPER
				+ "type=2&pagenumber=" + pageNum + "&pagesize=" + pageSize
				+ "&begindate=&enddate=", true, true, "正在加载数据...");

	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				intent = new Intent();
				// Only the shop id is passed to the shop screen, taken from the row at the clicked
				// position.
				intent.putExtra("shoperID", collectInfos.get(position).getID());
				IntentUtil.toActivity(intent, CollectShoperActivity.this,
						ShoperMainActivity.class);
			}
		});

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The pull-down spinner is cleared as soon as the request is sent, not when its reply
		// comes back.
		all_collect.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 设置为当前为第一页
				pageNum = 1;
				initData();
				all_collect.onHeaderRefreshComplete();
			}

		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page number is raised before the request, so starting from page 1 the first pull-up
		// loads page 2.
		all_collect.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 设置为当前页加1
				pageNum = pageNum + 1;
				initData();
				if (collectAdapter != null) {
					collectAdapter.notifyDataSetChanged();
				}
				all_collect.onFooterRefreshComplete();
			}
		}, 1000);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle_dailog:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		// Confirm closes the dialog and sends the delete for the shop stored by showDeletePop.
		case R.id.tv_ensure_dailog:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();

			}

			// 请求移除收藏
			doDelete();

			break;
		case R.id.iv_back_left_title_bar:
			onBackPressed();
			break;

		default:
			break;
		}

	}

	public void showDeletePop(int _editIndex) {
		editIndex = _editIndex;
		popupWindow.showAtLocation(this.lv, Gravity.CENTER, 0, 0);
	}

	private void doDelete() {
		// Delete mode makes the next reply remove the row at editIndex.
		requestFlag = 1;

		// Unlike the goods delete, only the shop id is appended, directly after
		// DELETE_COLLECT_SHOPER with no parameter name added here.
		getServerByDelete(ContactsForShop.DELETE_COLLECT_SHOPER
				+ collectInfos.get(editIndex).getID(), false, true, "");

	}
}
