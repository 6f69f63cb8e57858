/*
 * Binds each goods entry of a list to a row of the item_order_good layout, showing its picture,
 * name, formatted price, quantity and type text. A ViewHolder is built once per inflated row and
 * kept as the row's tag, so later binds of a recycled row skip the view lookups. Pictures are
 * loaded through Picasso from the entry's picture URL, and the logo drawable is the fallback when
 * there is none. The order id is only stored and handed back through its accessors; binding never
 * reads it.
 */
package com.zalvotor.account_android_client.ui.adapter.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.component.RecCornorImageView;
import com.zalvotor.account_android_client.info.BaseGoodInfo;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter listing the goods of one order; rows are filled on every call, so a recycled row shows
 * the goods at its current position.
 */
@SuppressLint("InflateParams")
public class OrderGoodsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Set only when getView first inflates a row; nothing else reads it.
	 */
	private LayoutInflater inflater;
	private List<BaseGoodInfo> goodsList;
	private String orderId;

	public OrderGoodsAdapter(Context context, List<BaseGoodInfo> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id follows the slot rather than the goods when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseGoodInfo goodsInfo = goodsList.get(position);
		// Data is bound below the if/else, so a reused convertView shows the item at position.
		ViewHolder viewHolder;
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			// Inflating with a null root leaves the root element's layout_ attributes unapplied;
			// the class-level SuppressLint hides the lint warning for this.
			convertView = inflater.inflate(
					com.zalvotor.account_android_client.R.layout.item_order_good,
					null);
			viewHolder = new ViewHolder();
			viewHolder.iv_good_pic = (RecCornorImageView) convertView
					.findViewById(com.zalvotor.account_android_client.R.id.rciv_order_good_base);
			viewHolder.tv_good_name = (TextView) convertView
					.findViewById(com.zalvotor.account_android_client.R.id.tv_order_goods_intro);
			viewHolder.tv_good_price = (TextView) convertView
					.findViewById(com.zalvotor.account_android_client.R.id.tv_order_good_price);
			viewHolder.tv_good_num = (TextView) convertView
					.findViewById(com.zalvotor.account_android_client.R.id.tv_order_goods_num);
			viewHolder.tv_good_type = (TextView) convertView
					.findViewById(com.zalvotor.account_android_client.R.id.tv_order_goods_type);
			convertView.setTag(viewHolder);
		} else {
			// The holder is fetched and its views are rebound below.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_good_name.setText(goodsInfo.getName());
		viewHolder.tv_good_price.setText(Utils.getPriceFromEntity(goodsInfo
				.getPriceEntity()));
		// With a sale count of 3 the text reads 数量:x3.
		viewHolder.tv_good_num.setText("数量:x" + goodsInfo.getSaleNum());
		viewHolder.tv_good_type.setText(goodsInfo.getTypeInfo());
		// 不可编辑
		viewHolder.tv_good_type.setEnabled(false);
		viewHolder.tv_good_num.setEnabled(false);
		if (goodsInfo.getPic() == null) {
			// Cancelling first stops a Picasso load, started while this recycled view showed
			// another entry, from landing on it after the reset below.
			Picasso.with(context).cancelRequest(viewHolder.iv_good_pic);
			viewHolder.iv_good_pic.setImageDrawable(null);
			viewHolder.iv_good_pic
					.setBackgroundResource(com.zalvotor.account_android_client.R.drawable.icon_logo);
		} else {
			Picasso.with(context).load(goodsInfo.getPic())
					.into(viewHolder.iv_good_pic);
			LogUtil.i("getPic()", goodsInfo.getPic());
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	public class ViewHolder {
		private RecCornorImageView iv_good_pic;
		private TextView tv_good_name;

		private TextView tv_good_price, tv_good_num, tv_good_type;
		private LinearLayout ll_order_goods;
	}

	/**
	 * Returns whatever setOrderId last stored, or null before the first call.
	 */
	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;

	}
}
