package com.zalvotor.account_android_client.ui.adapter.vpurse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.Msg;
import com.zalvotor.account_android_client.util.DateFormatTool;

import java.util.List;

/**
 * 消息列表的适配器
 */
public class MsgListAdapter extends BaseAdapter {

	private Context context;
	private List<Msg> list;

	public MsgListAdapter(Context context, List<Msg> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_msg, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title_item_msg);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_item_msg);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content_item_msg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Msg msg = list.get(position);
		holder.tv_title.setText(msg.getTitle());
		holder.tv_content.setText(msg.getContent());
		holder.tv_time.setText(DateFormatTool.getChinaTime(msg.getCreateTime()));
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_title;
		private TextView tv_time;
		private TextView tv_content;
	}
}
