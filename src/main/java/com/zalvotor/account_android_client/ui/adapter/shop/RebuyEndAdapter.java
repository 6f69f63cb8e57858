/*
 * Lists rebuy goods that have ended; each row shows the name, picture and price, the status text
 * comes from the goods, and the status view gets the btn_common_unable background. The old-price
 * view is hidden. Rows are bound without a holder and tagged with their ReBuyGoods object.
 * SyncImageLoader reports loaded pictures by position to imageLoadListener, which finds the row by
 * that tag in the ListView passed to the constructor. Tapping the status view opens JingPinDetail
 * for the goods.
 */
package com.zalvotor.account_android_client.ui.adapter.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.component.RecCornorImageView;
import com.zalvotor.account_android_client.info.ReBuyGoods;
import com.zalvotor.account_android_client.ui.activity.shop.JingPinDetail;
import com.zalvotor.account_android_client.util.SyncImageLoader;

import java.util.List;

public class RebuyEndAdapter extends BaseAdapter {
	private Context context;
	private List<ReBuyGoods> list;
	/**
	 * Reassigned on each getView call, so these refer to the views of the row bound last.
	 */
	public TextView  tv_time_show;
	public TextView  tv_name;
	public RecCornorImageView iv_img;
	public TextView  tv_price;
	public TextView   tv_old_price;
	public TextView  tv_time;
	public TextView  tv_status;
	private SyncImageLoader syncImageLoader;
	private ListView mListView;

	public RebuyEndAdapter(Context context, List<ReBuyGoods> list,ListView listView) {
		this.context = context;
		this.list = list;
		this.mListView=listView;
		syncImageLoader = new SyncImageLoader();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		
		public void onImageLoad(Integer t, Drawable drawable) {
			// An index at or past the current size maps to null, and findViewWithTag returns no
			// view for a null tag, so a callback for a position no longer in the list is ignored.
			ReBuyGoods  reBuyGoods = t < getCount() ? (ReBuyGoods) getItem(t) : null;
			View view = mListView.findViewWithTag(reBuyGoods);
			if(view != null){
				ImageView iv = (ImageView) view.findViewById(R.id.iv_rebuy_end);
				iv.setImageDrawable(drawable);
			}
		}
		
		public void onError(Integer t) {
			// On a failed load, a row still showing this goods falls back to the iv_default_head
			// drawable.
			ReBuyGoods  reBuyGoods = t < getCount() ? (ReBuyGoods) getItem(t) : null;
			View view = mListView.findViewWithTag(reBuyGoods);
			if(view != null){
				ImageView iv = (ImageView) view.findViewById(R.id.iv_rebuy_end);
				iv.setImageResource(R.drawable.iv_default_head);
			}
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			convertView = View.inflate(context, R.layout.item_rebuy_end, null);
		}
		tv_name = (TextView) convertView.findViewById(R.id.tv_name_rebuy_end);
		iv_img = (RecCornorImageView) convertView
				.findViewById(R.id.iv_rebuy_end);
		tv_price = (TextView) convertView
				.findViewById(R.id.tv_price_rebuy_end);
		tv_status = (TextView) convertView.findViewById(R.id.tv_status_rebuy_end);
		tv_old_price = (TextView) convertView.findViewById(R.id.tv_reprice_rebuy_end);
		ReBuyGoods reBuyGoods = list.get(position);
		// Set before loadImage so the callbacks can match this row by its goods object.
		convertView.setTag(reBuyGoods);
		tv_old_price.setVisibility(View.GONE);
		tv_name.setText(reBuyGoods.getName());
		syncImageLoader.loadImage(position,reBuyGoods.getPicture(),imageLoadListener,String.valueOf(reBuyGoods.getPicture().hashCode()));
		
		tv_price.setText("v币：" + String.valueOf(reBuyGoods.getCurrentPrice()));
		tv_status.setText(reBuyGoods.getStatusDisplay());
		// Status text and background are set on each bind, so a recycled row never keeps another
		// item's state; the listener is still attached, so ended goods stay tappable.
		tv_status.setBackgroundResource(R.drawable.btn_common_unable);
		tv_status.setOnClickListener(new MyClickListener(reBuyGoods));
		return convertView;
	}

	private class MyClickListener implements View.OnClickListener {
		private ReBuyGoods reBuyGoods;

		public MyClickListener(ReBuyGoods reBuyGoods) {
			this.reBuyGoods = reBuyGoods;
		}

		@Override
		public void onClick(View v) {
			// Uses the goods captured at bind time, not a position, so the target stays correct
			// even if the list shifts later.
			Intent intent = new Intent(context, JingPinDetail.class);
			intent.putExtra("id", reBuyGoods.getID());
			context.startActivity(intent);
		}
	}

	public static class ViewHolder {

		public TextView  tv_time_show;
		public TextView  tv_name;
		public RecCornorImageView iv_img;
		public TextView  tv_price;
		public TextView   tv_old_price;
		public TextView  tv_time;
		public TextView  tv_status;
	}
}
