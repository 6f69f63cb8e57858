/*
 * Lists the current user's red packet history for one year and runs a chain of up to three GET
 * requests through the shared requestFlag. The year defaults to the current calendar year; tapping
 * the year text opens a picker, and result code 100 with a non-empty year reloads the list. The
 * history response fills the summary, avatar and list and then requests the user status. Only when
 * that status reports IsVVIP does a third request fetch the red packet points. Each request method
 * sets requestFlag just before sending, so both result handlers can tell which response they are
 * processing.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.RedHisItem;
import com.zalvotor.account_android_client.bean.RedPacketHis;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.CircularImage;
import com.zalvotor.account_android_client.component.NoScrollListView;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.component.PullToRefreshView.OnFooterRefreshListener;
import com.zalvotor.account_android_client.component.PullToRefreshView.OnHeaderRefreshListener;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.ui.adapter.vpurse.RedPacketMyAdapter;
import com.zalvotor.account_android_client.util.ImageLoaderTool;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 
* <p>Title:RedPacketMyActivity </p>
* <p>Description: 红包记录</p>
 */
public class RedPacketMyActivity extends BaseBussActivity implements OnHeaderRefreshListener, OnFooterRefreshListener, OnClickListener{
	private List msgList = new ArrayList();
	/**
	 * 0 means history, 1 means user status and 2 means points. The response handlers switch on
	 * this value, so it must still match the request whose response is arriving.
	 */
	private int requestFlag = 0;
	private PullToRefreshView all_collect;
	private NoScrollListView lv;
	public View empty_view;
	private int editIndex = 0;
	private RedPacketMyAdapter packetMyAdapter;
	private List<RedHisItem> redHisList;
	private TextView tv_red_packet_my_des,tv_red_packet_my_des_money,tv_red_packet_my_year,tv_red_packet_my_point;
	private CircularImage iv_red_packet_my_logo;
	/**
	 * Replaced by the current year in setCustomLayout and by the picked year in onActivityResult;
	 * it is sent as the year query parameter.
	 */
	private String year = "2016";
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setOpenDataToast(false);
		setContentView(R.layout.activity_red_packet_my);		
		Calendar c=new GregorianCalendar();
		// Field 1 is Calendar.YEAR, so this stores the current year as text.
		year = c.get(1)+"";
		this.pageSize = 10;
		this.pageNum = 1;
	}

	@Override
	public void initData() {
		super.initData();
		// Writes to the year TextView, so initView must have run before the first call to
		// initData.
		tv_red_packet_my_year.setText(year+"");
		requestFlag = 0;
		getServerByGetWithData(Constants.RED_PACKET_HIS + "?year=" +year, true, true, "正在加载数据...");
		
	}
	/**
	 * Sent with an empty message; its response decides whether the points line is shown.
	 */
	private void getUserInfo() {
		requestFlag = 1;
		getServerByGetWithData(Constants.V_PURSE_USER_STATUS, false, true,"");
		
	}
	/**
	 * Reached only from the user status response, and only when IsVVIP is true.
	 */
	private void getRedPoint() {
		requestFlag  = 2;
		getServerByGetWithData(Constants.getLimit, false, true,"");
	}

	@Override
	public void initView() {
		super.initView();
		tvTitleName.setText("红包记录");
		
		tv_red_packet_my_point = (TextView) findViewById(R.id.tv_red_packet_my_point);
		tv_red_packet_my_year = (TextView) findViewById(R.id.tv_red_packet_my_year);
		tv_red_packet_my_des = (TextView) findViewById(R.id.tv_red_packet_my_des);
		tv_red_packet_my_des_money = (TextView) findViewById(R.id.tv_red_packet_my_des_money);
		iv_red_packet_my_logo = (CircularImage) findViewById(R.id.iv_red_packet_my_logo);
		lv = (NoScrollListView) findViewById(R.id.lv_switch_order);
		empty_view = findViewById(R.id.view_empty);
		lv.setEmptyView(empty_view);
		all_collect = (PullToRefreshView) findViewById(R.id.all_order);
		all_collect.setOnFooterRefreshListener(this);
		all_collect.setOnHeaderRefreshListener(this);
		}
	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		tv_red_packet_my_year.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(RedPacketMyActivity.this, YearSelectWindowActivity.class);
				startActivityForResult(intent, 0);
			}
		});
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After one second, resets to page 1 and reloads the selected year. The header is marked
		// complete once initData returns, without waiting for the response.
		all_collect.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNum = 1;
				initData();
				all_collect.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		
		all_collect.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Advances the page and reloads. A failed history request steps the page back in
				// processFalResult.
				pageNum += 1;
				initData();
				all_collect.onFooterRefreshComplete();
			}
		}, 1000);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_left_title_bar:
			onBackPressed();
			break;
		}
	}
	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		switch (requestFlag) {
		case 0://红包接口调用
			// A null parse ends the chain here, so neither the user status nor the points are
			// requested.
			RedPacketHis redHis = RedPacketHis.parseData(res);
			if (redHis != null) {
				// The summary reads as the user name, then 收到, the count and 个红包，共. The formatted
				// total amount appears in the next TextView.
				tv_red_packet_my_des.setText(redHis.getUser().getName()+"收到"+redHis.getCount()+"个红包，共");
				tv_red_packet_my_des_money.setText(Utils.getDoubleString(redHis.getTotalAmount()));
				ImageLoaderTool.LoadDSrcImg(this, redHis.getUser().getLogo()+"", iv_red_packet_my_logo);
				redHisList= redHis.getList();
				packetMyAdapter = new RedPacketMyAdapter(this, redHisList);
				lv.setAdapter(packetMyAdapter);
				// Starts the second step. requestFlag becomes 1, so the next response is parsed as
				// user status.
				getUserInfo();
			}
			break;
		case 1://是否是VVIP
			// Reads Data.IsVVIP. The points line is shown or hidden from this value alone, before
			// the points themselves arrive.
			boolean IsVVIP = JsonUtils.getJsonBoolean(JsonUtils.getJsonObj(JsonUtils.parseFromJson(res), "Data"), "IsVVIP");
			if(IsVVIP){
				getRedPoint();
				tv_red_packet_my_point.setVisibility(View.VISIBLE);
			}else{
				tv_red_packet_my_point.setVisibility(View.GONE);
			}
			break;
		case 2://VVIP红包积分
			// Reads the nested path Data, then Amount, then Points, and shows the value after the
			// 当前红包积分： label.
			double Points = JsonUtils.getJsonDouble(JsonUtils.getJsonObj(JsonUtils.getJsonObj(JsonUtils.parseFromJson(res), "Data"), "Amount"), "Points");
			tv_red_packet_my_point.setText("当前红包积分："+Utils.getDoubleString(Points));
			break;
		}
		
	}
	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		// Only history failures show a toast and undo a page step; failures of the status and
		// points requests produce no message.
		switch (requestFlag) {
		case 0:
			Utils.parseFailToast(result);
			if (pageNum > 1) {
				pageNum -= 1;
			}
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			switch (resultCode) {
			// Only result code 100 for request 0 is handled; any other result leaves year
			// unchanged.
			case 100:
				year = data.getStringExtra("year");
				LogUtil.i("onActivityResult", year+"");
				// A missing or empty year skips the reload.
				if(year!=null&&!"".equals(year)){
					initData();
				}
				break;
			}
			break;
		}
	}
}
