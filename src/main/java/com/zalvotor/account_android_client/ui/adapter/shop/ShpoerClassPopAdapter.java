/*
 * Turns a list of ShoperLablestInfo into rows of the shop label pop-up. Rows are inflated from
 * item_shoper_class_pop through BaseInfoAdapter's dealView hook.
 */
package com.zalvotor.account_android_client.ui.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.info.ShoperLablestInfo;
import com.zalvotor.account_android_client.ui.adapter.base.BaseInfoAdapter;

import java.util.List;

/**
 * 店铺商品标签弹出框的适配器
 */
public class ShpoerClassPopAdapter extends BaseInfoAdapter<ShoperLablestInfo> {

	public ShpoerClassPopAdapter(Context context, List<ShoperLablestInfo> list) {
		super(context, list, R.layout.item_shoper_class_pop);
	}

	@Override
	public View dealView(Context con, List<ShoperLablestInfo> list, int resourceId, int position, View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(con).inflate(resourceId, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_item_shoper_class_pop);
		// Only getName of each entry is shown, and a reused row has its text replaced on each
		// call, so no label from an earlier position remains.
		tv.setText(list.get(position).getName());
		return convertView;
	}
}
