/*
 * Builds home-screen cells from MainBean items using two layouts chosen by position. The first
 * three positions use the oneView layout and show a title and a value. The remaining positions use
 * twoView and show a title with a background image taken from the bean's drawable resource id.
 */
package com.zalvotor.account_android_client.ui.adapter.vpurse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.MainBean;
import com.zalvotor.account_android_client.ui.adapter.base.BaseInfoAdapter;

import java.util.List;

/**
 * 首页的适配器
 */
public class MainAdapter extends BaseInfoAdapter<MainBean> {
	private int clickTemp = -1;
	Context context;
	
	/**
	 * Layout resource ids supplied by the caller; they are 0 until the constructor sets them.
	 */
	int oneView = 0;
	int twoView = 0;

	public MainAdapter(Context context, List<MainBean> list, int resource, int oneView,int twoView) {
		super(context, list, resource);
		this.context = context;
		this.oneView = oneView;
		this.twoView = twoView;
	}

	public void setSeclection(int position) {
		clickTemp = position;
	}

	@SuppressLint("NewApi")
	@Override
	public View dealView(Context context,
			List<MainBean> list, int resource,
			int position, View convertView) {
		ViewHolder holder = null;
		View view = null;
		// A new view is inflated on every call and convertView is ignored, so a position never
		// receives a view built from the other layout; the holder is not stored as a tag.
		holder = new ViewHolder();
		// the first three rows use the value layout, the rest the image layout
		if(position<3){
			view = LayoutInflater.from(context).inflate(this.oneView,null);
		}else{
			view = LayoutInflater.from(context).inflate(this.twoView,null);
		}
		holder.initView(view);


		MainBean bean = (MainBean) getItem(position);
		if(position<3){
			holder.tv_title.setText(bean.getTitle());
			holder.tv_value.setText(bean.getValue());
		}else{
			// getTitleImage must return a drawable resource id; setBackground needs API 16, which
			// the NewApi suppression covers.
			holder.tv_title_image.setBackground(context.getResources().getDrawable(bean.getTitleImage()));
			holder.tv_title.setText(bean.getTitle());	
		}


		return view;
	}


	/** ViewHolder机制 */
	private class ViewHolder {

		private TextView tv_title;
		private ImageView tv_title_image;
		private TextView tv_value;
		/**
		 * Looks up all three ids in whichever layout was inflated, and each branch of dealView
		 * then uses only the views its layout needs.
		 */
		private void initView(View v) {
			tv_title = (TextView) v.findViewById(R.id.tv_title);
			tv_title_image = (ImageView) v.findViewById(R.id.tv_titleImage);
			tv_value = (TextView) v.findViewById(R.id.tv_value);
		}
	}
}
