/*
 * Stand-in for SlidingMenu (com.slidingmenu.lib.SlidingMenu), a side-menu library that is not on Maven
 * Central under this package. Not that library's code: a small FrameLayout of its own that takes over
 * the activity's content view, holds the menu behind it and slides the content aside to show the
 * menu. Only what the app calls: the RIGHT mode, full-screen or no swipe opening, shadow, behind
 * offset, fade, attachToActivity(SLIDING_CONTENT), setMenu, toggle. While the menu shows, a tap on
 * the part of the content still in view closes it. setEnabled(false) stops all touch handling.
 */
package com.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** The menu lies on the right; the content slides to the left to show it. */
	public static final int RIGHT = 1;

	/** A swipe anywhere on the content towards the menu side opens the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** The menu opens only by toggle(). */
	public static final int TOUCHMODE_NONE = 2;

	/** attachToActivity takes the activity's content view (below the title bar). */
	public static final int SLIDING_CONTENT = 1;

	private static final int SLIDE_DURATION = 250;

	private final FrameLayout mAbove;
	private final FrameLayout mBehind;
	private final Paint mFadePaint = new Paint();
	private final Paint mShadowPaint = new Paint();
	private final int mTouchSlop;

	private int mMode = RIGHT;
	private int mTouchModeAbove = TOUCHMODE_FULLSCREEN;
	private int mShadowWidth;
	private int mBehindOffset;
	private float mFadeDegree;

	private boolean mMenuShowing;
	private float mPercentOpen;
	private ValueAnimator mAnimator;

	private float mDownX;
	private float mDownY;
	private boolean mTracking;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.GONE);
		addView(mBehind, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, menuGravity()));
		mAbove = new FrameLayout(context);
		addView(mAbove, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mFadePaint.setColor(0xff000000);
	}

	public void setMode(int mode) {
		mMode = mode;
		((FrameLayout.LayoutParams) mBehind.getLayoutParams()).gravity = menuGravity();
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	/** The width of content still in view while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/** How dark the menu starts while it slides in (0 to 1). */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/** Only SLIDING_CONTENT exists: the view in android.R.id.content moves into this menu. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		mAbove.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		mBehind.removeAllViews();
		mBehind.addView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void toggle() {
		if (mMenuShowing) {
			slideTo(false);
		} else {
			slideTo(true);
		}
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	private int menuGravity() {
		return mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void slideTo(boolean show) {
		mMenuShowing = show;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(mPercentOpen, show ? 1f : 0f);
		mAnimator.setDuration(SLIDE_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setPercentOpen((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void setPercentOpen(float percent) {
		mPercentOpen = percent;
		mBehind.setVisibility(percent > 0 ? View.VISIBLE : View.GONE);
		applyOffset();
	}

	private void applyOffset() {
		float offset = menuWidth() * mPercentOpen;
		mAbove.setTranslationX(mMode == RIGHT ? -offset : offset);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mBehind.getLayoutParams().width = Math.max(0,
				MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		applyOffset();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mPercentOpen <= 0) {
			return;
		}
		boolean right = mMode == RIGHT;
		// The edge of the content next to the menu.
		float edge = (right ? mAbove.getRight() : mAbove.getLeft()) + mAbove.getTranslationX();
		int alpha = (int) (255 * mFadeDegree * (1 - mPercentOpen));
		if (alpha > 0) {
			mFadePaint.setAlpha(alpha);
			if (right) {
				canvas.drawRect(edge, 0, getWidth(), getHeight(), mFadePaint);
			} else {
				canvas.drawRect(0, 0, edge, getHeight(), mFadePaint);
			}
		}
		if (mShadowWidth > 0) {
			float end = right ? edge + mShadowWidth : edge - mShadowWidth;
			mShadowPaint.setShader(new LinearGradient(edge, 0, end, 0, 0x66000000, 0x00000000,
					Shader.TileMode.CLAMP));
			canvas.drawRect(Math.min(edge, end), 0, Math.max(edge, end), getHeight(), mShadowPaint);
		}
	}

	private boolean inContentInView(float x) {
		float left = mAbove.getLeft() + mAbove.getTranslationX();
		return x >= left && x < left + mAbove.getWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTracking = true;
			// While the menu shows, a touch on the content closes it instead of reaching it.
			return mMenuShowing && inContentInView(ev.getX());
		case MotionEvent.ACTION_MOVE:
			if (mTracking && isOpeningSwipe(ev)) {
				mTracking = false;
				slideTo(true);
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTracking = true;
			return mMenuShowing || mTouchModeAbove == TOUCHMODE_FULLSCREEN;
		case MotionEvent.ACTION_MOVE:
			if (mTracking && isOpeningSwipe(ev)) {
				mTracking = false;
				slideTo(true);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mTracking && mMenuShowing && inContentInView(ev.getX())) {
				slideTo(false);
			}
			mTracking = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			return true;
		default:
			return true;
		}
	}

	/**
	 * Once a swipe passes the touch slop, the menu opens as a fixed animation. The real
	 * SlidingMenu moves the content with the finger and also closes on a swipe. Here the menu
	 * closes only when a touch ends on the content still in view.
	 */
	private boolean isOpeningSwipe(MotionEvent ev) {
		if (mMenuShowing || mTouchModeAbove != TOUCHMODE_FULLSCREEN) {
			return false;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		boolean towardsMenu = mMode == RIGHT ? dx < -mTouchSlop : dx > mTouchSlop;
		return towardsMenu && Math.abs(dx) > Math.abs(dy);
	}
}
