/*
 * Lists messages with title, content and a formatted time. Rows are built from item_msg through
 * BaseInfoAdapter's dealView, and their text views are cached in a ViewHolder.
 */
package com.zalvotor.account_android_client.ui.adapter.vpurse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.Msg;
import com.zalvotor.account_android_client.ui.adapter.base.BaseInfoAdapter;
import com.zalvotor.account_android_client.util.DateFormatTool;

import java.util.List;

/**
 * 消息列表的适配器
 */
public class MsgListAdapter extends BaseInfoAdapter<Msg> {

	public MsgListAdapter(Context context, List<Msg> list) {
		super(context, list, R.layout.item_msg);
	}

	@Override
	public View dealView(Context con, List<Msg> list, int resourceId, int position, View convertView) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(con).inflate(resourceId, null);
			// A new row gets a holder with its three text views, stored as the tag, so a reused
			// row skips findViewById and reads them back through getTag.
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
		// The creation time goes through DateFormatTool.getChinaTime before display rather than
		// being shown raw.
		holder.tv_time.setText(DateFormatTool.getChinaTime(msg.getCreateTime()));
		return convertView;
	}

	/**
	 * Serves only as a tag holder; its fields are filled once for each inflated row.
	 */
	private class ViewHolder {
		private TextView tv_title;
		private TextView tv_time;
		private TextView tv_content;
	}
}
