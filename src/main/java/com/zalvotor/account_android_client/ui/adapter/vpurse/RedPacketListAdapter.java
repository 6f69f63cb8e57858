package com.zalvotor.account_android_client.ui.adapter.vpurse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalvotor.account_android_client.bean.RedPacketItem;
import com.zalvotor.account_android_client.ui.activity.vpurse.RedPacketActivity;
import com.zalvotor.account_android_client.view.RedPacketItemView;

import java.util.List;

/**
 * 红包列表的适配器
 */
public class RedPacketListAdapter extends BaseAdapter {

	private RedPacketActivity context;
	private List<RedPacketItem> list;

	public RedPacketListAdapter(RedPacketActivity context, List<RedPacketItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 每一行由红包自己的视图显示，它会监听自己红包的领取广播
		return new RedPacketItemView(context, list.get(position));
	}
}
