/*
 * Shows a list of advertisement images. Each row is inflated from item_adver and tagged with its
 * AdverBean. The image URL is then handed to a SyncImageLoader, keyed by the row position. When
 * the loader reports back through imageLoadListener, the listener looks up the bean at that
 * position and searches the ListView for the row tagged with it. It then sets the loaded drawable,
 * or a default image, on that row. The constructor keeps the caller's list object itself, and add
 * appends to that same list.
 */
package com.zalvotor.account_android_client.ui.adapter.vpurse;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.AdverBean;
import com.zalvotor.account_android_client.ui.activity.vpurse.AdverListActivity;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.SyncImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告adapter
 */
public class AdverAdapter extends BaseAdapter {
	private AdverListActivity context;
	private ListView mListView;
	
	private List<AdverBean> list = new ArrayList<AdverBean>();
	
	private SyncImageLoader syncImageLoader;
	private ImageView iv_adver;

	/**
	 * The Context must be an AdverListActivity or the cast throws ClassCastException. The ListView
	 * is kept so the load listener can find rows by their tag.
	 */
	public AdverAdapter(Context context, List<AdverBean> list, ListView listView) {
		this.list = list;
		this.context = (AdverListActivity)context;
		this.mListView = listView;
		syncImageLoader = new SyncImageLoader();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// A position outside the list yields null instead of throwing.
		AdverBean i = null;
		try {
			i = list.get(position);
		} catch (Exception e) {

		}
		return i;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_adver, null);
		}
		
		final AdverBean adverBean = list.get(position);
		// The bean tag lets the load listener find this row later with findViewWithTag. A recycled
		// row gets the new bean as its tag, so a late result for its old position no longer
		// matches it.
		convertView.setTag(adverBean);
		
		int hashCode = adverBean.getAdverImgUrl().hashCode();
		LogUtil.i("ImgUrl", adverBean.getAdverImgUrl()+"");
		// The position is the key handed back to the listener. The fourth argument is the URL's
		// hashCode written as a decimal string.
		syncImageLoader.loadImage(Integer.valueOf(position), adverBean.getAdverImgUrl(),  
                imageLoadListener, String.valueOf(hashCode));  
		return convertView;
	}
	
	public void add(List<AdverBean> list) {
		this.list.addAll(list);
		// Appends to the shared list and asks the ListView to redraw, so new items appear without
		// building a new adapter.
		this.notifyDataSetChanged();
	}
	
    SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		
		@Override
		public void onImageLoad(Integer t, Drawable drawable) {
			AdverBean model = (AdverBean) getItem(t);
			// If no row currently carries this bean, because it scrolled off or was recycled, view
			// is null and the loaded drawable is dropped.
			View view = mListView.findViewWithTag(model);
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.iv_item_adver);
				iv.setImageDrawable(drawable);
			}
		}
		
		@Override
		public void onError(Integer t) {
			AdverBean model = (AdverBean) getItem(t);
			View view = mListView.findViewWithTag(model);
			if (view != null) {
				ImageView iv_adver = (ImageView) view.findViewById(R.id.iv_item_adver);
				// On a failed load the row falls back to the bg_default_adver image.
				iv_adver.setImageResource(R.drawable.bg_default_adver);
			}
		}
	};

}
