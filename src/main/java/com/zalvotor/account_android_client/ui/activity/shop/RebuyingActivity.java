/*
 * Lists goods fetched with status 2 from the predetermine-goods endpoint under pull-to-refresh
 * paging, rewriting each end time before display. Each reply stores the server's page count, which
 * limits footer loads, and starts a Handler loop that keeps redrawing the list. onDestroy clears
 * the Handler's queue so the loop stops along with the screen. This class declares its own pageNum
 * and pageSize fields.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.ContactsForShop;
import com.zalvotor.account_android_client.component.NoScrollListView;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.info.ReBuyGoods;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.adapter.shop.RebuyAdapter;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RebuyingActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private NoScrollListView lv;
	private RebuyAdapter rebuyAdapter;
	private List<ReBuyGoods> list = new ArrayList<ReBuyGoods>();
	/**
	 * Set to 0 before each request, and replies are parsed only while it is 0.
	 */
	private int requestFlag = 0;
	public View empty_view;
	private PullToRefreshView all_rebuy;
	private int pageCount;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_switch_orders);

	}

	@Override
	public void initView() {
		super.initView();
		lv = (NoScrollListView) findViewById(R.id.lv_switch_order);
		empty_view = findViewById(R.id.view_empty);
		lv.setEmptyView(empty_view);
		all_rebuy = (PullToRefreshView) findViewById(R.id.all_order);
		all_rebuy = (PullToRefreshView) findViewById(R.id.all_order);
		all_rebuy.setOnFooterRefreshListener(this);
		all_rebuy.setOnHeaderRefreshListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		requestFlag = 0;
		getServerByGetWithData(ContactsForShop.PREDETERMINE_GOODS + "pagenumber=" + pageNum + "&pagesize=" + pageSize + "&status=2", true, false, "加载数据中...");
	}

	private String getStringTime(String time){
		// The input must contain a "T". Everything from the first "+" is dropped, and the date and
		// time are joined with a space.
		String[] endyear = time.split("T");
		String[] endmonth = endyear[1].split("\\+");
		String endtime = endyear[0]+" "+endmonth[0];
		return endtime;
	}
	/**
	 * Rewrites times in place, once per item. A converted time has no "T" and would throw if
	 * converted again.
	 */
	public void change2MyTime(List<ReBuyGoods> list){
		for (int i = 0; i < list.size(); i++) {
			ReBuyGoods reBuyGoods = list.get(i);
			reBuyGoods.setEndTime(getStringTime(reBuyGoods.getEndTime()));
		}
	}
	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);

		if (requestFlag == 0) {
			JSONObject parseFromJson = JsonUtils.parseFromJson(res);
			JSONObject jsonObj = JsonUtils.getJsonObj(parseFromJson, "Data");
			try {
				JSONObject jsonObject = jsonObj.getJSONObject("Pager");
				// A missing pager logs the error and leaves pageCount as it was, which is 0 before
				// any reply.
				pageCount = jsonObject.getInt("PageCount");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Page 1 replaces the goods and later pages append to them, in the list the adapter holds.
			List<ReBuyGoods> page = ReBuyGoods.parseAddressList(res);
			if (page != null) {
				if (pageNum == 1) {
					list.clear();
				}
				change2MyTime(page);
				list.addAll(page);
				if (rebuyAdapter == null) {
					// The adapter wraps list itself, so later pages only need to be appended and
					// the adapter notified.
					rebuyAdapter = new RebuyAdapter(this, list, lv);
					lv.setAdapter(rebuyAdapter);
				} else {
					rebuyAdapter.notifyDataSetChanged();
				}
				// Starts the redraw loop. rebuyAdapter is non-null by this point, and
				// handleMessage relies on that.
				handler.sendEmptyMessage(UPDATE_TIME);
			}
		}
	}
	/**
	 * The what code of the redraw message.
	 */
	protected final static int UPDATE_TIME=0;
	/**
	 * Starts at 1. A header pull resets it and a footer pull advances it.
	 */
	protected int pageNum = 1;
	public String type = "";
	protected int pageSize = 10;
	// Redraws the list every 500 ms so the shown times stay current
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case UPDATE_TIME:
					// The message re-posts itself, so the loop runs until its messages are
					// removed.
					rebuyAdapter.notifyDataSetChanged();
					handler.sendEmptyMessageDelayed(UPDATE_TIME, 500);
					break;

				default:
					break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		// Passing null removes every pending message and callback, which ends the 500 ms loop
		// before the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		all_rebuy.postDelayed(new Runnable() {
			@Override
			public void run() {
				// pageNum is advanced before the check. With pageCount 2 and pageNum 2 it becomes
				// 3, only the toast shows, and it stays past the end until a header pull.
				pageNum++;
				if(pageNum>pageCount){
					ToastUtil.showNoMoreData();
				}else{
					initData();
				}
				all_rebuy.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		all_rebuy.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Page 1 makes the reply replace the list.
				pageNum = 1;
				initData();
				all_rebuy.onHeaderRefreshComplete();
			}
		}, 1000);
	}
}
