/*
 * Shows a red packet popup launched with a packet ID, a display type and an expiry flag, and opens
 * the packet through a server request. An expired packet gets an explanatory message and no open
 * button. Otherwise the open button spins with a 3D rotation that keeps restarting, and from the
 * second pass on each pass sends the open request. On success, the popup stores the ID as opened,
 * starts the detail screen with sound enabled, broadcasts the ID and closes. On failure, it stops
 * the spin and resets the pass counter. Tapping the outer layout closes the popup.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.Utils;
import com.zalvotor.account_android_client.view.My3dAnimation;

/**
 * 
* <p>Title:RedPacketWindowActivity </p>
* <p>Description:红包悬浮框 （拆红包）</p>
 */
public class RedPacketWindowActivity extends BaseActivity implements AnimationListener{
	private static final int ROTATE_X = 0;
	private static final int ROTATE_Y = 1;
	/**
	 * Read from the isOutDate extra and defaults to false; initView uses it to decide whether the
	 * open button is offered.
	 */
	private boolean isOutDate;
	private Intent intent;
	private String ID,type;
	/** 展示3D动画 */
	private My3dAnimation my3dAnimation;
	//监听布局
	private LinearLayout ll_red_packet_dismiss;
	//红包描述、积分、类型
	private TextView tv_red_packet_des,tv_red_packet_point,tv_red_packet_type;
	//拆红包图片
	private ImageView iv_red_packet_chai;
	private int requestFlag = 0;
	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_red_window);
		intent = getIntent();
		isOutDate = intent.getBooleanExtra("isOutDate", false);
		ID = intent.getStringExtra("ID");
		type = intent.getStringExtra("type");
	}
	@Override
	public void initView() {
		ll_red_packet_dismiss = (LinearLayout) findViewById(R.id.ll_red_packet_dismiss);
		iv_red_packet_chai = (ImageView) findViewById(R.id.iv_red_packet_chai);
		tv_red_packet_des = (TextView) findViewById(R.id.tv_red_packet_des);
		tv_red_packet_point = (TextView) findViewById(R.id.tv_red_packet_point);
		tv_red_packet_type = (TextView) findViewById(R.id.tv_red_packet_type);
		if(isOutDate){
			iv_red_packet_chai.setVisibility(View.GONE);
			tv_red_packet_point.setVisibility(View.GONE);
			// When the packet is expired, the open button is hidden, so its click listener never
			// gets a visible target.
			tv_red_packet_des.setText("该红包已超过24小时，已过期。"+"\n如已领取，可在“我的红包”中查看。");
		}else{
			iv_red_packet_chai.setVisibility(View.VISIBLE);
			// The points text is hidden in both branches.
			tv_red_packet_point.setVisibility(View.GONE);
			tv_red_packet_des.setText("恭喜发财，大吉大利！");
		}	
		LogUtil.i("点击后type==",type+"");
		tv_red_packet_type.setText(type+"");
	}
	
	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		//监听布局
		ll_red_packet_dismiss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		//拆红包
		iv_red_packet_chai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startAnim();
			}
		});
	}
	/***
	 * 动画启动次数，第二次起才请求拆红包
	 */
	int repeate_time = 0;
	/***
	 * 拆红包方法
	 */
	public void openRedPacket(){
		requestFlag = 0;
		// The packet ID goes in the id query parameter. The response arrives through
		// processSuccessResult or processFalResult.
		getServerByGetWithData(Constants.RED_PACKET_OPEN + "?id=" +ID, false, true, "正在加载数据...");
	}
	/**
	 * 开始动画
	 */
	private void startAnim() {
		// The first tap only spins the button. onAnimationEnd restarts the animation, so from the
		// second pass on, each pass sends an open request. This repeats until a success finishes
		// the activity or a failure stops the chain.
		repeate_time++;
		if(repeate_time>1){
			openRedPacket();
		}
		View v = iv_red_packet_chai;
		
		// 计算中心点
		final float centerX = v.getWidth() / 2.0f;
		final float centerY = v.getHeight() / 2.0f;
		
		// v is always the open button, so this branch always runs and my3dAnimation is set before
		// the calls below.
		if (v.getId() == R.id.iv_red_packet_chai) {
			// A new animation is built on every pass, in ROTATE_Y mode from 0 to 360 with the
			// computed centre and the constant 310.0f.
			my3dAnimation = new My3dAnimation(ROTATE_Y, 0, 360, centerX, centerY, 310.0f);
		}
			
		my3dAnimation.setDuration(1000);
		my3dAnimation.setInterpolator(new LinearInterpolator());
		// Each pass lasts one second at linear speed. Fill-after keeps the end state, so the
		// button does not jump back between passes.
		my3dAnimation.setFillAfter(true);
		my3dAnimation.setAnimationListener(this);
		v.startAnimation(my3dAnimation);
	}
	@Override
	public void	onAnimationEnd(	Animation animation) {
		// Restarting here makes the spin continuous and drives the repeated open requests.
		startAnim();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}
	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		// Stores true under the packet ID as its key.
		Utils.setConfigValue(this, ID+"", true);
		LogUtil.i("isOpen领取后", ID+"====true");
		Intent intent = new Intent(RedPacketWindowActivity.this, RedPacketDetailActivity.class);
		intent.putExtra("needSound", true);
		intent.putExtra("ID", ID);
		startActivity(intent);
		final Intent data = new Intent();
		data.putExtra("ID",ID+"");
		// The broadcast's action string is the packet ID itself, so a receiver must register that
		// ID as its action to get it.
		Intent mIntent = new Intent(ID);
		sendBroadcast(mIntent);
		this.finish();
	}
	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		// Removing the listener stops onAnimationEnd from starting another pass, which ends the
		// chain of open requests.
		if (my3dAnimation != null) {
			my3dAnimation.setAnimationListener(null);
		}
		// Resetting the counter to 0 means the next tap again spins once before it sends a
		// request.
		repeate_time = 0;
		Utils.parseFailToast(result);
	}
	
}
