/*
 * Fills a grid of third-level categories, each cell showing the category name and a logo fetched
 * asynchronously. Each cell is tagged with its category object. The logo request carries the cell
 * position, and the shared listener turns that position back into a category and finds the cell
 * still tagged with it, so results for cells recycled in the meantime are dropped. getItem returns
 * the category's ID rather than the object.
 */
package com.zalvotor.account_android_client.ui.adapter.shop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.info.ClassFicationInfo.ThirdClass;
import com.zalvotor.account_android_client.util.SyncImageLoader;
import com.zalvotor.account_android_client.util.SyncImageLoader.OnImageLoadListener;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	private SyncImageLoader syncImageLoader;
	private Context context;
	private List<ThirdClass> list;
	private GridView gridView;
	/**
	 * Only stored and returned through its accessors; nothing else in this class reads it.
	 */
	private int ID;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public GridViewAdapter(Context context, List<ThirdClass> list,GridView gridView) {
		super();
		this.context = context;
		this.list = list;
		this.gridView = gridView;
		syncImageLoader = new SyncImageLoader();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position).getID();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shared fields overwritten on every getView call; they point only at the cell bound last.
	 */
	ImageView imageView ;
	TextView textView ;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.classification_gv_class3_iterms, null);
		}
		imageView = (ImageView) convertView
				.findViewById(R.id.im_gv_classification_pic);
		textView = (TextView) convertView
				.findViewById(R.id.tv_gv_classification_content);
		ThirdClass info = list.get(position);
		// 给gv的item标记数据信息
		convertView.setTag(info);
		textView.setText(info.getName());
		// The cache key is the logo URL's hashCode as a decimal string, so a null logo throws
		// here.
		syncImageLoader.loadImage(position, info.getLogo(),
				imageLoadListener,
				String.valueOf(info.getLogo().hashCode()));
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView textView;
	}

	/**
	 * 图片加载完成响应方法 给对应的imageview设置加载对应的图片
	 */
	OnImageLoadListener imageLoadListener = new OnImageLoadListener() {
		// t is the position given to loadImage and goes straight to list.get, so the list must
		// still hold that index when the load finishes.
		@Override
		public void onImageLoad(Integer t, Drawable drawable) {
			ThirdClass model = (ThirdClass) list.get(t);
			View view = gridView.findViewWithTag(model);
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.im_gv_classification_pic);
				iv.setImageDrawable(drawable);
			}
		}

		// On failure the matching cell shows the push drawable in place of the logo.
		@Override
		public void onError(Integer t) {
			ThirdClass model = list.get(t);
			View view = gridView.findViewWithTag(model);
			if (view != null) {
				ImageView iv = (ImageView) view
						.findViewById(R.id.im_gv_classification_pic);
				iv.setImageResource(R.drawable.push);
			}
		}
	};

}
