/*
 * Two-pane category browser: one request loads the whole category tree into classFicationInfo, the
 * left list shows the top-level entries and the right list shows the children of the selected one.
 * processSuccessResult parses the response and then fills the left list before the right one,
 * since both adapters read classFicationInfo. Tapping a left row records its index in leftpostion,
 * highlights it through the adapter and swaps the children shown on the right.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.ContactsForShop;
import com.zalvotor.account_android_client.component.NoScrollListView;
import com.zalvotor.account_android_client.info.ClassFicationInfo;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.adapter.shop.ListViewAdapter;
import com.zalvotor.account_android_client.ui.adapter.shop.ListViewJumpGridViewAdapater;
import com.zalvotor.account_android_client.util.GsonUtil;
import com.zalvotor.account_android_client.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类
 */
public class ClassificationActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private ImageView iv_search;
	private ListView lv_left_classification;
	private NoScrollListView lv_right;
	private ListViewAdapter listViewAdapter;
	private ListViewJumpGridViewAdapater gridViewAdapter;
	private ImageView iv_right_banner;
	private TextView tv_title;

	// 左边当前选中的位置
	private int leftpostion = 0;
	private List<ClassFicationInfo.SecondClass> classes = new ArrayList<ClassFicationInfo.SecondClass>();
	private ClassFicationInfo classFicationInfo;

	@Override
	public void setCustomLayout(Bundle arg0) {
		super.setCustomLayout(arg0);
		setContentView(R.layout.activity_classification);
	}

	@Override
	public void initView() {
		iv_search = (ImageView) findViewById(R.id.iv_goodslist_search);
		iv_search.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_mid_title);
		tv_title.setVisibility(View.GONE);
		iv_back = (ImageView) findViewById(R.id.iv_left_back);
		iv_right_banner = (ImageView) findViewById(R.id.iv_classification_head);
		lv_left_classification = (ListView) findViewById(R.id.lv_left_classification);
		lv_right = (NoScrollListView) findViewById(R.id.lv_right_class2_classification);
		lv_left_classification.setSelected(true);
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		iv_back.setOnClickListener(this);
		iv_search.setOnClickListener(this);

		lv_left_classification.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// Updates the highlight first, then shows the right-hand children for the same
					// position.
					listViewAdapter.setOldPosition(position);
					listViewAdapter.notifyDataSetChanged();
					leftpostion = position;
					initDataRightByGirdClick();
			}
		});
	}

	/**
	 * 初始化左边listViewAdapter
	 */
	private void initDataLeft() {
		if (listViewAdapter == null) {
			listViewAdapter = new ListViewAdapter(this, classFicationInfo);
			lv_left_classification.setAdapter(listViewAdapter);
		} else {
			listViewAdapter.notifyDataSetChanged();
		}
		dialogFlag = false;

	}

	/**
	 * 初始化右边gridViewAdapter
	 */
	private void initDataRightByGirdClick() {

		if (gridViewAdapter == null) {
			// The first build always shows the children of entry 0; once the adapter exists, later
			// calls use leftpostion, so a reload keeps the current selection.
			gridViewAdapter = new ListViewJumpGridViewAdapater(this, classFicationInfo.getData().get(0).getChildren());
			lv_right.setAdapter(gridViewAdapter);
		} else {
			gridViewAdapter.setSecondClasses(classFicationInfo.getData().get(leftpostion).getChildren());
			gridViewAdapter.notifyDataSetChanged();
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
		getServerByGetWithData(ContactsForShop.GOODS_CLASS, true, false, "正在加载数据...");
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		parseData(res);
		initDataLeft();
		initDataRightByGirdClick();
	}

	private void parseData(String res) {
		// Replaces the whole tree on every response, so the following right-list update reads the
		// new data.
		classFicationInfo = GsonUtil.fromJson(res, ClassFicationInfo.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_back:
			finish();
			break;
		case R.id.iv_goodslist_search:
			IntentUtil.toActivity(intent, this, SearchActivity.class);
			break;
		default:
			break;
		}
	}
}
