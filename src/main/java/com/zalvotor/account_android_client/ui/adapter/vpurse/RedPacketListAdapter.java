/*
 * Lists red packets; each row is a RedPacketItemView built for its item and the RedPacketActivity.
 */
package com.zalvotor.account_android_client.ui.adapter.vpurse;

import android.content.Context;
import android.view.View;

import com.zalvotor.account_android_client.bean.RedPacketItem;
import com.zalvotor.account_android_client.ui.activity.vpurse.RedPacketActivity;
import com.zalvotor.account_android_client.ui.adapter.base.BaseInfoAdapter;
import com.zalvotor.account_android_client.view.RedPacketItemView;

import java.util.List;

/**
 * 红包列表的适配器
 */
public class RedPacketListAdapter extends BaseInfoAdapter<RedPacketItem> {

	/**
	 * The activity is kept with its own type because RedPacketItemView is built with it.
	 */
	private RedPacketActivity context;

	public RedPacketListAdapter(RedPacketActivity context, List<RedPacketItem> list) {
		// The layout id is 0 because dealView never inflates a layout.
		super(context, list, 0);
		this.context = context;
	}

	/**
	 * convertView is ignored, so scrolling builds a new view for every row shown.
	 */
	@Override
	public View dealView(Context con, List<RedPacketItem> list, int resourceId, int position, View convertView) {
		// 每一行由红包自己的视图显示，它会监听自己红包的领取广播
		return new RedPacketItemView(context, list.get(position));
	}
}
