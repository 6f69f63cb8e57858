package com.zalvotor.account_android_client.ui.adapter.shop;

import android.graphics.Canvas;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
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
		final ImageView image = views.get(position % views.size());
		View view = image;
		// 两张图时左右两页是同一张图：已挂在另一页上就用一个照着它画的页，图后来才加载也照样显示
		if (image.getParent() != null) {
			view = new View(container.getContext()) {
				@Override
				protected void onDraw(Canvas canvas) {
					image.draw(canvas);
				}
			};
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
