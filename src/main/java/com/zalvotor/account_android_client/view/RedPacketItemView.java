/*
 * Builds one row of a red-packet list from a RedPacketItem, shows its creation time, type text and
 * an opened marker, and on a tap opens either the detail screen or the opening window. While the
 * row is attached, a receiver listens for a broadcast whose action is the item's ID and reveals
 * the opened marker when it arrives. The receiver is registered in the constructor and again on
 * any later attach. It is unregistered on detach, with mReceiverRegistered keeping the two in
 * step.
 */
package com.zalvotor.account_android_client.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.RedPacketItem;
import com.zalvotor.account_android_client.ui.activity.vpurse.RedPacketActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.RedPacketDetailActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.RedPacketWindowActivity;
import com.zalvotor.account_android_client.util.DateFormatTool;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.Utils;

public class RedPacketItemView extends RelativeLayout {
	private RedPacketActivity context;
	private RedPacketItem redPacketItem;
	/**
	 * Broadcast action this row listens for: the item's ID as a string, so an ID of 42 gives the
	 * action "42".
	 */
	private String RED_ACTION_NAME="";
	public TextView tv_red_isOpen;
	public LinearLayout ll_red_packet;
	private TextView tv_red_item_CreateTime,tv_red_item_typeDes;
	public RedPacketItemView(final RedPacketActivity context,RedPacketItem redPacketItem) {
		super(context);
		this.context=context;
		this.redPacketItem=redPacketItem;
		RED_ACTION_NAME="";
		RED_ACTION_NAME+=redPacketItem.getID();
		mBroadcastReceiver =new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();            
				if(action.equals(RED_ACTION_NAME)){
					tv_red_isOpen.setVisibility(View.VISIBLE);
				}
			}
		};
		// Registers now, so the first onAttachedToWindow sees mReceiverRegistered as true and does
		// not register a second time.
		registerBoradcastReceiver();
		// Stores false under this item's ID; the click handler reads it back with getConfigValue
		// to decide between the detail screen and the opening window.
		Utils.setConfigValue(context, redPacketItem.getID()+"", false);
		
		LayoutInflater localLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		android.widget.RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);    		
		p.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// findView must run before initData and setListener, because both of those use the view
		// fields it fills.
		View titleView = localLayoutInflater.inflate(R.layout.item_red_packet, null);
		addView(titleView, p);
		findView(titleView);
		initData();
		setListener();
	}
	
	private void setListener() {
		ll_red_packet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LogUtil.i("点击前redPacketItem", redPacketItem+"");
				// An item already flagged as opened goes straight to the detail screen without
				// checking the expiry date.
				if(redPacketItem.isIsOpen()){//已领取跳转至详情;
					Intent i=new Intent(context,RedPacketDetailActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("ID", redPacketItem.getID()+"");
					context.startActivity(i);
				}else{
					// Expiry is judged from the red packet's own creation time, while the row
					// displays the item's creation time.
					if(Utils.isOutDate(redPacketItem.getRedPacket().getCreateTime()+"")){
						Intent i=new Intent(context,RedPacketWindowActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("isOutDate", true);
						i.putExtra("ID", redPacketItem.getID()+"");
						i.putExtra("type", redPacketItem.getRedPacket().getTypeDisplay()+"");
						context.startActivity(i);
					}else{
						// A null open time becomes the string "null" through the concatenation,
						// which the next check treats as "not opened yet".
						String openTime=redPacketItem.getOpenTime()+"";
						if(openTime==null||"".equals(openTime)||"null".equals(openTime)){
							//还没打开红包;
							boolean isOpen=Utils.getConfigValue(redPacketItem.getID(), false);
							LogUtil.i("isOpen领取前", redPacketItem.getID()+"==="+isOpen);
							// The stored flag stays false unless other code sets it; when it is
							// false, the opening window is shown with isOutDate false.
							if(isOpen){
								Intent i=new Intent(context,RedPacketDetailActivity.class);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								i.putExtra("ID", redPacketItem.getID()+"");
								context.startActivity(i);
							}else{
								Intent i=new Intent(context,RedPacketWindowActivity.class);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								i.putExtra("isOutDate", false);
								i.putExtra("ID", redPacketItem.getID()+"");
								i.putExtra("type", redPacketItem.getRedPacket().getTypeDisplay()+"");
								LogUtil.i("点击前type", redPacketItem.getRedPacket().getTypeDisplay()+"");
								context.startActivity(i);
							}
						}else{//已领取;
							Intent i=new Intent(context,RedPacketDetailActivity.class);
							// A non-empty open time means the packet was taken; the shared
							// "IS_CLICK1" flag is also set to true.
							Utils.setConfigValue("IS_CLICK1", true);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtra("ID", redPacketItem.getID()+"");
							context.startActivity(i);
						}
					}
				}
			}
		});
		
	}

	private void initData() {
		String timeStr=DateFormatTool.getChinaTime(redPacketItem.getCreateTime());
		tv_red_item_CreateTime.setText(timeStr+"");
		tv_red_item_typeDes.setText(redPacketItem.getRedPacket().getTypeDisplay()+"");
		// INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift
		// when the broadcast later makes it visible.
		if(redPacketItem.isIsOpen()){
			tv_red_isOpen.setVisibility(View.VISIBLE);
		}else{
			tv_red_isOpen.setVisibility(View.INVISIBLE);
		}
	}

	private void findView(View titleView) {
		tv_red_isOpen=(TextView) titleView.findViewById(R.id.tv_red_isOpen);
		ll_red_packet=(LinearLayout) titleView.findViewById(R.id.ll_red_packet);;
		tv_red_item_CreateTime=(TextView) titleView.findViewById(R.id.tv_red_item_CreateTime);;
		tv_red_item_typeDes=(TextView) titleView.findViewById(R.id.tv_red_item_typeDes);;
	}
	
	/**
	 * This initializer runs before the constructor body, so the receiver assigned there is not
	 * overwritten.
	 */
	private BroadcastReceiver mBroadcastReceiver=null;
	private boolean mReceiverRegistered=false;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(!mReceiverRegistered){
			registerBoradcastReceiver();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing the flag lets a later re-attach register the receiver again.
		if(mReceiverRegistered){
			context.unregisterReceiver(mBroadcastReceiver);
			mReceiverRegistered=false;
		}
		super.onDetachedFromWindow();
	}
	/**
	 * The filter matches only RED_ACTION_NAME, so each row reacts only to broadcasts carrying its
	 * own item ID.
	 */
	public void registerBoradcastReceiver() {   
        IntentFilter myIntentFilter = new IntentFilter();   
        myIntentFilter.addAction(RED_ACTION_NAME);   
        //注册广播
        mReceiverRegistered=true;
        context.registerReceiver(mBroadcastReceiver, myIntentFilter);     
    }
}
