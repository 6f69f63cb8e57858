/*
 * Shows one red packet's details. It reads the packet ID and a sound flag from the launching
 * intent, requests the detail by that ID, and fills in the type, the claimed-count summary and the
 * list of users who claimed it. When the flag is set, a rain view and a coin sound play for 4.8
 * seconds, after which the amount is shown with an animation; otherwise the amount is shown at
 * once. Pulling down or up re-runs the same detail request after a one-second delay, and the title
 * bar button opens the red packet record screen.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.RedPacketDetail;
import com.zalvotor.account_android_client.bean.User;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.NoScrollListView;
import com.zalvotor.account_android_client.component.PullToRefreshView;
import com.zalvotor.account_android_client.component.PullToRefreshView.OnFooterRefreshListener;
import com.zalvotor.account_android_client.component.PullToRefreshView.OnHeaderRefreshListener;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.ui.adapter.vpurse.RedPacketDetailAdapter;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.util.List;

/**
 * 
* <p>Title:RedPacketDetailActivity </p>
* <p>Description: 红包详情</p>
 */
public class RedPacketDetailActivity extends BaseBussActivity implements OnHeaderRefreshListener, OnFooterRefreshListener, OnClickListener{
	private int requestFlag = 0;
	private PullToRefreshView all_collect;
	private NoScrollListView lv;
	public View empty_view;
	private int editIndex = 0;
	private Intent intent;
	private List<User> userList;
	private RedPacketDetailAdapter packetDetailAdapter;
	//红包类型、金额、领取数
	private TextView tv_red_detail_type,tv_red_detail_amount,tv_red_detail_get;
	/**
	 * Taken from the intent extra "ID" and sent as the id query parameter of the detail request,
	 * so setCustomLayout must set it before initData sends that request.
	 */
	private String ID = "";
	private LinearLayout ll_red_packet_main;
	/**
	 * Read from the intent in setCustomLayout; initView branches on it, so it must be set before
	 * initView runs.
	 */
	private boolean needSound = false;//是否需要下雨音效
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setOpenDataToast(false);
		setContentView(R.layout.activity_red_packet_detail);	
		// Paging starts at page 1 with 10 rows. The refresh handlers move pageNum, and
		// processFalResult steps it back when a request fails.
		this.pageSize = 10;
		this.pageNum = 1;
		intent = getIntent();
		ID = intent.getStringExtra("ID");
		needSound = intent.getBooleanExtra("needSound", false);
		LogUtil.i("ID",ID+"");
	}
	/**
	 * A new pool is created on each startSound call; only the needSound path in initView calls it.
	 */
	private SoundPool pool;
	  //下雨音效
    private void startSound() {
        // Allows up to 10 simultaneous streams on the system stream type. The sample is played
        // from the load-complete callback because a SoundPool sample cannot play until it has
        // finished loading.
        pool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);      
        final int sourceid = pool.load(this,
                R.raw.money, 0);        
        pool.setOnLoadCompleteListener(new OnLoadCompleteListener() {		
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				// After the sample id come left and right volume, priority 0, loop count 0 so the
				// sound plays once, and rate 1 for normal speed.
				pool.play(
						sourceid, // 加载好的音效
						2, 2, 
						0, 
						0,
						1);
			}
		});
       
    }
	@Override
	public void initData() {
		super.initData();
		requestFlag = 0;
		getServerByGetWithData(Constants.RED_PACKET_DETAIL + "?id=" +ID, true, true, "正在加载数据...");
		
	}

	View rain_view;
	@Override
	public void initView() {
		super.initView();
		tvTitleName.setText("红包详情");
		btnSearch.setText("我的红包");
		btnSearch.setTextSize(14.0f);
		btnSearch.setVisibility(View.VISIBLE);
		rain_view = findViewById(R.id.rain_view); //下的雨
		ll_red_packet_main = (LinearLayout) findViewById(R.id.ll_red_packet_main);
		tv_red_detail_type = (TextView) findViewById(R.id.tv_red_detail_type);
		tv_red_detail_amount = (TextView) findViewById(R.id.tv_red_detail_amount);
		tv_red_detail_get = (TextView) findViewById(R.id.tv_red_detail_get);
		lv = (NoScrollListView) findViewById(R.id.lv_switch_order);
		empty_view = findViewById(R.id.view_empty);
		lv.setEmptyView(empty_view);
		all_collect = (PullToRefreshView) findViewById(R.id.all_order);
		all_collect.setOnFooterRefreshListener(this);
		all_collect.setOnHeaderRefreshListener(this);
		// With sound, the amount stays hidden while the rain view shows, and the delayed task
		// swaps them back after 4800 ms. Without sound, the main layout and the amount become
		// visible immediately.
		if(needSound){//需要播放音效
			tv_red_detail_amount.setVisibility(View.GONE);
			rain_view.setVisibility(View.VISIBLE);
			startSound();
			new Handler().postDelayed(new Runnable(){
				   public void run() {
					   rain_view.setVisibility(View.GONE);
					   tv_red_detail_amount.setVisibility(View.VISIBLE);
						Animation aalpha = AnimationUtils.loadAnimation(RedPacketDetailActivity.this, R.anim.red_money_anim);
						tv_red_detail_amount.startAnimation(aalpha);
				   }
				}, 4800);
		}else{//不需要播放音效
			ll_red_packet_main.setVisibility(View.VISIBLE);
			tv_red_detail_amount.setVisibility(View.VISIBLE);
		}
		
		
	}
	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		btnSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(RedPacketDetailActivity.this, RedPacketMyActivity.class);
				startActivity(intent);
			}
		});
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The reload runs one second later on the view's thread. The header is marked complete as
		// soon as initData returns, not when the response arrives.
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
				// Moves to the next page before reloading. If that request fails, processFalResult
				// steps pageNum back, for example from 3 to 2.
				pageNum += 1;
				initData();
				all_collect.onFooterRefreshComplete();
			}
		}, 1000);
	}
	@Override
	public void onClick(View v) {
		// Only the title bar back arrow is handled; clicks on any other id are ignored.
		switch (v.getId()) {
		case R.id.iv_back_left_title_bar:
			onBackPressed();
			break;
		}
	}
	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		// If the parser returns null, every view keeps its previous content.
		RedPacketDetail redPacketDetail = RedPacketDetail.parseData(res);
		if (redPacketDetail != null) {
			tv_red_detail_type.setText(redPacketDetail.getRedPacket().getTypeDisplay()+"");
			tv_red_detail_amount.setText(redPacketDetail.getAmount()+"");
			int totalCount = redPacketDetail.getRedPacket().getTotalCount();
			int RemainCount = redPacketDetail.getRedPacket().getRemainCount();
			redPacketDetail.getRedPacket().getTotalAmount();
			// The claimed count is total minus remaining. For example, a total of 10 with 3
			// remaining shows 领取7/10个.
			tv_red_detail_get.setText("领取"+(totalCount-RemainCount)+"/"+totalCount+"个");
			userList = redPacketDetail.getUserList();
			// A new adapter is built from each response, so the list shows only the latest
			// response's users and does not append earlier pages.
			packetDetailAdapter = new RedPacketDetailAdapter(this, userList);
			lv.setAdapter(packetDetailAdapter);
		}
	}
	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		Utils.parseFailToast(result);
		// Undoes the footer refresh's increment; page 1 is never stepped below 1.
		if (pageNum > 1) {
			pageNum -= 1;
		}
	}
	
}
