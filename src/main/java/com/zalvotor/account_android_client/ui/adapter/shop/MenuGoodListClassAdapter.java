/*
 * Fills the side-menu category list. Through BaseInfoAdapter's dealView hook, each String in the
 * given list becomes the text of one inflated item_menu_class row.
 */
package com.zalvotor.account_android_client.ui.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.ui.adapter.base.BaseInfoAdapter;

import java.util.List;

/**
 * 商品列表侧边菜单的类目适配器
 */
public class MenuGoodListClassAdapter extends BaseInfoAdapter<String> {

	public MenuGoodListClassAdapter(List<String> className, Context context) {
		super(context, className, R.layout.item_menu_class);
	}

	@Override
	public View dealView(Context con, List<String> list, int resourceId, int position, View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(con).inflate(resourceId, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_item_menu_class);
		// The text is set on every call, whether the row is new or reused, so recycled rows show
		// the current category name.
		tv.setText(list.get(position));
		return convertView;
	}
}
