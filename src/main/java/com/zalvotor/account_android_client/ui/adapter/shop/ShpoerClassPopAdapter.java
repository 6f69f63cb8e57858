package com.zalvotor.account_android_client.ui.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.info.ShoperLablestInfo;

import java.util.List;

/**
 * 店铺商品标签弹出框的适配器
 */
public class ShpoerClassPopAdapter extends BaseAdapter {

	private Context context;
	private List<ShoperLablestInfo> list;

	public ShpoerClassPopAdapter(Context context, List<ShoperLablestInfo> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shoper_class_pop, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_item_shoper_class_pop);
		tv.setText(list.get(position).getName());
		return convertView;
	}
}
