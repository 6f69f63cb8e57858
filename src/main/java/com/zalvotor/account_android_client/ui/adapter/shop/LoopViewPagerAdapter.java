package com.zalvotor.account_android_client.ui.adapter.shop;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.List;

/**
 * 无限循环的轮播图适配器
 * With two or more pictures the page count is unbounded and page p shows picture p % size, so
 * callers start in the middle (size*10, size*1000) and can swipe both ways.
 */
public class LoopViewPagerAdapter extends PagerAdapter {

	private List<ImageView> views;

	public LoopViewPagerAdapter(List<ImageView> views) {
		this.views = views;
	}

	/**
	 * With an empty list this is 0, so instantiateItem never reaches the modulo with size 0.
	 */
	@Override
	public int getCount() {
		// 一张图不循环
		if (views.size() > 1) {
			return Integer.MAX_VALUE;
		}
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Page 25 with 3 pictures shows picture 1.
		ImageView view = views.get(position % views.size());
		// 同一张图可能还挂在相邻的页上，先移除再添加
		ViewParent parent = view.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(view);
		}
		container.addView(view);
		return view;
	}

	/**
	 * Removing here could detach a view that has already been attached to another page.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 图片被多个页面复用，由instantiateItem负责移除
	}
}
