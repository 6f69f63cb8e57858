/*
 * Builds a two-tab host for tickets and cards, each tab running its own list activity. The intent
 * extra "selfCeneter" picks the tab that opens first. Both the title bar back icon and back(View)
 * call onBackPressed.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;

public class TicketBranch extends TabActivity {
	private TextView tv_title;
	private ImageView iv_back;

	private int p;
	private TabHost tabHost;
	private static final String TAB0 = "tab0";
	private static final String TAB1 = "tab1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_branch);
		tabHost = getTabHost();
		// The tab index to open; defaults to 0 when the extra is absent.
		p = getIntent().getIntExtra("selfCeneter", 0);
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

	private void initview() {
		tv_title = (TextView) findViewById(R.id.tv_content_center_title_bar);
		tv_title.setText("卡券");
		iv_back = (ImageView) findViewById(R.id.iv_back_left_title_bar);

		// Each tab indicator inflates the same item layout and only changes its text.
		View view_ticket = View.inflate(this, R.layout.item_ticket_tabspec, null);
		TextView tv_item_ticket_tabspec_ticket = (TextView) view_ticket.findViewById(R.id.tv_item_ticket_tabspec);
		tv_item_ticket_tabspec_ticket.setText("券");
		View view_card = View.inflate(this, R.layout.item_ticket_tabspec, null);
		TextView tv_item_ticket_tabspec_card = (TextView) view_card.findViewById(R.id.tv_item_ticket_tabspec);
		tv_item_ticket_tabspec_card.setText("卡");
		Intent intent_card = new Intent(this, TicCardListActivity.class);// 卡
		Intent intent_ticket = new Intent(this, TicketListActivity.class);// 券
		// Add order sets the indices: the ticket list is tab 0 and the card list is tab 1,
		// matching the switch below.
		tabHost.addTab(tabHost.newTabSpec(TAB0).setContent(intent_ticket).setIndicator(view_ticket));
		tabHost.addTab(tabHost.newTabSpec(TAB1).setContent(intent_card).setIndicator(view_card));
		// Any value other than 0 or 1 changes nothing, so the first tab added stays current.
		switch (p) {
		case 0:
			tabHost.setCurrentTab(0);
			break;

		case 1:
			tabHost.setCurrentTab(1);
			break;
		}
	}

	/** 返回 */
	public void back(View view) {
		onBackPressed();
	}
}
