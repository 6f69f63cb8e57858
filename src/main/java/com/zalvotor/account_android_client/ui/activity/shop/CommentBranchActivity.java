/*
 * Shows a product's reviews as five tabs (all, positive, neutral, negative, with pictures), each
 * hosting a child activity started with the product id, plus a bottom bar with shop, cart, buy-now
 * and favourite actions. initView reads the product bean, the ids and the starting favourite flag
 * from the launching Intent, builds the tabs and fetches per-score counts to label them.
 * initListener must run after it, because the listeners use the views and the bean that initView
 * assigns. The favourite button flips the shared isCollect flag and sends an add or delete
 * request, whose success handler swaps the collect icon.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.ContactsForShop;
import com.zalvotor.account_android_client.component.MyAsyncHttpResponseHandler;
import com.zalvotor.account_android_client.info.BaseGoodInfo;
import com.zalvotor.account_android_client.info.GoodDetailBean;
import com.zalvotor.account_android_client.info.OrdersInfo;
import com.zalvotor.account_android_client.util.HttpTool;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class CommentBranchActivity extends TabActivity {
	private static final String TAB0 = "tab0";
	private static final String TAB1 = "tab1";
	private static final String TAB2 = "tab2";
	private static final String TAB3 = "tab3";
	private static final String TAB4 = "tab4";
	/**
	 * Same instance as this; the favourite callbacks pass it as the Context for toasts and the
	 * saved-token lookup.
	 */
	private CommentBranchActivity ctx;
	private TabHost tabHost;
	private ImageView iv_back;
	private TextView tv_title;
	private int goodCommentCount = 0;// 好评数
	private int midCommentCount = 0;// 中评数
	private int badCommentCount = 0;// 差评数
	private int picCommentCount = 0;// 晒图数
	private int totalCommentCount = 0;// 所有评论数
	private GoodDetailBean goodDetailBean;// 商品详情
	private boolean isCollect = false;// 是否收藏，默认为false
	private String optionId = "";// 商品选项id
	private String goodId = "";// 商品id
	private TextView tv_enter_shop_store;// 进入店铺
	private TextView tv_enter_car;// 加入购物车
	private TextView tv_go_buy;// 立即购买
	/**
	 * Request-parameter map reused by the add-favourite call; it is cleared before each fill so
	 * values from an earlier tap don't remain.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private RelativeLayout rl_goods_collect;// 商品收藏按钮
	private ImageView iv_goods_collect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("CommentBranchActivity", this.getClass().getSimpleName());
		setContentView(R.layout.activity_connom_branch);
		ctx = this;
		// Order matters: the listeners use iv_back, the bottom-bar views and goodDetailBean, which
		// are only assigned in initView.
		initView();
		initListener();

	}

	private void initView() {
		tabHost = getTabHost();
		tv_title = (TextView) findViewById(R.id.tv_mid_title);
		tv_title.setText("评价");
		iv_back = (ImageView) findViewById(R.id.iv_left_back);
		// The launching Intent must carry goodDetailBean, goodId and optId; the bean also gives
		// the starting favourite state read just below.
		goodDetailBean = (GoodDetailBean) getIntent().getSerializableExtra(
				"goodDetailBean");
		goodId = getIntent().getStringExtra("goodId");
		optionId = getIntent().getStringExtra("optId");
		isCollect = goodDetailBean.isIsCollect();
		// Each tab indicator is a separate inflation of the same layout; its label TextView is
		// final so the count callback below can relabel it when the counts arrive.
		View v0 = View.inflate(CommentBranchActivity.this,
				R.layout.s_tab_widget_item3, null);
		final TextView tv0 = (TextView) v0.findViewById(R.id.tv_tab_goodDetail);

		View v1 = View.inflate(CommentBranchActivity.this,
				R.layout.s_tab_widget_item3, null);
		final TextView tv1 = (TextView) v1.findViewById(R.id.tv_tab_goodDetail);

		View v2 = View.inflate(CommentBranchActivity.this,
				R.layout.s_tab_widget_item3, null);
		final TextView tv2 = (TextView) v2.findViewById(R.id.tv_tab_goodDetail);

		View v3 = View.inflate(CommentBranchActivity.this,
				R.layout.s_tab_widget_item3, null);
		final TextView tv3 = (TextView) v3.findViewById(R.id.tv_tab_goodDetail);

		View v4 = View.inflate(CommentBranchActivity.this,
				R.layout.s_tab_widget_item3, null);
		final TextView tv4 = (TextView) v4.findViewById(R.id.tv_tab_goodDetail);

		tv_enter_shop_store = (TextView) findViewById(R.id.tv_enter_shop_store);
		rl_goods_collect = (RelativeLayout) findViewById(R.id.rl_product_collect);
		iv_goods_collect = (ImageView) findViewById(R.id.iv_goods_collect);
		// The starting icon mirrors the bean's favourite flag; after that only the request success
		// handlers change it.
		iv_goods_collect.setBackgroundResource(isCollect ? R.drawable.iv_collect_selected
				: R.drawable.iv_collect_normal);
		tv_enter_car = (TextView) findViewById(R.id.tv_enter_car);
		tv_go_buy = (TextView) findViewById(R.id.tv_go_buy);

		// Every tab's child activity gets the same goodId; each child chooses its own score filter
		// for the query.
		Intent all = new Intent(CommentBranchActivity.this,
				CommonsAllActivity.class);
		all.putExtra("goodId", goodId);
		Intent good = new Intent(CommentBranchActivity.this,
				CommonsGoodActivity.class);
		good.putExtra("goodId", goodId);

		Intent mid = new Intent(CommentBranchActivity.this,
				CommonsMidActivity.class);
		mid.putExtra("goodId", goodId);
		Intent bad = new Intent(CommentBranchActivity.this,
				CommonsBadActivity.class);
		bad.putExtra("goodId", goodId);
		Intent withpic = new Intent(CommentBranchActivity.this,
				CommonsWithPicsActivity.class);
		withpic.putExtra("goodId", goodId);
		// Tabs are added in the order all, good, mid, bad, with-pictures, which matches the labels
		// tv0 to tv4 set in the count callback.
		tabHost.addTab(tabHost.newTabSpec(TAB0).setContent(all)
				.setIndicator(v0));
		tabHost.addTab(tabHost.newTabSpec(TAB1).setContent(good)
				.setIndicator(v1));
		tabHost.addTab(tabHost.newTabSpec(TAB2).setContent(mid)
				.setIndicator(v2));
		tabHost.addTab(tabHost.newTabSpec(TAB3).setContent(bad)
				.setIndicator(v3));
		tabHost.addTab(tabHost.newTabSpec(TAB4).setContent(withpic)
				.setIndicator(v4));
		HttpTool httpTool = new HttpTool();
		// The counts are requested only after the tabs exist, so until the reply arrives the
		// indicators show whatever text the layout defines.
		httpTool.get(ContactsForShop.GOOD_COMMENT_COUNT + goodId,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onHttpSuccess(int httpCode, Header[] headers,
							String result) {
						LogUtil.i("onHttpSuccess", result);

						JSONObject data = JsonUtils.getJsonObj(
								JsonUtils.parseFromJson(result), "Data");
						// The total sums only the three score buckets and leaves picture reviews
						// out: Score5=8, Score3=2, Score1=1 and HasPicture=3 label the tabs 11, 8,
						// 2, 1 and 3.
						totalCommentCount = 0;
						goodCommentCount = JsonUtils.getJsonInt(data, "Score5");
						midCommentCount = JsonUtils.getJsonInt(data, "Score3");
						badCommentCount = JsonUtils.getJsonInt(data, "Score1");
						picCommentCount = JsonUtils
								.getJsonInt(data, "HasPicture");
						totalCommentCount = goodCommentCount + badCommentCount
								+ midCommentCount;
						tv0.setText("全部(" + totalCommentCount + ")");
						tv1.setText("好评(" + goodCommentCount + ")");
						tv2.setText("中评(" + midCommentCount + ")");
						tv3.setText("差评(" + badCommentCount + ")");
						tv4.setText("有图(" + picCommentCount + ")");
					}

					@Override
					public void onHttpFinish() {

					}

					@Override
					public void onHttpFailure(int httpCode, Header[] headers,
							String result, Throwable throwable) {
						// On failure the tab labels keep their layout text and only a short toast
						// is shown.
						ToastUtil
								.showShort(CommentBranchActivity.this, "请求失败！");
					}

					@Override
					public void OnHttpStart() {

					}
				});

	}

	private void initListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		tv_enter_car.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cart entry passes the optId extra from the Intent, while buy-now below takes
				// the option id from goodDetailBean.
				Intent intent = new Intent(CommentBranchActivity.this, ShowPopupWindowActivity.class);
				intent.putExtra("productId", goodId);
				intent.putExtra("optionId", optionId);
				startActivity(intent);
			}
		});

		tv_enter_shop_store.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommentBranchActivity.this,
						ShoperMainActivity.class);
				// The merchant id is turned into a String by concatenating it with an empty
				// string.
				intent.putExtra("shoperID", goodDetailBean.getMerID() + "");
				startActivity(intent);
			}
		});

		tv_go_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommentBranchActivity.this,
						PostOrderActivity.class);
				// Buy-now builds a list with one order holding one goods entry of quantity "1";
				// order_amount is set to the unit price as text.
				List<OrdersInfo> orders = new ArrayList<OrdersInfo>();
				OrdersInfo order = new OrdersInfo();
				order.setMechantId(goodDetailBean.getMerID());
				order.setMechantName(goodDetailBean.getMerName());
				order.setFregith(goodDetailBean.getFreight());
				order.setOrder_amount(goodDetailBean.getPrice() + "");

				BaseGoodInfo goodInfo = new BaseGoodInfo();
				goodInfo.setPic(goodDetailBean.getPicUrl());
				goodInfo.setID(goodDetailBean.getID());
				goodInfo.setName(goodDetailBean.getName());
				goodInfo.setSaleNum("1");
				goodInfo.setPrice(goodDetailBean.getPrice());
				goodInfo.setOptionId(goodDetailBean.getOptId());
				goodInfo.setTypeInfo(goodDetailBean.getDisplay());
				List<BaseGoodInfo> goodInfos = new ArrayList<BaseGoodInfo>();
				goodInfos.add(goodInfo);
				order.setOrder_goods(goodInfos);
				orders.add(order);
				// ArrayList implements Serializable, so the cast succeeds and the whole list is
				// sent as the order extra.
				intent.putExtra("order", (Serializable) orders);
				startActivity(intent);
			}
		});

		rl_goods_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCollect) {
					requestDelGoodCollect();
				} else {
					requestAddGoodCollect();
				}
				// The flag flips as soon as the request is sent, not in a callback, so the next
				// tap chooses the opposite request whatever this one's outcome.
				isCollect = !isCollect;
			}
		});
	}

	/**
	 * 请求收藏商品
	 */
	private void requestAddGoodCollect() {
		// Each call creates a new HttpTool and adds the saved user token as a usertoken header; if
		// none is stored, the empty default is sent.
		HttpTool httpTool = new HttpTool();
		httpTool.getClient().addHeader("usertoken", Utils.getConfigValue(ctx, "userToken", ""));
		map.clear();
		map.put("ProductID", goodId);
		map.put("ProductOptionID", optionId);// 商品选项id
		// The params are built from the shared map just after it is refilled with the product id
		// and option id.
		RequestParams params = new RequestParams(map);
		httpTool.post(ContactsForShop.ADD_COLLECT, params,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void OnHttpStart() {

					}

					@Override
					public void onHttpFinish() {

					}

					@Override
					public void onHttpFailure(int httpCode, Header[] headers,
							String result, Throwable throwable) {

					}

					@Override
					public void onHttpSuccess(int httpCode, Header[] headers,
							String result) {
						// Only a successful reply changes the icon; the start, finish and failure
						// handlers do nothing.
						iv_goods_collect
								.setBackgroundResource(R.drawable.iv_collect_selected);
						ToastUtil.showShort(ctx, "商品已经收藏");
					}

					@Override
					public void onCancel() {
						super.onCancel();
						// After the base handling, a cancelled request is reported to the user as
						// a lost network connection.
						ToastUtil.showShort(ctx, "网络断开连接，请检查网络！");
					}
				});
	}

	/**
	 * 请求取消收藏商品
	 */
	private void requestDelGoodCollect() {
		HttpTool httpTool = new HttpTool();
		httpTool.getClient().addHeader("usertoken", Utils.getConfigValue(ctx, "userToken", ""));
		// The delete request sends the ids in the URL as id and optionid query parameters rather
		// than in a body.
		httpTool.delete(
				ContactsForShop.DELETE_COLLECT_GOOD + "id=" + goodId
						+ "&optionid=" + optionId,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void OnHttpStart() {

					}

					@Override
					public void onHttpFinish() {

					}

					@Override
					public void onHttpFailure(int httpCode, Header[] headers,
							String result, Throwable throwable) {

					}

					@Override
					public void onHttpSuccess(int httpCode, Header[] headers,
							String result) {
						// Puts back the unselected drawable; isCollect was already flipped when
						// the button was tapped.
						iv_goods_collect
								.setBackgroundResource(R.drawable.iv_collect_normal);
						ToastUtil.showShort(ctx, "商品已经取消收藏");
					}

					@Override
					public void onCancel() {
						super.onCancel();
						ToastUtil.showShort(ctx, "网络断开连接，请检查网络！");
					}
				});
	}
}
