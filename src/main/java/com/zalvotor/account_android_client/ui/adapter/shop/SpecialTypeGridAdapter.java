/*
 * Feeds the titles array, eight entries as declared, to a grid. The count is the array length,
 * getItem returns the title string, and each cell shows its title in an item_special_type view.
 */
package com.zalvotor.account_android_client.ui.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;

/**
 * 首页专题分类的适配器
 * The first tile opens the category screen; every other title is used as the search keyword.
 */
public class SpecialTypeGridAdapter extends BaseAdapter {

	private Context context;

	/**
	 * The array is public and read on every call, so its order sets both the cell order and the
	 * position callers receive; "分类" is position 0.
	 */
	public String[] titles = { "分类", "数码", "服装", "食品", "家居", "美妆", "母婴", "运动" };

	public SpecialTypeGridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_special_type, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_item_special_type);
		tv.setText(titles[position]);
		return convertView;
	}
}
