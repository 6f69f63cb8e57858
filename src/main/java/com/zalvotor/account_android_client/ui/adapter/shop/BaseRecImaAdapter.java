/*
 * Lists comment pictures from their URLs. BaseInfoAdapter calls dealView for each row with the
 * list and the item_rec_image layout passed to super.
 */
package com.zalvotor.account_android_client.ui.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.ui.adapter.base.BaseInfoAdapter;
import com.zalvotor.account_android_client.util.ImageLoaderTool;

import java.util.List;

/**
 * 评论图片的适配器
 */
public class BaseRecImaAdapter extends BaseInfoAdapter<String> {

	public BaseRecImaAdapter(Context context, List<String> imageUrls) {
		super(context, imageUrls, R.layout.item_rec_image);
	}

	@Override
	public View dealView(Context con, List<String> list, int resourceId, int position, View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(con).inflate(resourceId, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_item_rec_image);
		// The URL at this position is loaded on every call, so a recycled row is pointed at its
		// new picture instead of keeping the old one.
		ImageLoaderTool.LoadDSrcImg(con, list.get(position), iv);
		return convertView;
	}
}
