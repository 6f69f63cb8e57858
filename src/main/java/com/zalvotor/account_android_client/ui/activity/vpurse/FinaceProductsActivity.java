/*
 * Paged list of financial products that are on sale. initData loads page 1 with five items per
 * page. Pulling the header resets to page 1 and reloads; pulling the footer asks for the next
 * page. refresh_flag records which gesture started the request, so the success and failure
 * callbacks close the matching indicator. Each reply's Data.List is parsed into beans and appended
 * to one list that the adapter shares. doBuyFinace sends the chosen product's fields to
 * FinaceBuyActivity.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.FinaceProductBean;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.ui.adapter.vpurse.FinaceProductAdapter;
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
 * 理财产品列表
 */
public class FinaceProductsActivity extends BaseBussActivity implements
		View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Page size as text. It is placed in the query and parsed again to detect the last page.
	 */
	private static String pageSize = "5";
	/**
	 * One-based page number of the most recent request.
	 */
	private int currentPage = 1;

	private ListView lv;
	private TextView tv_title;
	private ImageView iv_back;
	private FinaceProductAdapter finaceProductAdapter;
	/**
	 * Holds every loaded page. The same list object is given to the adapter, so it is changed in
	 * place with clear and addAll and never replaced.
	 */
	private List<FinaceProductBean> finaceProductBeans = new ArrayList<FinaceProductBean>();
	/**
	 * Beans from the latest reply only.
	 */
	private List<FinaceProductBean> currentProductBeans = new ArrayList<FinaceProductBean>();

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		// 不展示数据加载toast
		setOpenDataToast(false);
		setContentView(R.layout.activity_finace_products);
	}

	@Override
	public void initView() {
		super.initView();
		refreshView = (PullToRefreshView) findViewById(R.id.ptrv_finace_product_list);
		iv_back = (ImageView) findViewById(R.id.iv_back_left_title_bar);
		tv_title = (TextView) findViewById(R.id.tv_content_center_title_bar);
		tv_title.setText("理财产品列表");
		lv = (ListView) findViewById(R.id.lv_finace_product_lists);
	}

	@Override
	public void initData() {
		super.initData();
		getData();
	}

	/**
	 * 网络请求接口方法
	 */
	private void getData() {
		// Example: page 2 requests "?pagesize=5&pagenumber=2&isonselling=true".
		getServerByGetWithData(Constants.FINACING_PRODUCTS
				+ "?pagesize=" + pageSize + "&pagenumber="+currentPage
				+ "&isonselling=true",true,true,"数据加载中...");
	}
	
	@Override
	protected void refresh() {
		super.refresh();
		// 重置页码并清空数据后重新请求
		currentPage = 1;
		// The list is cleared before the request is sent, so if the reload fails it stays empty.
		finaceProductBeans.clear();
		refreshView.setEnablePullLoadMoreDataStatus(true);
		getData();
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		iv_back.setOnClickListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The flag is set before the page number is increased, so the callbacks know this was a
		// footer load.
		refresh_flag = "begin_footer";
		currentPage += 1;
		getData();
	}

	/**
	 * 错误重新请求方法
	 */
	@Override
	protected void reQuest() {
		super.reQuest();
		// A retry always reloads from page 1; it does not repeat the failed page.
		refresh();
	}

	/**
	 * 加载失败
	 */
	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		// On a 401 reply the pull indicators are left as they are.
		if (httpCode != 401 && refreshView != null) {
			if (refresh_flag.equals("begin_header")) {

				refreshView.onHeaderRefreshComplete();
			} else if (refresh_flag.equals("begin_footer")) {
				refreshView.onFooterRefreshComplete();
			}
		}
		// A failed footer load rolls the page back. For example, if page 3 fails, currentPage
		// returns to 2, and the next pull asks for page 3 again.
		if ("begin_footer".equals(refresh_flag) && currentPage > 1) {
			currentPage -= 1;
		}
		ToastUtil.showShort(this,"数据加载失败...");
	}

	/**
	 * 加载成功
	 */
	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		LogUtil.i("processSuccessResult", res);
		if (refreshView != null) {
			if (refresh_flag.equals("begin_header")) {
				refreshView.tv_refresh.setVisibility(View.VISIBLE);
				refreshView.tv_refresh.setText("刷新完成");
				refreshView.mHeaderProgressBar.setVisibility(View.GONE);
				// After a header load, "refresh done" is shown with the spinner hidden, and the
				// header closes 600 ms later.
				refreshView.postDelayed(new Runnable() {
					public void run() {
						refreshView.onHeaderRefreshComplete();
					}
				}, 600);

			} else if (refresh_flag.equals("begin_footer")) {
				refreshView.onFooterRefreshComplete();
			}
		}

		currentProductBeans.clear();
		try {
			// If parsing throws, currentProductBeans stays the cleared list. The size check below
			// then disables load-more, and nothing is appended.
			currentProductBeans = parseData(res);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 判断是否需要加载更多
		if (currentProductBeans.size() < Integer.parseInt(pageSize)) {
			refreshView.setEnablePullLoadMoreDataStatus(false);
		}
		currentProductBeans.size();
		finaceProductBeans.addAll(currentProductBeans);

		// 将解析好的数据存到集合中，通知adapter数据集更新，若adapter为空，则给其设定值
		if (finaceProductAdapter == null) {
			finaceProductAdapter = new FinaceProductAdapter(
					FinaceProductsActivity.this, finaceProductBeans);
			lv.setAdapter(finaceProductAdapter);
		} else {
			finaceProductAdapter.notifyDataSetChanged();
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
		// 下拉刷新
		refresh_flag = "begin_header";
		refresh();
	}

	/**
	 * 根据点击的理财产品的产品信息跳到购买界面的方法
	 * 
	 * @param position
	 *            列表点中item
	 */
	public void doBuyFinace(int position) {
		// position indexes finaceProductBeans, so it must follow the adapter's order. The keys
		// must match those FinaceBuyActivity.initData reads.
		intent = new Intent();
		// 将列表中对应位置的所有信息通过意图传输到购买页面进行赋值
		intent.putExtra("finaceId", finaceProductBeans.get(position).getId());
		intent.putExtra("finaceName", finaceProductBeans.get(position)
				.getName());
		intent.putExtra("finaceAllCash", finaceProductBeans.get(position)
				.getAllCash());
		intent.putExtra("finaceReaminCash", finaceProductBeans.get(position)
				.getResidue());
		intent.putExtra("finaceRate", finaceProductBeans.get(position).getRate());
		intent.putExtra("finaceDeadLine", finaceProductBeans.get(position)
				.getDeadLine());
		// MinAmount becomes the minimum purchase amount on the buy screen.
		intent.putExtra("finaceLimitCash", finaceProductBeans.get(position)
				.getStartCash());
		IntentUtil.toActivity(intent, FinaceProductsActivity.this,
				FinaceBuyActivity.class);
	}
	
	/**
	 * 数据解析
	 * @param res 服务器返回的完整数据
	 * @return 解析出的理财产品列表信息
	 * @throws JSONException 
	 */
	private List<FinaceProductBean> parseData(String res) throws JSONException {
		
		List<FinaceProductBean> parseBeans = new ArrayList<FinaceProductBean>();
		//将json数据转变成json对象
		JSONObject obj = JsonUtils.parseFromJson(res);
		JSONObject json_dataObj = JsonUtils.getJsonObj(obj,"Data");
		JSONArray jsonArray = JsonUtils.getJsonArry(json_dataObj,"List");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			FinaceProductBean bean = new FinaceProductBean();
			bean.setName(JsonUtils.getJsonString(object, "Name"));
			bean.setId(JsonUtils.getJsonString(object, "ID"));
			bean.setDeadLine(String.valueOf(JsonUtils.getJsonInt(object,"TimeLimit")));
			// A fractional yield is scaled by 100 before being turned into text; for example, 0.5
			// becomes "50.0".
			float rate = JsonUtils.getJsonFloat(object,"YieldRate")*100;
			bean.setRate(rate+"");
			// Remaining amount = TotalAmount − BlockedAmount; for example, 100000 − 40000 = 60000.
			bean.setResidue(String.valueOf(JsonUtils.getJsonLong(object,"TotalAmount")-JsonUtils.getJsonLong(object,"BlockedAmount")));
			// The blocked share is scaled by 100 in the same way and stored as the sold rate.
			float blockedRate = (float) (JsonUtils.getJsonDouble(object,"BlockedPer")*100);
			bean.setSaledRate(blockedRate+"");
			bean.setAllCash(String.valueOf(JsonUtils.getJsonLong(object,"TotalAmount")));
			bean.setStartCash(String.valueOf(JsonUtils.getJsonInt(object,"MinAmount")));
			bean.setCreateTime(JsonUtils.getJsonString(object,"CreateTime"));
			parseBeans.add(bean);
		}
		return parseBeans;
	}

}
