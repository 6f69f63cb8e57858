/*
 * Shows product reviews as list rows: reviewer name and logo, review and purchase times, the
 * option description, the review text and a non-scrolling grid of the review's images. Rows keep a
 * ViewHolder as their tag, so a recycled row skips the findViewById calls. Each bind builds a new
 * BaseRecImaAdapter for the image grid. Server timestamps are reformatted by getStringTime before
 * they are shown.
 */
package com.zalvotor.account_android_client.ui.adapter.shop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.component.NoScrollGridView;
import com.zalvotor.account_android_client.component.NoScrollListView;
import com.zalvotor.account_android_client.info.ProductCommentBean;
import com.zalvotor.account_android_client.util.ImageLoaderTool;

import java.util.List;

public class GoodCommontAdapter extends BaseAdapter {
	private Context context;
	private List<ProductCommentBean> datas;

	public class ViewHolder {
		private TextView tv_userName;
		private ImageView iv_userLogo;
		private TextView tv_comment_time;// 评论日期
		private TextView tv_buy_time;// 购买日期
		private TextView tv_product_guige;// 商品规格
		private TextView tv_good_comment;// 评论
		public NoScrollGridView nsgv;
		public NoScrollListView lv_replays;// 回复列表
		public NoScrollListView lv_comments;// 评论列表

	}

	public GoodCommontAdapter(Context context, List<ProductCommentBean> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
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
		ViewHolder viewHolder = null;
		// A freshly inflated row fills the holder's view fields once; later binds read them back
		// through the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_good_common, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_userName = (TextView) convertView
					.findViewById(R.id.tv_userName);
			viewHolder.iv_userLogo = (ImageView) convertView
					.findViewById(R.id.iv_userLogo);
			viewHolder.tv_comment_time = (TextView) convertView
					.findViewById(R.id.tv_comment_time);
			viewHolder.tv_buy_time = (TextView) convertView
					.findViewById(R.id.tv_buy_time);
			viewHolder.tv_product_guige = (TextView) convertView
					.findViewById(R.id.tv_product_guige);
			viewHolder.tv_good_comment = (TextView) convertView
					.findViewById(R.id.tv_good_comment);
			viewHolder.nsgv = (NoScrollGridView) convertView
					.findViewById(R.id.nsgv_images_item_good_comment);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ProductCommentBean bean = datas.get(position);
		viewHolder.tv_userName.setText(bean.getUserName());
		// Both times pass through getStringTime, so a null or wrongly shaped time string throws
		// during the bind.
		viewHolder.tv_buy_time.setText("购买日期:"+getStringTime(bean.getBuyCreateTime()));
		viewHolder.tv_comment_time.setText(getStringTime(bean.getCreatTime()));
		viewHolder.tv_product_guige.setText("["+bean.getOptionDesc()+"]");
		ImageLoaderTool.LoadDSrcImg(context, bean.getUserLogo(),
				viewHolder.iv_userLogo);
		viewHolder.tv_good_comment.setText(bean.getCommentContent());
		// A new grid adapter is made on every bind, so even a recycled row's grid shows only this
		// review's images.
		final BaseRecImaAdapter baseRecImaAdapter = new BaseRecImaAdapter(context,
				bean.getImageList());
		viewHolder.nsgv.setAdapter(baseRecImaAdapter);
		baseRecImaAdapter.notifyDataSetChanged();
		return convertView;
	}
	/**
	 * 服务器返回的时间格式转换
	 * 2015-10-21T10:27:01.57
	 */
	private String getStringTime(String time){
		// Splits at "T" for the date and at the first "." of the time part to drop fractional
		// seconds, e.g. "dateT10:27:01.57" becomes "date 10:27:01"; input with no "T" throws at
		// endyear[1], and a time with no "." is kept whole.
		String[] endyear=time.split("T");
		String[] time1=endyear[1].split("\\.");
		String endtime=endyear[0]+" "+time1[0];
		return endtime;
	}
}
