/*
 * Lists the user's value-added cards, fetched from the server in two tabs: unused and used.
 * requestFlag records which tab the latest request was for, and processSuccessResult reads it to
 * choose the label colors, the empty-state message and the isCanUse value passed to the list
 * adapter. Tapping a count label requests that tab, onResume reloads whichever tab isCanUse marks
 * as current, and the add icon opens the purchase screen. Pull-to-refresh is switched off in
 * initView.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.VcardBean;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.NoScrollListView;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.component.PullToRefreshView.OnFooterRefreshListener;
import com.zalvotor.account_android_client.component.PullToRefreshView.OnHeaderRefreshListener;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.adapter.vpurse.CardVVAdapter;
import com.zalvotor.account_android_client.util.GsonUtil;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CardsVVActivity extends BaseActivity implements
		OnFooterRefreshListener, OnHeaderRefreshListener {
	private ImageView iv_back, iv_add_card;
	private TextView tv_title, tv_no_card_dis, tv_useful_cardsvv,
			tv_unusable_cardsvv;
	private TextView tv_add_card;
	private LinearLayout ll_empty;
	private NoScrollListView lv;

	/**
	 * 0 means the pending request is for unused cards (list suffix "0") and 1 means used cards
	 * (suffix "1"). It must be set before each request, because the reply itself does not say
	 * which tab it belongs to.
	 */
	private int requestFlag = 0;// 数据判断的标志
	private PullToRefreshView ptrf_cardVV;
	private CardVVAdapter adapter;

	private List<VcardBean.Card> cardList = new ArrayList<VcardBean.Card>();
	private View ll_show_card;

	/**
	 * Sent to the purchase screen under the key "allCards".
	 */
	private int vAll = 0;
	private int vUseable = 0;
	private int vUnUseable = 0;

	/**
	 * True while the unused tab is current. It is passed to each new adapter, and onResume uses it
	 * to decide which tab to reload.
	 */
	private boolean isCanUse = true;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_cardsvv);
	}

	@Override
	public void initView() {
		super.initView();

		tv_title = (TextView) findViewById(R.id.tv_content_center_title_bar);
		tv_title.setText("消费增值卡");

		iv_back = (ImageView) findViewById(R.id.iv_back_left_title_bar);

		lv = (NoScrollListView) findViewById(R.id.lv_switch_cardVV);

		ptrf_cardVV = (PullToRefreshView) findViewById(R.id.ptrf_cardVV);
		// With both pull gestures disabled, the header and footer refresh callbacks have nothing
		// to handle.
		ptrf_cardVV.setEnablePullLoadMoreDataStatus(false);
		ptrf_cardVV.setEnablePullTorefresh(false);

		ll_empty = (LinearLayout) findViewById(R.id.ll_empty_card_switch_cardVV);

		tv_no_card_dis = (TextView) findViewById(R.id.tv_no_card_dis);

		iv_add_card = (ImageView) findViewById(R.id.iv_add_right_title_bar);
		iv_add_card.setBackgroundResource(R.drawable.btn_add_card);
		iv_add_card.setVisibility(View.VISIBLE);

		tv_useful_cardsvv = (TextView) findViewById(R.id.tv_useful_cardsvv);
		tv_unusable_cardsvv = (TextView) findViewById(R.id.tv_unusable_cardsvv);
		tv_useful_cardsvv.setTextColor(getResources()
				.getColor(R.color.font_black));
		tv_unusable_cardsvv.setTextColor(getResources().getColor(
				R.color.kafont_gray));
		ll_show_card = findViewById(R.id.ll_count_cardsvv);

	}

	@Override
	public void initData() {
		super.initData();
		// Resetting the flag first makes the reply be handled as the unused tab, even if the used
		// tab was shown last.
		requestFlag = 0;
		getServerByGetWithData(Constants.V_PACK_LIST + "0", true, true,
				"正在请求数据！");
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();

		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_add_card.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("allCards", vAll);
				// Opens the purchase screen with request code 449. doActivityResult only delegates
				// to the base class, so when that screen returns, the list is reloaded through
				// onResume rather than from the result.
				IntentUtil.toActivity(intent, CardsVVActivity.this,
						VPurseBuyActivity.class, bundle, 449);
			}
		});

		tv_useful_cardsvv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initData();

			}
		});

		tv_unusable_cardsvv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				requestFlag = 1;
				getServerByGetWithData(Constants.V_PACK_LIST + "1", true, true,
						"正在请求数据！");
			}
		});
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		LogUtil.i("processSuccessResult", res + "");
		// Both branches parse the reply's "Data" object into a VcardBean and show its unused and
		// used counts. They differ only in the label colors, the isCanUse value and the
		// empty-state text.
		if (requestFlag == 0) {
			
			isCanUse = true;
			tv_useful_cardsvv.setTextColor(getResources().getColor(
					R.color.font_black));
			tv_unusable_cardsvv.setTextColor(getResources().getColor(
					R.color.kafont_gray));

			VcardBean vcard = GsonUtil.fromJson(
					JsonUtils.getJsonString(JsonUtils.parseFromJson(res),
							"Data"), VcardBean.class);
			// Empties the previous list object before the field is pointed at the newly parsed
			// list.
			cardList.clear();
			cardList = vcard.List;

			tv_useful_cardsvv.setText("未使用:" + vcard.UnusedCount + "张");
			tv_unusable_cardsvv.setText("已使用:" + vcard.UsedCount + "张");

			// When there are no cards, the empty layout is shown and set as the list's empty view,
			// and no new adapter is built. For example, UnusedCount 0 with an empty List shows
			// "未使用:0张" and the no-unused-cards message.
			if (cardList.size() == 0) {
				ll_empty.setVisibility(View.VISIBLE);
				tv_no_card_dis.setText("您当前没有未使用的消费增值卡");
				lv.setEmptyView(ll_empty);
			} else {
				// A fresh adapter is built for every reply so that it receives the current
				// isCanUse value.
				adapter = null;
				adapter = new CardVVAdapter(CardsVVActivity.this, cardList,
						isCanUse);
				lv.setAdapter(adapter);
			}
		} else if (requestFlag == 1) {
			
			// From here the used tab is current, so a later onResume reloads used cards instead.
			isCanUse = false;
			tv_useful_cardsvv.setTextColor(getResources().getColor(
					R.color.kafont_gray));
			tv_unusable_cardsvv.setTextColor(getResources().getColor(
					R.color.font_black));

			VcardBean vcard = GsonUtil.fromJson(
					JsonUtils.getJsonString(JsonUtils.parseFromJson(res),
							"Data"), VcardBean.class);
			cardList.clear();
			cardList = vcard.List;

			tv_useful_cardsvv.setText("未使用:" + vcard.UnusedCount + "张");
			tv_unusable_cardsvv.setText("已使用:" + vcard.UsedCount + "张");

			if (cardList.size() == 0) {
				ll_empty.setVisibility(View.VISIBLE);
				tv_no_card_dis.setText("您当前没有购买消费增值卡");
				lv.setEmptyView(ll_empty);
			} else {
				adapter = null;
				adapter = new CardVVAdapter(CardsVVActivity.this, cardList,
						isCanUse);
				lv.setAdapter(adapter);
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

	}

	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		// Shown for a failed request on either tab; the list and counts keep whatever the last
		// successful reply set.
		ToastUtil.showShort(_context, "请求数据失败，请重新尝试！");
	}

	@Override
	protected void doActivityResult(int requestCode, Intent data, Bundle bundle) {
		super.doActivityResult(requestCode, data, bundle);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both branches set the label colors before requesting, so the labels match the tab even
		// before the reply arrives. The used-tab reload passes false and an empty message, where
		// initData passes true and a loading text.
		if (isCanUse) {
			tv_useful_cardsvv.setTextColor(getResources().getColor(
					R.color.font_black));
			tv_unusable_cardsvv.setTextColor(getResources().getColor(
					R.color.kafont_gray));
			initData();
		}else{
			tv_useful_cardsvv.setTextColor(getResources().getColor(
					R.color.kafont_gray));
			tv_unusable_cardsvv.setTextColor(getResources().getColor(
					R.color.font_black));
			requestFlag = 1;
			getServerByGetWithData(Constants.V_PACK_LIST + "1", false, true,
					"");
		}
		LogUtil.i("onResume", "onResume");
	}
}
