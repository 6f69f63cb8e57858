/*
 * Shows collected items on two tabs in one screen, goods first and shops second. Each tab gets its
 * own indicator view inflated from the same layout and titled in code, and starts a separate
 * activity as its content. The back image only finishes this host activity.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;

/**
 * 收藏
 */
public class CollectBranchActivity extends TabActivity {
	private ImageView iv_back_collect_branch;
	private TabHost tabHost;
	private static final String TAB0 = "tab0";	//选项卡的标签
	private static final String TAB1 = "tab1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_collect_branch);
		tabHost = getTabHost();
		initView();
	}
	
	private void initView() {
		iv_back_collect_branch = (ImageView)findViewById(R.id.iv_back_collect_branch);
		iv_back_collect_branch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CollectBranchActivity.this.finish();
			}
		});
		
		// Each tab needs its own indicator view, so the same layout is inflated twice and title_tv
		// is reused to label the second copy.
		View v1 = View.inflate(CollectBranchActivity.this, R.layout.s_tab_widget_item_collect, null);
		TextView title_tv = (TextView) v1.findViewById(R.id.tv_tab_collect);
		title_tv.setText("商品");
		View v2 = View.inflate(CollectBranchActivity.this, R.layout.s_tab_widget_item_collect, null);
		title_tv = (TextView) v2.findViewById(R.id.tv_tab_collect);
		title_tv.setText("店铺");
		Intent intent1 = new Intent(CollectBranchActivity.this, CollectGoodsActivity.class);
		Intent intent2 = new Intent(CollectBranchActivity.this, CollectShoperActivity.class);
		
		// Tabs appear in the order they are added, so the goods tab tagged TAB0 is first and is
		// the one shown on opening.
		tabHost.addTab(tabHost.newTabSpec(TAB0).setContent(intent1).setIndicator(v1));
		tabHost.addTab(tabHost.newTabSpec(TAB1).setContent(intent2).setIndicator(v2));
		
	}
}
