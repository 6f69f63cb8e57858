package com.zalvotor.account_android_client.ui.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.util.ImageLoaderTool;

import java.util.List;

/**
 * 评论图片的适配器
 */
public class BaseRecImaAdapter extends BaseAdapter {

	private Context context;
	private List<String> imageUrls;

	public BaseRecImaAdapter(Context context, List<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_rec_image, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_item_rec_image);
		ImageLoaderTool.LoadDSrcImg(context, imageUrls.get(position), iv);
		return convertView;
	}
}
