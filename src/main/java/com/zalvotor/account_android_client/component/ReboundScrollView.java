/*
 * Tracks each vertical move itself before handing the event to ScrollView. At the top or bottom
 * edge, layout() shifts the first child by half the move, and the first such shift records the
 * child's resting bounds in normal. On release the child is laid back at normal, a 200 ms
 * translate animation runs from the pulled offset to zero, and normal is emptied for the next
 * gesture.
 */
package com.zalvotor.account_android_client.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * ScrollView whose content can be pulled past the top or the bottom by half the finger's move and
 * springs back when released.
 */
public class ReboundScrollView extends ScrollView {
	private View inner;
	private float lastY;
	private boolean tracking = false;
	private final Rect normal = new Rect();

	public ReboundScrollView(Context context) {
		super(context);
	}

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only the first child is moved, and with no child inner stays null and touches go
		// straight to ScrollView.
		if (getChildCount() > 0) {
			inner = getChildAt(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A child may consume the down event so that onTouchEvent never sees it, which is why the
		// start point is also taken here.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
			tracking = true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (inner != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				tracking = true;
				break;
			case MotionEvent.ACTION_MOVE:
				float nowY = ev.getY();
				if (!tracking) {
					lastY = nowY;
					tracking = true;
				}
				// The child moves by minus half of deltaY, so dragging down 40 px at the top gives
				// deltaY -40 and shifts the child 20 px down.
				int deltaY = (int) (lastY - nowY);
				lastY = nowY;
				if (isAtEdge()) {
					// An empty rect means nothing has moved in this gesture yet, so only the first
					// edge move saves the resting bounds.
					if (normal.isEmpty()) {
						normal.set(inner.getLeft(), inner.getTop(), inner.getRight(), inner.getBottom());
					}
					inner.layout(inner.getLeft(), inner.getTop() - deltaY / 2, inner.getRight(),
							inner.getBottom() - deltaY / 2);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				tracking = false;
				if (!normal.isEmpty()) {
					// The child is already back at normal when the animation starts from the old
					// offset, so it appears to slide home.
					TranslateAnimation back = new TranslateAnimation(0, 0, inner.getTop() - normal.top, 0);
					back.setDuration(200);
					inner.startAnimation(back);
					inner.layout(normal.left, normal.top, normal.right, normal.bottom);
					normal.setEmpty();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/** True when the content is scrolled to its top or its bottom. */
	private boolean isAtEdge() {
		// offset is the scroll range, and when the content is shorter than the view it is
		// negative, so every position counts as an edge.
		int offset = inner.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		return scrollY == 0 || scrollY >= offset;
	}
}
