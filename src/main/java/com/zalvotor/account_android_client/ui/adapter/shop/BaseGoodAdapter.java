/*
 * Supplies a fixed number of identical goods cells to a list or grid. The count given to the
 * constructor is the item count, and each item is just its position number.
 */
package com.zalvotor.account_android_client.ui.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalvotor.account_android_client.R;

/**
 * 商品格子的适配器
 * Shows the given number of goods cells with the default goods picture.
 */
public class BaseGoodAdapter extends BaseAdapter {

	private Context context;
	private int count;

	public BaseGoodAdapter(Context context, int count) {
		this.context = context;
		this.count = count;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled convertView is returned as is, and a new cell is inflated only when none
			// is given. Nothing is bound, so every position looks the same.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_base_good, null);
		}
		return convertView;
	}
}
