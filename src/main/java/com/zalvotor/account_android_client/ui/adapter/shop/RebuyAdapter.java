/*
 * Lists rebuy goods that are still open; each row shows the name, picture, price and a countdown
 * to the end time, plus a status view that opens JingPinDetail for the goods. Rows are bound
 * without a holder: views are looked up on every getView call, and each row is tagged with its
 * ReBuyGoods object. SyncImageLoader reports each picture back by position to imageLoadListener,
 * which finds the row by tag in the ListView given to the constructor. getTime turns the end time
 * into the countdown text, or into the string "false" once the goods have ended.
 */
package com.zalvotor.account_android_client.ui.adapter.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RebuyAdapter extends BaseAdapter {
	private Context context;
	private List<ReBuyGoods> list;
	/**
	 * These view fields are overwritten on each getView call, so they hold the views of whichever
	 * row was bound last.
	 */
	public TextView  tv_time_show;
	public TextView  tv_name;
	public RecCornorImageView iv_img;
	public TextView  tv_price;
	public TextView   tv_old_price;
	public TextView  tv_time;
	public TextView  tv_status;
	private SyncImageLoader syncImageLoader ;
	private ListView mListView;
	public RebuyAdapter(Context context, List<ReBuyGoods> list,ListView listView) {
		this.context = context;
		this.list = list;
		this.mListView=listView;
		this.syncImageLoader = new SyncImageLoader();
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
			// Looks up by position t; if the list changed since loadImage, this can be a different
			// item, or none once the list has shrunk past it (the picture is then dropped).
			ReBuyGoods  reBuyGoods = t < getCount() ? (ReBuyGoods) getItem(t) : null;
			// findViewWithTag compares tags with equals, so only a row still tagged with this
			// goods gets the picture; a row recycled for other goods in the meantime is left
			// alone.
			View view = mListView.findViewWithTag(reBuyGoods);
			if(view != null){
				ImageView iv = (ImageView) view.findViewById(R.id.iv_rebuy_end);
				iv.setImageDrawable(drawable);
			}
		}
		
		public void onError(Integer t) {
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
		tv_old_price = (TextView) convertView.findViewById(R.id.tv_reprice_rebuy_end);
		tv_time = (TextView) convertView
				.findViewById(R.id.tv_time_rebuy_end);
		tv_status = (TextView) convertView.findViewById(R.id.tv_status_rebuy_end);
		tv_time_show = (TextView) convertView.findViewById(R.id.tv_time_show_rebuy_end);
		tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		ReBuyGoods reBuyGoods = list.get(position);
		// Must happen before loadImage so the load callbacks can locate this row by its goods
		// object.
		convertView.setTag(reBuyGoods);
		// Status text and enabled state are reset on every bind, so a recycled row does not keep
		// values set for other goods.
		tv_status.setText("马上预定");
		tv_status.setEnabled(true);
		tv_name.setText(reBuyGoods.getName());
		// The position goes in as the token that comes back in the callbacks; the last argument is
		// the hash code of the picture URL as a string.
		syncImageLoader.loadImage(position,reBuyGoods.getPicture(),imageLoadListener,String.valueOf(reBuyGoods.getPicture().hashCode()));
		tv_price.setText("v币：" + String.valueOf(reBuyGoods.getCurrentPrice()));
		
		String time = getTime(reBuyGoods.getEndTime());
		// An ended or unparsable end time removes the item from the backing list during the bind,
		// and the adapter is told, so the list is laid out again without it.
		if (time.equals("false")) {
			list.remove(position);
			notifyDataSetChanged();
		} else {
			tv_time.setText("剩余时间:" + time);
		}
		tv_status.setOnClickListener(new MyClickListener(reBuyGoods));
		return convertView;
	}

	/**
	 * Parses endTime as yyyy-MM-dd HH:mm:ss in the default time zone and subtracts the current
	 * time. For example, 90,061,000 ms remaining is 1 day, 1 hour, 1 minute and 1 second, returned
	 * as 1天1时1分01秒; only the seconds get a leading zero. A zero or negative difference, or an
	 * unparsable string, yields "false".
	 */
	public String getTime(String endTime) {
		String time = "false";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date endDate = sdf.parse(endTime);
			long endLong = endDate.getTime();
			Calendar cal = Calendar.getInstance();
			Date date = new Date();
			cal.setTime(date);
			long curLong = cal.getTimeInMillis();
			long setMin = endLong - curLong;
			if (setMin > 0) {
				long day = setMin / (24 * 60 * 60 * 1000);
				long tHour = setMin % (24 * 60 * 60 * 1000) / (60 * 60 * 1000);
				long tMinute = setMin % (60 * 60 * 1000) / (60 * 1000);
				long tSecond = setMin / 1000 % 60;
				if (tSecond < 10) {
					time = (day) + "天" + tHour + "时" + tMinute + "分" + 0 + tSecond + "秒";
				} else {
					time = (day) + "天" + tHour + "时" + tMinute + "分" + tSecond + "秒";
				}
				return time;
			} else {
				return "false";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	private class MyClickListener implements View.OnClickListener {
		private ReBuyGoods reBuyGoods;

		public MyClickListener(ReBuyGoods reBuyGoods) {
			this.reBuyGoods = reBuyGoods;
		}

		@Override
		public void onClick(View v) {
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
