package com.zalvotor.account_android_client.ui.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;

import java.util.List;

/**
 * 商品列表侧边菜单的类目适配器
 */
public class MenuGoodListClassAdapter extends BaseAdapter {

	private List<String> className;
	private Context context;

	public MenuGoodListClassAdapter(List<String> className, Context context) {
		this.className = className;
		this.context = context;
	}

	@Override
	public int getCount() {
		return className.size();
	}

	@Override
	public Object getItem(int position) {
		return className.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_class, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_item_menu_class);
		tv.setText(className.get(position));
		return convertView;
	}
}
