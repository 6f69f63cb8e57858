/*
 * Shows the user's collected goods as a paged list and lets a single item be removed after a
 * confirm popup. initData asks for the list page given by pageNum and pageSize. Pull-down resets
 * pageNum to 1 and pull-up moves it on by one, each after a one-second delay. Replies are handled
 * in processSuccessResult, which reads requestFlag to tell a list page from a delete result.
 * showDeletePop stores a row index in editIndex, and both doDelete and the removal after a
 * successful delete read that index.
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
import com.zalvotor.account_android_client.info.CollectGoodInfo;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.adapter.shop.CollectGoodAdapter;
import com.zalvotor.account_android_client.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品收藏
 */
public class CollectGoodsActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,View.OnClickListener{
	/**
	 * 全部商品列表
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
	 * 商品适配器
	 */
	private CollectGoodAdapter collectAdapter;
	/**
	 * 全部商品
	 */
	private List<CollectGoodInfo> collectInfos = new ArrayList<CollectGoodInfo>();
	
	/**
	 * Confirm dialog for removing an item; this activity is passed in twice, and onClick handles
	 * the dialog's cancel and confirm ids.
	 */
	private MyAlertPop popupWindow;
	/**
	 * 0表示请求数据，1表示删除数据
	 */
	private int requestFlag = 0;
	
	/**
	 * Position in collectInfos of the row picked for removal; it must not change between doDelete
	 * and the delete reply, because the reply removes whatever row it then points to.
	 */
	private int editIndex = 0;
	
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		
		setContentView(R.layout.activity_switch_orders);
		// Paging starts at page 1 with 10 items per page, and initData puts these values into the
		// request query.
		pageSize=10;
		pageNum=1;
		
	}
	
	@Override
	public void initView() {
		super.initView();
		
		lv=(NoScrollListView)findViewById(R.id.lv_switch_order);
		empty_view=findViewById(R.id.view_empty);
		// The list shows this view while it has no rows, for example before the first reply or
		// after the last item has been removed.
		lv.setEmptyView(empty_view);
		all_collect=(PullToRefreshView)findViewById(R.id.all_order);
		
		all_collect.setOnFooterRefreshListener(this);
		all_collect.setOnHeaderRefreshListener(this);
		popupWindow = new MyAlertPop(this, this,"提示", "确定要移除该商品的收藏吗?", "确定");
		
		
	}
	
	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				
				intent=new Intent();
				// The clicked position indexes straight into collectInfos, the same list object
				// the adapter was built with, so rows and entries match.
				intent.putExtra("goodsId", collectInfos.get(position).getID());
				intent.putExtra("optionId", collectInfos.get(position).getOptionID());
				IntentUtil.toActivity(intent, CollectGoodsActivity.this, GoodDetailActivity.class);
				
			}
		});
		
	}
	
	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		
		// For a list reply, page 1 replaces the collected items and later pages are added to the
		// end. The adapter is created once on the first reply; after that it is only notified,
		// because it holds collectInfos itself.
		if(requestFlag==0){
			if (1==pageNum) {
				collectInfos.clear();
		}
			List<CollectGoodInfo> page = CollectGoodInfo.paseData(res);
			collectInfos.addAll(page);
			if (collectAdapter==null) {
				collectAdapter=new CollectGoodAdapter(CollectGoodsActivity.this, this, collectInfos,lv);
				lv.setAdapter(collectAdapter);
			}else {
				collectAdapter.notifyDataSetChanged();
			}
			// A short page means no more data. For example, with 10 per page, a reply with fewer
			// than 10 items turns off pull-up loading; a full page turns it back on.
			all_collect.setEnablePullLoadMoreDataStatus(
					page.size()>=pageSize);
		}else if(requestFlag==1){
			// A successful delete removes the row locally instead of reloading, so pageNum and the
			// loaded pages stay as they were.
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
		
		// Back to list mode before each load, so the reply is parsed as a page even if a delete
		// ran earlier.
		requestFlag = 0;
		
		// Goods list query with type=1, the page number and size, and empty date bounds; for
		// example the second page sends pagenumber=2&pagesize=10.
		getServerByGetWithData(ContactsForShop.COLLECT_LIST_GOODS+"type=1&pagenumber="+pageNum+"&pagesize="+pageSize+"&begindate=&enddate=", true,true,"正在加载数据...");
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The header spinner is cleared right after the request is sent, not when its reply
		// arrives.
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
		// pageNum moves on before the request, so with 10 per page the second pull-up asks for
		// page 3.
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
		// Confirm closes the dialog if it is open and then sends the delete for the row stored by
		// showDeletePop.
		case R.id.tv_ensure_dailog:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				
			}
			
			//请求移除收藏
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
		// Delete mode makes processSuccessResult remove the entry at editIndex instead of parsing
		// the reply as a list page.
		requestFlag = 1;
	
		// The delete names both the item id and its option id, the same pair passed to the detail
		// screen on click.
		getServerByDelete(ContactsForShop.DELETE_COLLECT_GOOD+"id="+collectInfos.get(editIndex).getID()+"&optionid="+collectInfos.get(editIndex).getOptionID(), false, true, "");
		
	}
	
	
}
