package com.zalvotor.account_android_client.ui.adapter.vpurse;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter that works like a list adapter: pages come from getView, and the views of
 * destroyed pages are handed back to getView as convertView.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	/**
	 * Views of destroyed pages. The last one added is reused first.
	 */
	private final List<View> scrapViews = new ArrayList<View>();

	/**
	 * convertView may be null, or a scrap view from any earlier position, so all pages must share
	 * one view type.
	 */
	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = scrapViews.isEmpty() ? null : scrapViews.remove(scrapViews.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	/**
	 * The view goes to the scrap list rather than being thrown away, so the next instantiateItem
	 * can reuse it.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		scrapViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Every page is rebuilt on notifyDataSetChanged, reusing its view, so new data is shown.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
