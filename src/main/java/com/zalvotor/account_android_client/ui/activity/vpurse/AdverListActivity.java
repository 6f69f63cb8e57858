/*
 * Shows a paged list of ads, 20 per request. A pull-down reloads from page 1 and a pull-up asks
 * for the next page. refresh_flag records which gesture started the request, so the result
 * handlers close the matching indicator. Each response is parsed into currentBeans and appended to
 * finalBeans. finalBeans backs the adapter, and item clicks use it to open AdverDetailActivity
 * with the ad id and clicked state.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.AdverBean;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.ui.adapter.vpurse.AdverAdapter;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告列表
 */
public class AdverListActivity extends BaseBussActivity implements
		View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private ListView lv;
	private ImageView iv_back;
	private TextView tv_title;
	private int currentPage = 1;
	private AdverAdapter adverAdapter;
	private List<AdverBean> finalBeans = new ArrayList<AdverBean>();
	/**
	 * Holds only the most recently parsed page; processSuccessResult replaces it on every
	 * response.
	 */
	private List<AdverBean> currentBeans = new ArrayList<AdverBean>();
	
	/**点击过的item记录*/
	public List<Integer> clickItems = new ArrayList<Integer>();

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setOpenDataToast(false);
		setContentView(R.layout.activity_adver_list);
	}
	
	@Override
	public void initView() {
		super.initView();
		refreshView = (PullToRefreshView) findViewById(R.id.ptrv_adver_list);
		iv_back = (ImageView) findViewById(R.id.iv_back_left_title_bar);
		tv_title = (TextView) findViewById(R.id.tv_content_center_title_bar);
		tv_title.setText("看广告，赚积分");
		lv = (ListView) findViewById(R.id.lv_adver_lists);
	}
	
	@Override
	public void initData() {
		super.initData();
		getData();
	}

	/**  获取网络数据  */
	private void getData(){
		// currentPage is read again when the response arrives, not when the request is sent.
		// Whether that response clears the list depends on the page number at that moment.
		getServerByGetWithData(Constants.ADVER_LIST + "?pagesize=" + 20+ "&pagenumber=" + currentPage, true, true,"数据加载中...");
        LogUtil.i("currentPage", currentPage + "");
	}
	
	@Override
	protected void refresh() {
		super.refresh();
		currentPage = 1;
		// The list is kept until page 1 returns, and is replaced there.
		refreshView.setEnablePullLoadMoreDataStatus(true);
		getData();
	}
	
	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		iv_back.setOnClickListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent = new Intent();
				// The position indexes finalBeans directly, which matches the rows because the
				// adapter is built over that same list. parseData never sets the clicked state, so
				// the bean's default value is passed on.
				intent.putExtra("adID", finalBeans.get(position).getAdverID());
				intent.putExtra("isClicked", finalBeans.get(position).isClicked());
				IntentUtil.toActivity(intent, AdverListActivity.this, AdverDetailActivity.class);
			}
		});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		refresh_flag = "begin_footer";
		// The page is advanced before the request; a failed load steps it back, so the next pull
		// asks for the same page again.
		currentPage++;
		getData();
		LogUtil.i("onFooterRefresh", "onFooterRefresh");
	}
	
	@Override
	protected void reQuest() {
		super.reQuest();
		// A retry always reloads from page 1 instead of repeating the failed page.
		refresh();
	}
	
	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		if (httpCode != 401) {
			if (refreshView != null) {
				if (refresh_flag.equals("begin_header")) {
					refreshView.onHeaderRefreshComplete();
				} else if (refresh_flag.equals("begin_footer")) {
					refreshView.onFooterRefreshComplete();
				}
			}
			ToastUtil.showShort(this, "数据加载失败...");
		}
		// This runs outside the 401 check, so every failed footer load steps back. For example, a
		// failed load of page 3 leaves currentPage at 2. It never goes below 1.
		if ("begin_footer".equals(refresh_flag) && currentPage > 1) {
			currentPage -= 1;
		}
	}
	
	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		LogUtil.i("res", res);
		if (refreshView != null) {
			if (refresh_flag.equals("begin_header")) {
                refreshView.tv_refresh.setVisibility(View.VISIBLE);
                refreshView.tv_refresh.setText("刷新完成");
                refreshView.mHeaderProgressBar.setVisibility(View.GONE);
                // Header completion waits 600 ms, so the "刷新完成" text stays visible briefly before
                // the header closes.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.onHeaderRefreshComplete();
                    }
                }, 600);
			} else if (refresh_flag.equals("begin_footer")) {
				refreshView.onFooterRefreshComplete();
			}
		}
		
		// If parseData throws, the list cleared here stays empty, and the response falls into the
		// empty-page branch below.
		currentBeans.clear();
		try {
			currentBeans = parseData(res);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This is where a refresh replaces the old rows. Before this point they stay on screen.
		if (currentPage == 1) {
			finalBeans.clear();
		}
		if (currentBeans.size()!= 0) {
			// 加载的currentBeans数据不足5条时，禁用上拉加载功能。
			if (currentBeans.size() < 5) {
				refreshView.setEnablePullLoadMoreDataStatus(false); 
			}
			int size = currentBeans.size();
			boolean isAdd = true;
			AdverBean currentAdv = currentBeans.get(0);
			// 本页首条已在列表中时不再处理
			for (int i = 0;i < finalBeans.size(); i++) {
				AdverBean finalAdv = finalBeans.get(i);
				if (currentAdv.getAdverID().equals(finalAdv.getAdverID())) {
					// Returning here also skips the adapter update below, so the list on screen
					// does not change.
					return;
				}
			}
			if (isAdd) {
				finalBeans.addAll(currentBeans);
			}
			
			if (adverAdapter == null) {
				adverAdapter = new AdverAdapter(this, finalBeans, lv);
				lv.setAdapter(adverAdapter);
			} else {
				adverAdapter.notifyDataSetChanged();
			}
		} else {
			// An empty page builds a new adapter over finalBeans. After page 1 that list is empty;
			// after a footer load it still holds the earlier pages.
			adverAdapter = new AdverAdapter(this, finalBeans, lv);
			lv.setAdapter(adverAdapter);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_left_title_bar:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refresh_flag = "begin_header";
		LogUtil.i("onHeaderRefresh", "onHeaderRefresh");
		// Header refresh shares refresh() with reQuest, so both reset to page 1 and re-enable
		// pull-up loading.
		refresh();
	}
	
	private List<AdverBean> parseData(String res) throws JSONException{
		AdverBean bean;
		List<AdverBean> parseBeans = new ArrayList<AdverBean>();
		// Reads Data.List and maps each entry's ID, Src and ClickReward onto a new bean. Other
		// fields are ignored.
		JSONObject jsonObject = JsonUtils.parseFromJson(res);
		JSONObject dataObject = JsonUtils.getJsonObj(jsonObject, "Data");
		JSONArray jsonArray = JsonUtils.getJsonArry(dataObject, "List");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			bean = new AdverBean();
			bean.setAdverID(JsonUtils.getJsonString(object, "ID"));
			bean.setAdverImgUrl(JsonUtils.getJsonString(object, "Src"));
			bean.setReward(JsonUtils.getJsonInt(object, "ClickReward"));
			parseBeans.add(bean);
		}
		
		return parseBeans;
	}
}
