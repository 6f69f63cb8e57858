package com.zalvotor.account_android_client.ui.adapter.vpurse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;

import java.util.List;

/**
 * 最近转账号码的适配器
 */
public class AutoAdapter extends BaseAdapter {

	private List<String> phones;
	private Context context;

	public AutoAdapter(List<String> phones, Context context) {
		this.phones = phones;
		this.context = context;
	}

	@Override
	public int getCount() {
		return phones.size();
	}

	@Override
	public Object getItem(int position) {
		return phones.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_auto, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_item_auto_phone);
		tv.setText(phones.get(position));
		return convertView;
	}
}
