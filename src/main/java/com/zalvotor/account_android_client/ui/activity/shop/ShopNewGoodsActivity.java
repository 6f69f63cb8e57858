/*
 * Shows one merchant's goods in a grid, loaded page by page from the goods-list endpoint. Pulling
 * down reloads from page one, and pulling up appends the next page. The merchant id comes from the
 * launching intent's "shoperID" extra and goes into every request. Each successful reply either
 * replaces the shared list (page 1) or extends it (other pages), and the grid adapter draws from
 * that list. Tapping a cell opens the goods detail screen for that item.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.ContactsForShop;
import com.zalvotor.account_android_client.component.NoScrollGridView;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.info.BaseGoodInfo;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.adapter.shop.NewGoodGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShopNewGoodsActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener {
	private PullToRefreshView mpullToRefreshView;
	private NoScrollGridView gv_shoper_goods;
	private ImageView iv_shoper_empty;
	private String merchantid;
	private NewGoodGridAdapter adapter1;
	/**
	 * Single backing list for the adapter. It is changed in place and never reassigned, so the
	 * adapter built on the first reply keeps seeing later pages after notifyDataSetChanged.
	 */
	private List<BaseGoodInfo> getGoodsCategoryList = new ArrayList<BaseGoodInfo>();
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.shoper_base_nsgv);
		merchantid = getIntent().getStringExtra("shoperID");
	}
	@Override
	public void initView() {
		gv_shoper_goods = (NoScrollGridView) findViewById(R.id.gv_shoper_goods);
		iv_shoper_empty = (ImageView) findViewById(R.id.iv_newgood_empty);
		// With this empty view, the image shows instead of the grid whenever the adapter has no
		// items, including before the first reply arrives.
		gv_shoper_goods.setEmptyView(iv_shoper_empty);
		mpullToRefreshView = (PullToRefreshView)findViewById(R.id.goods_list_refresh);
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		mpullToRefreshView.setOnFooterRefreshListener(this);
		mpullToRefreshView.setOnHeaderRefreshListener(this);
		gv_shoper_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position indexes the same list the adapter was built on, so the tapped cell and
				// the item match.
				BaseGoodInfo goodsCategory = getGoodsCategoryList.get(position);
				Intent intent = new Intent(ShopNewGoodsActivity.this, GoodDetailActivity.class);
				// Concatenating "" turns the ID into a String, so the detail screen receives it as
				// a String extra.
				intent.putExtra("goodsId", goodsCategory.getID() + "");
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
			// pageNum and pageSize come from BaseActivity. categoryid, searchkey and labelid are
			// sent empty, and type is fixed at 3 with descending order. A null merchantid is sent
			// as the text "null" by string concatenation.
			getServerByGetWithData(ContactsForShop.GOODS_LIST + "merchantid=" +
							merchantid + "&categoryid=" + "&searchkey=" +
							"&pagenumber=" + pageNum + "&pagesize=" + pageSize +
							"&type=3" + "&orderbydesc=true" + "&labelid=",
							true, false, "正在加载数据...");
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		List<BaseGoodInfo> goodsCategoryList = BaseGoodInfo.parseGoodsCategoryList(res);
		// A short page ends paging. With pageSize 10, a reply of 7 items turns pull-up loading
		// off, while a full 10 leaves it on. onHeaderRefresh turns it back on.
		if (goodsCategoryList.size() < pageSize) {
			mpullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		}
		// Page 1 replaces the contents so a reload does not duplicate items. Any later page is
		// appended after what is already shown.
		if (pageNum == 1) {
			getGoodsCategoryList.clear();
			getGoodsCategoryList.addAll(goodsCategoryList);
		} else {
			getGoodsCategoryList.addAll(goodsCategoryList);
		}
		// The adapter is created on the first reply only. Later replies only notify it, because
		// the list it holds was already updated above.
		if (adapter1 == null) {
			adapter1 = new NewGoodGridAdapter(this,true,getGoodsCategoryList,
					false,gv_shoper_goods);
			gv_shoper_goods.setAdapter(adapter1);
		}else{
			adapter1.notifyDataSetChanged();
		}
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Runs 1000 ms later on the view's message queue. pageNum is raised before initData, so
		// the request asks for the next page.
		mpullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNum++;
				initData();
				mpullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mpullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Page 1 and load-more are reset before the request, so the reply clears the list
				// and pull-up works again.
				pageNum = 1;
				mpullToRefreshView.setEnablePullLoadMoreDataStatus(true);
				initData();
				mpullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
}
