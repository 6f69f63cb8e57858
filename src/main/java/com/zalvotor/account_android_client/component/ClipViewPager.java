package com.zalvotor.account_android_client.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ViewPager narrower than its container, with the neighbouring pages showing at its sides. The
 * container forwards its touches here, so a swipe anywhere in it turns the pages, and a tap on a
 * neighbour left or right of the pager moves to that page.
 */
public class ClipViewPager extends ViewPager {
	private float downRawX;
	private final int touchSlop;

	public ClipViewPager(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ClipViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates, because forwarded touches can lie outside this view's
			// bounds.
			downRawX = ev.getRawX();
			break;
		case MotionEvent.ACTION_UP:
			// A move shorter than touchSlop counts as a tap; longer moves are swipes and are left
			// to ViewPager.
			if (Math.abs(ev.getRawX() - downRawX) < touchSlop && getAdapter() != null) {
				int[] location = new int[2];
				getLocationOnScreen(location);
				int current = getCurrentItem();
				// A tap left of the pager's screen position selects the previous page, if there is
				// one.
				if (ev.getRawX() < location[0] && current > 0) {
					setCurrentItem(current - 1);
				} else if (ev.getRawX() > location[0] + getWidth()
						&& current < getAdapter().getCount() - 1) {
					setCurrentItem(current + 1);
				}
			}
			break;
		}
		// Always passed on, so ViewPager still handles swipes and taps itself.
		return super.dispatchTouchEvent(ev);
	}
}
