/*
 * Shows a two-tab screen, in-progress and ended reservations, where each tab hosts its own
 * activity started from an Intent. onCreate sets the layout first, then builds the tabs and wires
 * the back image to onBackPressed.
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

public class ReBuyBranchActivity extends TabActivity
{

	private TextView tv_title;
	private ImageView iv_back;

	private final static String TAB0 = "tab0";
	private final static String TAB1 = "tab1";

	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rebuy_branch);
		// initView looks up views and the TabHost in the layout, so it must run after
		// setContentView, and initListener needs iv_back from it.
		initView();
		initListener();

	}

	private void initView()
	{
		tabHost = getTabHost();

		tv_title = (TextView) findViewById(R.id.tv_mid_title);

		tv_title.setText("精品预定");
		iv_back = (ImageView) findViewById(R.id.iv_left_back);

		// Both tab indicators inflate the same item layout and differ only in the text set on
		// tv_tab_goodDetail.
		View tab0 = View.inflate(this, R.layout.s_tab_widget_item3, null);
		TextView textView0 = (TextView) tab0.findViewById(R.id.tv_tab_goodDetail);
		textView0.setText("预定中");
		View tab1 = View.inflate(this, R.layout.s_tab_widget_item3, null);
		TextView textView1 = (TextView) tab1.findViewById(R.id.tv_tab_goodDetail);
		textView1.setText("已结束");

		Intent reBuyingIntent = new Intent(this, RebuyingActivity.class); // 预定中
		Intent ReBuyEndIntent = new Intent(this, RebuyEndActivity.class); // 已结束

		tabHost.addTab(tabHost.newTabSpec(TAB0).setContent(reBuyingIntent).setIndicator(tab0));
		tabHost.addTab(tabHost.newTabSpec(TAB1).setContent(ReBuyEndIntent).setIndicator(tab1));
	}

	private void initListener()
	{
		iv_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
	}
}
