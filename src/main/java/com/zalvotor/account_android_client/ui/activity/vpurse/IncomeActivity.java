/*
 * Lists income records twenty per page, filtered by a source chosen in a grid. Choosing a source
 * sets incomeType and restarts at page 1. Pulling the header reloads page 1, and pulling the
 * footer asks for the next page while pager says more pages remain. Every request goes through
 * getList, which builds the query from currentPage and incomeType. processSuccessResult replaces
 * the list for page 1 and appends to it for later pages, and a failed later page moves currentPage
 * back so the same page is requested again.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.Pager;
import com.zalvotor.account_android_client.bean.RecordsDetail;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.ui.adapter.vpurse.InComeSelectTypeAdapter;
import com.zalvotor.account_android_client.ui.adapter.vpurse.IncomeListAdapter;
import com.zalvotor.account_android_client.util.GsonUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * V 收益
 * Paged income records, filtered by the source chosen in the type grid.
 */
public class IncomeActivity extends BaseBussActivity implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	private GridView gv_type;
	private ListView lv;
	private InComeSelectTypeAdapter typeAdapter;
	private IncomeListAdapter adapter;
	/**
	 * Taken from the last successful answer; while it is null, loadMore treats every footer pull
	 * as having no more data.
	 */
	private Pager pager = null;
	private int currentPage = 1;
	/** 空串表示全部来源 */
	private String incomeType = "";
	private List<HashMap<String, Object>> typeItems = new ArrayList<HashMap<String, Object>>();
	private List<RecordsDetail> records = new ArrayList<RecordsDetail>();

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setOpenDataToast(false);
		setContentView(R.layout.activity_income);
	}

	@Override
	public void initView() {
		super.initView();
		tvTitleName.setText("V 收益");
		gv_type = (GridView) findViewById(R.id.gv_type_income);
		gv_type.setSelector(new ColorDrawable(0));
		refreshView = (PullToRefreshView) findViewById(R.id.ptrv_income);
		lv = (ListView) findViewById(R.id.lv_income);
		getTypeData();
		typeAdapter = new InComeSelectTypeAdapter(_context, typeItems, R.layout.item_select);
		// Index 0 is the "all" entry, which matches the initial empty incomeType, so the highlight
		// and the filter agree when the screen first shows.
		typeAdapter.setSeclection(0);
		gv_type.setAdapter(typeAdapter);
		adapter = new IncomeListAdapter(_context, records, R.layout.item_income);
		lv.setAdapter(adapter);
	}

	@Override
	public void initData() {
		super.initData();
		getList();
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Concatenation turns the stored value into a String; the first entry's empty
				// value gives "", which means all sources.
				incomeType = "" + typeItems.get(position).get("Value");
				typeAdapter.setSeclection(position);
				typeAdapter.notifyDataSetChanged();
				refresh();
			}
		});
		// 点击展开收益说明
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSeclection(position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 收益来源：广告、粉丝、理财、消费
	 */
	private void getTypeData() {
		// values and texts pair up by index and must keep the same length and order, since each
		// map joins values[i] with texts[i] and the click handler reads Value by grid position.
		String[] values = { "", "Advertise", "Fans", "Rich", "Shopping" };
		String[] texts = { "全部", "广告收益", "粉丝收益", "理财收益", "消费收益" };
		for (int i = 0; i < values.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Value", values[i]);
			map.put("Text", texts[i]);
			typeItems.add(map);
		}
	}

	/**
	 * 获取收益列表
	 */
	private void getList() {
		pageSize = 20;
		// incomeType goes into the query as it is and is empty for all sources; for example, page
		// 2 of fan income is requested with pagesize=20, pagenumber=2 and type=Fans.
		getServerByGetWithData(Constants.INCOME_LIST + "?pagesize=" + pageSize + "&pagenumber=" + currentPage
				+ "&type=" + incomeType, true, true, "数据加载中...");
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		// Both refresh indicators are closed, whichever pull started the request.
		refreshView.onHeaderRefreshComplete();
		refreshView.onFooterRefreshComplete();
		JSONObject dataObject = JsonUtils.getJsonObj(JsonUtils.parseFromJson(res), "Data");
		pager = GsonUtil.fromJson(JsonUtils.getJsonString(dataObject, "Pager"), Pager.class);
		JSONArray array = JsonUtils.getJsonArry(dataObject, "List");
		// 第一页替换列表，之后的页追加
		if (currentPage == 1) {
			records.clear();
			// Resetting the expanded row to -1 stops an old expansion from landing on a different
			// record after the list is replaced.
			adapter.setSeclection(-1);
		}
		try {
			for (int i = 0; i < array.length(); i++) {
				records.add(GsonUtil.fromJson(array.getJSONObject(i).toString(), RecordsDetail.class));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
		// The check runs after merging, so the toast shows only when the whole list is empty, not
		// when a later page adds nothing.
		if (records.isEmpty()) {
			ToastUtil.showShort(_context, "暂无数据!");
		}
	}

	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		refreshView.onHeaderRefreshComplete();
		refreshView.onFooterRefreshComplete();
		// 加载更多失败时回退页码，下次上拉重新请求该页
		if (currentPage > 1) {
			currentPage--;
		}
		// A 401 answer gets no toast here.
		if (httpCode != 401) {
			ToastUtil.showShort(_context, "数据加载失败！");
		}
	}

	private void loadMore() {
		// With pageCount 3, footer pulls at pages 1 and 2 fetch pages 2 and 3. At page 3 the
		// no-more toast shows and the footer is closed here, since no request will close it.
		if (pager != null && currentPage < pager.getPageCount()) {
			currentPage++;
			getList();
		} else {
			ToastUtil.showNoMoreData();
			refreshView.onFooterRefreshComplete();
		}
	}

	@Override
	protected void refresh() {
		super.refresh();
		currentPage = 1;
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
