/*
 * Hosts five order-status screens as tabs and puts the one chosen by the flag extra first, making
 * it the tab shown on open. onCreate sets the layout, stores itself in a static field and fetches
 * the TabHost, then initview builds the indicators and tabs before initListener wires the back
 * button; that order matters because iv_back is only assigned in initview. Each tab pairs a fixed
 * tag with one activity intent and one inflated indicator, and only the order of the addTab calls
 * changes between flags.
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

public class OrderShowActivity extends TabActivity {

	private static final String TAB0 = "tab0";
	private static final String TAB1 = "tab1";
	private static final String TAB2 = "tab2";
	private static final String TAB3 = "tab3";
	private static final String TAB4 = "tab4";
	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	public static OrderShowActivity orderShowActivity;
	private TabHost tabHost;
	private ImageView iv_back;
	private TextView tv_title;
	/**
	 * Selects the tab order; read from the flag extra, with 0 as the default.
	 */
	private int flag=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders_show);
		orderShowActivity = this;
		// getTabHost runs after setContentView so it can find the tab host in
		// activity_orders_show.
		tabHost = getTabHost();
		initview();
		initListener();
	}

	private void initListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	// 初始化UI
	private void initview() {
		tv_title=(TextView) findViewById(R.id.tv_mid_title);
		tv_title.setText("我的订单");
		iv_back=(ImageView) findViewById(R.id.iv_left_back);
		flag=getIntent().getIntExtra("flag", 0);
		// 条目1
		View view1 = View.inflate(this, R.layout.s_tab_widget_item3, null);
		// All five indicators inflate the same item layout and differ only in the label set on its
		// tv_tab_goodDetail text view.
		TextView tv_order_all = (TextView) view1.findViewById(R.id.tv_tab_goodDetail);
		tv_order_all.setText("全部");

		// 条目2
		View view2 = View.inflate(this, R.layout.s_tab_widget_item3, null);
		TextView tv_order_to_pay = (TextView) view2.findViewById(R.id.tv_tab_goodDetail);
		tv_order_to_pay.setText("待付款");

		// 条目3
		View view3 = View.inflate(this, R.layout.s_tab_widget_item3, null);
		TextView tv_order_to_ship = (TextView) view3.findViewById(R.id.tv_tab_goodDetail);
		tv_order_to_ship.setText("待发货");

		View view4 = View.inflate(this, R.layout.s_tab_widget_item3, null);
		TextView tv_order_to_receive = (TextView) view4.findViewById(R.id.tv_tab_goodDetail);
		tv_order_to_receive.setText("待收货");

		View view5 = View.inflate(this, R.layout.s_tab_widget_item3, null);
		TextView tv_order_to_evaluate = (TextView) view5.findViewById(R.id.tv_tab_goodDetail);
		tv_order_to_evaluate.setText("待评价");

		// 具体内容1
		Intent intent1 = new Intent(this, AllOrdersActivity.class);
		// 具体内容2
		Intent intent2 = new Intent(this, ReadyForPayOrderActivity.class);
		// 具体内容3
		Intent intent3 = new Intent(this, ReadyForTrasnsOrderActivity.class);
		// 具体内容4
		Intent intent4 = new Intent(this, PaiedOrderActivity.class);
		// 具体内容5
		Intent intent5 = new Intent(this, FinishedOrderActivity.class);
		// 添加tab
		if(flag==0){
			// With flag 0 the tabs keep their natural order: all, to pay, to ship, to receive, to
			// evaluate. The first tab added becomes the current one, so this opens on the
			// all-orders screen.
			tabHost.addTab(tabHost.newTabSpec(TAB0).setContent(intent1).setIndicator(view1));
			tabHost.addTab(tabHost.newTabSpec(TAB1).setContent(intent2).setIndicator(view2));
			tabHost.addTab(tabHost.newTabSpec(TAB2).setContent(intent3).setIndicator(view3));
			tabHost.addTab(tabHost.newTabSpec(TAB3).setContent(intent4).setIndicator(view4));
			tabHost.addTab(tabHost.newTabSpec(TAB4).setContent(intent5).setIndicator(view5));
		}
		// Flag 1 moves the to-pay tab first; the others follow in natural order.
		if(flag==1){
			tabHost.addTab(tabHost.newTabSpec(TAB1).setContent(intent2).setIndicator(view2));
			tabHost.addTab(tabHost.newTabSpec(TAB0).setContent(intent1).setIndicator(view1));
			tabHost.addTab(tabHost.newTabSpec(TAB2).setContent(intent3).setIndicator(view3));
			tabHost.addTab(tabHost.newTabSpec(TAB3).setContent(intent4).setIndicator(view4));
			tabHost.addTab(tabHost.newTabSpec(TAB4).setContent(intent5).setIndicator(view5));
		}
		// Flag 3 leads with the ReadyForTrasnsOrderActivity tab labelled to ship, while flag 2
		// below leads with the PaiedOrderActivity tab labelled to receive.
		if(flag==3){
			tabHost.addTab(tabHost.newTabSpec(TAB2).setContent(intent3).setIndicator(view3));
			tabHost.addTab(tabHost.newTabSpec(TAB0).setContent(intent1).setIndicator(view1));
			tabHost.addTab(tabHost.newTabSpec(TAB1).setContent(intent2).setIndicator(view2));
			tabHost.addTab(tabHost.newTabSpec(TAB3).setContent(intent4).setIndicator(view4));
			tabHost.addTab(tabHost.newTabSpec(TAB4).setContent(intent5).setIndicator(view5));
		}
		if(flag==2){
			tabHost.addTab(tabHost.newTabSpec(TAB3).setContent(intent4).setIndicator(view4));
			tabHost.addTab(tabHost.newTabSpec(TAB0).setContent(intent1).setIndicator(view1));
			tabHost.addTab(tabHost.newTabSpec(TAB1).setContent(intent2).setIndicator(view2));
			tabHost.addTab(tabHost.newTabSpec(TAB2).setContent(intent3).setIndicator(view3));
			tabHost.addTab(tabHost.newTabSpec(TAB4).setContent(intent5).setIndicator(view5));
		}
		// Flag 4 leads with to evaluate, followed by to pay, all, to ship and to receive. A flag
		// outside 0 to 4 matches none of these blocks, so no tab is added.
		if(flag==4){
			tabHost.addTab(tabHost.newTabSpec(TAB4).setContent(intent5).setIndicator(view5));
			tabHost.addTab(tabHost.newTabSpec(TAB1).setContent(intent2).setIndicator(view2));
			tabHost.addTab(tabHost.newTabSpec(TAB0).setContent(intent1).setIndicator(view1));
			tabHost.addTab(tabHost.newTabSpec(TAB2).setContent(intent3).setIndicator(view3));
			tabHost.addTab(tabHost.newTabSpec(TAB3).setContent(intent4).setIndicator(view4));
		}
		
	}

}
