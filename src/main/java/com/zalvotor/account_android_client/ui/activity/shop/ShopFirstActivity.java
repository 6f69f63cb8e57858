/*
 * Shows a merchant's picture carousel above a paged grid of that merchant's goods. The merchant ID
 * and picture URLs come from the launching intent. initData sets a fresh pager adapter over those
 * URLs and requests one goods page with type=1 and orderbydesc=true. processSuccessResult then
 * merges the reply into the grid's list. Pull-down reloads page 1 and pull-up fetches the next
 * page; both call initData again after a one-second delay.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.ContactsForShop;
import com.zalvotor.account_android_client.component.CycleViewPager;
import com.zalvotor.account_android_client.component.NoScrollGridView;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.info.BaseGoodInfo;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.adapter.shop.NewGoodGridAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ShopFirstActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private static final int RUNNING = 0;
	private CycleViewPager vp_shoper_pic;// 商家图片展示
	private NoScrollGridView gv_shoper_goods;// 商家商品展示
	private NewGoodGridAdapter adapter1;// 最新商品适配器
	private String merchantid;// 商家id
	private List<ImageView> imageList;// imageView集合
	private PullToRefreshView mpullToRefreshView;
	/**
	 * Grows across pages and is the list the grid adapter wraps, so a notify is enough after it
	 * changes.
	 */
	private List<BaseGoodInfo> getGoodsCategoryList = new ArrayList<BaseGoodInfo>();
	/**
	 * Picture URLs from the "picUrls" extra; the pager adapter takes its page count and each
	 * page's image from this list.
	 */
	private ArrayList<String> picListExtra;
	private ImageView iv_shoper_empty;// 空view

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_shoper_first);
		merchantid = getIntent().getStringExtra("shoperID");
		picListExtra = getIntent().getStringArrayListExtra("picUrls");
	}

	@Override
	public void initView() {
		gv_shoper_goods = (NoScrollGridView) findViewById(R.id.gv_shoper_goods);
		iv_shoper_empty = (ImageView) findViewById(R.id.iv_newgood_empty);
		gv_shoper_goods.setEmptyView(iv_shoper_empty);
		mpullToRefreshView = (PullToRefreshView) findViewById(R.id.goods_list_refresh);
		vp_shoper_pic = (CycleViewPager) findViewById(R.id.vp_shoper_pic);

	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		mpullToRefreshView.setOnFooterRefreshListener(this);
		mpullToRefreshView.setOnHeaderRefreshListener(this);
		// 商家商品列表
		gv_shoper_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// The position indexes the accumulated list, and only the good's ID is passed on,
				// as a string.
				BaseGoodInfo bean = getGoodsCategoryList.get(position);
				Intent it = new Intent(ShopFirstActivity.this,
						GoodDetailActivity.class);
				it.putExtra("goodsId", bean.getID() + "");
				startActivity(it);

			}
		});

	}

	@Override
	public void initData() {
		// A new pager adapter is set on every initData call, so each refresh and each next-page
		// load also rebuilds the carousel.
		MyPagerAdapter ma = new MyPagerAdapter();
		vp_shoper_pic.setAdapter(ma);
		// With pageNum 1 and pageSize 10 the query ends
		// "...&pagenumber=1&pagesize=10&type=1&orderbydesc=true&labelid=", with categoryid,
		// searchkey and labelid left empty.
		getServerByGetWithData(ContactsForShop.GOODS_LIST + "merchantid="
				+ merchantid + "&categoryid=" + "&searchkey=" + "&pagenumber="
				+ pageNum + "&pagesize=" + pageSize + "&type=1"
				+ "&orderbydesc=true" + "&labelid=", true, false,
				"正在加载数据...");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the carousel's rolling once the screen is destroyed.
		vp_shoper_pic.stopRoll();
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		List<BaseGoodInfo> categorys = BaseGoodInfo
				.parseGoodsCategoryList(res);
		// Fewer items than pageSize marks the last page and disables loading more; a full page
		// enables it again.
		if (categorys.size() < pageSize) {
			// 设置不可上拉加载
			mpullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		} else {
			mpullToRefreshView.setEnablePullLoadMoreDataStatus(true);
		}
		// A page 1 reply replaces the list and later pages append; for example, a second page of
		// 10 items grows 10 items to 20.
		if (pageNum == 1) {
			getGoodsCategoryList.clear();
			getGoodsCategoryList.addAll(categorys);
		} else {
			getGoodsCategoryList.addAll(categorys);
		}
		// The adapter is built once around getGoodsCategoryList; later replies only notify it.
		if (adapter1 == null) {
			adapter1 = new NewGoodGridAdapter(this, true,
					getGoodsCategoryList, false, gv_shoper_goods);
			gv_shoper_goods.setAdapter(adapter1);
		} else {
			adapter1.notifyDataSetChanged();
		}

	}

	// imageview适配器
	private class MyPagerAdapter extends PagerAdapter {

		/**
		 * One carousel page per picture URL.
		 */
		@Override
		public int getCount() {
			return picListExtra.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the ImageView itself as the page key, so a page matches its
			// view by identity.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Because the key is the view, it can be removed from the container directly.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Picasso loads the URL into the new view in the background, and fit() scales the
			// image to the view's size.
			ImageView iv = new ImageView(_context);
			Picasso.with(_context).load(picListExtra.get(position)).fit()
					.into(iv);
			container.addView(iv);
			return iv;
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mpullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// After 1000 ms the page number advances and initData requests that page; its
				// reply is appended to the list.
				pageNum = pageNum + 1;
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
				// Page 1 makes the reply replace the accumulated list.
				pageNum = 1;
				initData();
				mpullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

}
