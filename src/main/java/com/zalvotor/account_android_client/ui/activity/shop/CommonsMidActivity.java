/*
 * Shows a paged list of comments for the product whose id arrives in the "goodId" extra.
 * setCustomLayout stores that id and the score filter before initView binds the list and
 * pull-to-refresh view. reQuest and the pull callbacks each end in initData, which builds the
 * query from the shared pageNum, pageSize, productID and type. processSuccessResult parses each
 * reply and merges it into commentList, the list the adapter shows.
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

public class CommonsMidActivity extends ComonBaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	private PullToRefreshView all_comment;
	private TextView tv;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_switch_orders);
		type = "3";
	    productID=getIntent().getStringExtra("goodId");
	}
	@Override
	public void initView() {
		super.initView();
		lv=(NoScrollListView) findViewById(R.id.lv_switch_order);
		empty_view = findViewById(R.id.view_empty);
		tv=(TextView) empty_view.findViewById(R.id.tv_orders_empty);
		all_comment=(PullToRefreshView) findViewById(R.id.all_order);
		all_comment.setEnablePullTorefresh(false);
		all_comment.setOnFooterRefreshListener(this);
		all_comment.setOnHeaderRefreshListener(this);
		
	}
	@Override
	protected void reQuest() {
		super.reQuest();
		initData();
	}
	@Override
	public void initData() {
		super.initData();
		// score is sent as "3" from this screen.
		getServerByGetWithData(ContactsForShop.COMMENT_LIST+"productid="+productID+"&score="+type+"&pageNumber="+pageNum+"&pagesize="+pageSize, true, false, "正在加载数据...");
	}
	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		currentCommentList=ProductCommentBean.parseJson(res);
		// Page 1 replaces everything loaded so far, so a reset to page 1 does not duplicate
		// comments; any later page appends.
		if(pageNum==1){
			commentList.clear();
		}
		commentList.addAll(currentCommentList);
		// The adapter is built once around commentList itself, so later pages only need
		// notifyDataSetChanged; the empty view is attached at the same time.
		if(adapter==null){
			adapter=new GoodCommontAdapter(this, commentList);
			lv.setAdapter(adapter);
			lv.setEmptyView(empty_view);
		}else{
		adapter.notifyDataSetChanged();
		}
		// If pageSize is 10 and page 2 ends with 17 comments in total, then 17 < 20 and no further
		// page is offered.
		if (commentList.size() < pageNum * pageSize)
			all_comment.setEnablePullLoadMoreDataStatus(false);
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a 1000 ms delay the Runnable raises pageNum before initData, so the query asks for
		// the next page.
		all_comment.postDelayed(new Runnable() {

			@Override
			public void run() {
				pageNum+=1;
				initData();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				all_comment.onFooterRefreshComplete();;
			}
		}, 1000);
		
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting pageNum to 1 makes processSuccessResult clear commentList before adding the
		// new reply.
		all_comment.postDelayed(new Runnable() {

			@Override
			public void run() {
				pageNum=1;
				initData();
				all_comment.onHeaderRefreshComplete();
				;
			}
		}, 1000);
		
	}
	
}
