package com.zalvotor.account_android_client.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that leaves mostly sideways moves to its children (image pagers, lists) and only
 * takes over moves that are more vertical than horizontal.
 */
public class NoConfilictScrollView extends ScrollView {
	private float downX;
	private float downY;

	public NoConfilictScrollView(Context context) {
		super(context);
	}

	public NoConfilictScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// This is the start point of the gesture, and every MOVE is measured from it, not from
			// the last move.
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning false leaves a mostly sideways move to the child. An equal move falls
			// through to the ScrollView's own check.
			if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
