/*
 * Binds a list of collected shop entries to rows that show a name, a type text and a picture, plus
 * a flag icon that asks the host activity to show a delete popup for that row. Each row view is
 * tagged with its data object. Image loads are requested by position through a SyncImageLoader,
 * and the shared listener maps the finished position back to a data object and finds the on-screen
 * row by that tag, so a recycled row now showing another item is not touched. The activity passed
 * in must be a CollectShoperActivity, because the click handler casts it to that type.
 */
package com.zalvotor.account_android_client.ui.adapter.shop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.component.RecCornorImageView;
import com.zalvotor.account_android_client.info.CollectShoperInfo;
import com.zalvotor.account_android_client.ui.activity.shop.CollectShoperActivity;
import com.zalvotor.account_android_client.util.SyncImageLoader;
import com.zalvotor.account_android_client.util.SyncImageLoader.OnImageLoadListener;

import java.util.List;

public class CollectShoperAdapter extends BaseAdapter {
	private List<CollectShoperInfo> collectInfos;
	private Context context;
	private Activity activity;
	/**
	 * These view fields are reassigned on every getView call and only point at the row being bound
	 * at that moment.
	 */
	private TextView name;
	private TextView num;
	private RecCornorImageView iv_header;
	private ImageView iv_flag;
	/**
	 * Created once in the constructor and used for every row's image request; results come back
	 * through imageLoadListener.
	 */
	private SyncImageLoader syncImageLoader;
	/**
	 * Kept so the image listener can look up the row that currently carries a given item as its
	 * tag.
	 */
	private ListView listView;
	public CollectShoperAdapter(Context context, Activity activity,
			List<CollectShoperInfo> collectInfos,ListView listView) {
		super();
		this.context = context;
		this.activity = activity;
		this.collectInfos = collectInfos;
		this.listView=listView;
		syncImageLoader = new SyncImageLoader();
	}

	@Override
	public int getCount() {
		return collectInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return collectInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when given, but its child views are still looked up each time
		// because no holder is stored.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_collect_good_shoper, null);		
		}
		name = (TextView) convertView.findViewById(R.id.tv_name_collect);
		num = (TextView) convertView.findViewById(R.id.tv_num_collect);
		iv_header = (RecCornorImageView) convertView.findViewById(R.id.iv_pic_collect);
		iv_flag = (ImageView) convertView.findViewById(R.id.iv_flag_collect);
		// The tag is the data object itself, which the image listener later matches through
		// findViewWithTag; re-tagging a recycled row here means stale loads for its old item no
		// longer match it.
		CollectShoperInfo collectInfo = collectInfos.get(position);
		// 给item打tag
		convertView.setTag(collectInfo);
		// 设置名称
		name.setText(collectInfo.getName());
		// 设置类型
		num.setText(collectInfo.getType());

		// position is captured as final, so the popup gets the index this row was bound with; each
		// bind replaces the previous listener.
		iv_flag.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((CollectShoperActivity)activity).showDeletePop(position);
			}
		});
		// 进行数据图片加载
		syncImageLoader.loadImage(position, collectInfo.getImgUrl(),
				imageLoadListener, String.valueOf(collectInfo.getImgUrl()
						.hashCode()));
		// The image request above passes the position as its token and the URL's hashCode as a
		// decimal string as its key; the drawable is applied later by the listener, not here.
		return convertView;
	}

	public static class ViewHolder {
		private TextView name;
		private TextView num;
		private RecCornorImageView iv_header;
		private ImageView iv_flag;
	}

	/**
	 * 图片加载完成响应方法
	 */
	OnImageLoadListener imageLoadListener = new OnImageLoadListener() {
		// When no row in listView carries the looked-up item as its tag, the view is null and the
		// loaded drawable is simply dropped.
		@Override
		public void onImageLoad(Integer t, Drawable drawable) {
			// t is the position passed to loadImage; if the list changed before the load finished,
			// it may refer to a different item, or to none once the list has shrunk past it.
			CollectShoperInfo model = t < getCount() ? (CollectShoperInfo) getItem(t) : null;
			View view = listView.findViewWithTag(model);
			if (view != null) {
				ImageView iv = (ImageView) view
						.findViewById(R.id.iv_pic_collect);
				iv.setImageDrawable(drawable);
			}
		}

		// Same lookup as onImageLoad, but a matching row gets the default head image instead.
		@Override
		public void onError(Integer t) {
			CollectShoperInfo model = t < getCount() ? (CollectShoperInfo) getItem(t) : null;
			View view = listView.findViewWithTag(model);
			if (view != null) {
				ImageView iv = (ImageView) view
						.findViewById(R.id.iv_pic_collect);
				iv.setImageResource(R.drawable.iv_default_head);
			}
		}
	};
}
