/*
 * Shows a list of strings as a column of TextView rows inside this ScrollView, with offset blank
 * rows at the top and bottom so the first and last items can reach the middle slot. setItems
 * builds the rows and sizes the view. Scrolling recolours the rows through onScrollChanged.
 * Lifting a finger starts settleTask, which waits for the scroll to stop, snaps to the nearest row
 * and calls select. setOffset takes effect only at the next setItems call.
 */
package com.zalvotor.account_android_client.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling picker: a column of rows with the chosen one in the middle. offset is the number of
 * rows shown above and below the middle one. After a fling the column settles on the nearest row
 * and OnWheelViewListener.onSelected reports it.
 */
public class WheelView extends ScrollView {
	/**
	 * Row height in dp, turned into pixels once in the constructor.
	 */
	private static final int ITEM_HEIGHT_DP = 40;
	private static final int SELECTED_COLOR = Color.parseColor("#333333");
	private static final int OTHER_COLOR = Color.parseColor("#BBBBBB");
	/**
	 * Milliseconds between the scroll-position checks that settleTask makes.
	 */
	private static final int SETTLE_CHECK_DELAY = 50;

	private final LinearLayout views;
	private final List<String> items = new ArrayList<String>();
	private final int itemHeight;
	private int offset = 1;
	private int selectedIndex = 0;
	/**
	 * Scroll position seen at the previous check; settleTask compares against it to tell when the
	 * fling has stopped.
	 */
	private int initialY;
	private OnWheelViewListener onWheelViewListener;

	private final Runnable settleTask = new Runnable() {
		@Override
		public void run() {
			int scrollY = getScrollY();
			// Still moving, so it stores this position and checks again later. Snapping happens
			// only once two checks 50 ms apart see the same scrollY.
			if (initialY != scrollY) {
				initialY = scrollY;
				postDelayed(this, SETTLE_CHECK_DELAY);
				return;
			}
			// Snaps to the nearest row boundary. With itemHeight 80 and scrollY 130, remainder is
			// 50 and divided is 1; 50 > 40, so it scrolls to 160 and selects index 2. With scrollY
			// 110, the remainder 30 rounds down to 80 and index 1.
			int remainder = scrollY % itemHeight;
			int divided = scrollY / itemHeight;
			if (remainder == 0) {
				select(divided);
			} else if (remainder > itemHeight / 2) {
				smoothScrollTo(0, scrollY - remainder + itemHeight);
				select(divided + 1);
			} else {
				smoothScrollTo(0, scrollY - remainder);
				select(divided);
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		// Converts dp to pixels with rounding; with density 2.0 this gives 80.
		itemHeight = (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * Replaces the rows and selects the first one.
	 */
	public void setItems(List<String> list) {
		items.clear();
		items.addAll(list);
		views.removeAllViews();
		// The blank rows above and below let item 0 and the last item scroll into the middle slot.
		for (int i = 0; i < offset; i++) {
			views.addView(createRow(""));
		}
		for (String item : items) {
			views.addView(createRow(item));
		}
		for (int i = 0; i < offset; i++) {
			views.addView(createRow(""));
		}
		ViewGroup.LayoutParams params = getLayoutParams();
		// Tall enough for the middle row plus offset rows on each side, e.g. 3 rows when offset is
		// 1.
		int height = itemHeight * (offset * 2 + 1);
		if (params == null) {
			setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		} else {
			params.height = height;
			setLayoutParams(params);
		}
		// Reset without calling the listener; onSelected fires only when select later sees a
		// different index.
		selectedIndex = 0;
		scrollTo(0, 0);
		refreshRowColors(0);
	}

	private TextView createRow(String text) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		return tv;
	}

	private void select(int index) {
		if (items.isEmpty()) {
			return;
		}
		// Clamps the snapped row into range, so overscroll never selects past either end. An
		// unchanged index reports nothing.
		index = Math.max(0, Math.min(index, items.size() - 1));
		if (index != selectedIndex) {
			selectedIndex = index;
			if (onWheelViewListener != null) {
				onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
			}
		}
	}

	/** Darkens the row that is in the middle at this scroll position. */
	private void refreshRowColors(int scrollY) {
		// Adds offset because the children begin with offset blank rows. With itemHeight 80,
		// offset 1 and scrollY 130: 1 + 1 (remainder 50 > 40) + 1 = child 3, which holds items[2].
		int middle = scrollY / itemHeight + (scrollY % itemHeight > itemHeight / 2 ? 1 : 0) + offset;
		for (int i = 0; i < views.getChildCount(); i++) {
			((TextView) views.getChildAt(i)).setTextColor(i == middle ? SELECTED_COLOR : OTHER_COLOR);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		refreshRowColors(t);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			initialY = getScrollY();
			// Drops any pending check first, so only one settleTask chain runs per release.
			removeCallbacks(settleTask);
			postDelayed(settleTask, SETTLE_CHECK_DELAY);
		}
		return super.onTouchEvent(ev);
	}

	public int getSeletedIndex() {
		return selectedIndex;
	}

	public String getSeletedItem() {
		return items.get(selectedIndex);
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}
}
