/*
 * Shows recent transfer phone numbers as plain text rows, one inflated item_auto row for each
 * String in the list passed in.
 */
package com.zalvotor.account_android_client.ui.adapter.vpurse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.ui.adapter.base.BaseInfoAdapter;

import java.util.List;

/**
 * 最近转账号码的适配器
 */
public class AutoAdapter extends BaseInfoAdapter<String> {

	public AutoAdapter(List<String> phones, Context context) {
		super(context, phones, R.layout.item_auto);
	}

	@Override
	public View dealView(Context con, List<String> list, int resourceId, int position, View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(con).inflate(resourceId, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_item_auto_phone);
		// The text is set even on a reused row, so each recycled view shows the number for its
		// current position.
		tv.setText(list.get(position));
		return convertView;
	}
}
