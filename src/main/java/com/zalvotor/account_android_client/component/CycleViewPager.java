package com.zalvotor.account_android_client.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Banner pager that turns to the next page every few seconds and starts over after the last one.
 * Rolling starts with setAdapter, pauses while a finger is on it, and ends with stopRoll or when
 * the view leaves its window.
 */
public class CycleViewPager extends ViewPager {
	private static final long ROLL_DELAY = 3000;
	private boolean rolling = false;

	/**
	 * The task reposts itself on every run, so one posted task keeps the roll going until
	 * removeCallbacks takes it off.
	 */
	private final Runnable rollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			// With zero or one page there is nothing to turn to, but the task still reschedules
			// itself.
			if (adapter != null && adapter.getCount() > 1) {
				// The modulo wraps the last page back to the first, e.g. with 3 pages, page 2 goes
				// to 0.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
			}
			postDelayed(this, ROLL_DELAY);
		}
	};

	public CycleViewPager(Context context) {
		super(context);
	}

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		startRoll();
	}

	private void startRoll() {
		rolling = true;
		// Removing first keeps a second setAdapter from queuing a second task and doubling the
		// pace.
		removeCallbacks(rollTask);
		postDelayed(rollTask, ROLL_DELAY);
	}

	public void stopRoll() {
		rolling = false;
		removeCallbacks(rollTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (rolling) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				removeCallbacks(rollTask);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(rollTask);
				// The full delay starts again from the moment the finger lifts.
				postDelayed(rollTask, ROLL_DELAY);
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopRoll();
		super.onDetachedFromWindow();
	}
}
