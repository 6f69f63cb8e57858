/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served by Maven Central.
 * Not that library's code: a small chart of its own with only the members the app calls.
 * PieChart: draws the data's slices in onDraw (a donut when the hole is on: slices, hole, the
 * see-through circle around the hole, centre text), values and slice labels when enabled, the
 * description and the legend; animateY grows the slices in. A tap on a slice highlights it (it moves
 * out by the data set's selection shift) and is reported to the listener; a tap on the highlighted
 * slice or beside the slices clears it (onNothingSelected). With rotation on, a drag turns the pie,
 * which goes on turning after release, slowed by the drag deceleration friction coefficient.
 * Sizes: extra offsets in dp; hole and see-through circle radii in percent of the pie's radius;
 * rotation angle in degrees, clockwise from 3 o'clock.
 */
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Extends View, unlike the library's charts, which extend ViewGroup.
 */
public class PieChart extends View {

	private PieData mData;
	private OnChartValueSelectedListener mListener;
	private final Legend mLegend = new Legend();
	private Highlight[] mHighlights;

	private boolean mUsePercentValues;
	private float mOffsetLeft, mOffsetTop, mOffsetRight, mOffsetBottom;
	private float mDecelerationFriction = 0.9f;
	private CharSequence mCenterText;
	private Typeface mCenterTextTypeface;
	private boolean mDrawHole = true;
	private boolean mHoleTransparent;
	private int mHoleColor = Color.WHITE;
	private int mTransparentCircleColor = Color.WHITE;
	private int mTransparentCircleAlpha = 100;
	private float mHoleRadius = 50f;
	private float mTransparentCircleRadius = 55f;
	private boolean mDrawCenterText = true;
	private float mRotationAngle = 270f;
	private boolean mRotationEnabled = true;
	private boolean mHighlightPerTap = true;
	private boolean mDrawSliceText = true;
	/**
	 * Empty by default in this stub, so no description is drawn until one is set; the library
	 * shows its default description text unless it is cleared.
	 */
	private String mDescription = "";

	private float mPhaseY = 1f;
	private ValueAnimator mAnimator;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final RectF mOuter = new RectF();
	private final RectF mInner = new RectF();
	private final DecimalFormat mFormat = new DecimalFormat("###,###,##0.##");

	// Geometry of the last draw, used to find a tapped slice.
	private float mCenterX, mCenterY, mRadius;

	private final int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mMoved;
	private float mLastAngle;
	private long mLastTime;
	private float mAngularVelocity;

	public PieChart(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setData(PieData data) {
		mData = data;
		invalidate();
	}

	public PieData getData() {
		return mData;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		mListener = listener;
	}

	public void highlightValues(Highlight[] highs) {
		mHighlights = highs != null && highs.length > 0 ? highs : null;
		invalidate();
	}

	public void setUsePercentValues(boolean enabled) {
		mUsePercentValues = enabled;
	}

	public void setExtraOffsets(float left, float top, float right, float bottom) {
		mOffsetLeft = left;
		mOffsetTop = top;
		mOffsetRight = right;
		mOffsetBottom = bottom;
	}

	public void setDragDecelerationFrictionCoef(float coef) {
		mDecelerationFriction = coef;
	}

	public void setCenterText(CharSequence text) {
		mCenterText = text;
	}

	public void setCenterTextTypeface(Typeface tf) {
		mCenterTextTypeface = tf;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		mDrawHole = enabled;
	}

	/** A transparent hole lets what is behind the chart show; otherwise it is filled with the hole colour. */
	public void setHoleColorTransparent(boolean enabled) {
		mHoleTransparent = enabled;
	}

	public void setHoleColor(int color) {
		mHoleColor = color;
	}

	public void setTransparentCircleColor(int color) {
		mTransparentCircleColor = color;
	}

	public void setTransparentCircleAlpha(int alpha) {
		mTransparentCircleAlpha = alpha;
	}

	public void setHoleRadius(float percent) {
		mHoleRadius = percent;
	}

	public void setTransparentCircleRadius(float percent) {
		mTransparentCircleRadius = percent;
	}

	public void setDrawCenterText(boolean enabled) {
		mDrawCenterText = enabled;
	}

	public void setRotationAngle(float angle) {
		mRotationAngle = angle;
	}

	public void setRotationEnabled(boolean enabled) {
		mRotationEnabled = enabled;
	}

	public void setHighlightPerTapEnabled(boolean enabled) {
		mHighlightPerTap = enabled;
	}

	public void setDrawSliceText(boolean enabled) {
		mDrawSliceText = enabled;
	}

	public void setDescription(String desc) {
		mDescription = desc;
	}

	public void animateY(int durationMillis, final Easing.EasingOption easing) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(durationMillis);
		mAnimator.setInterpolator(new TimeInterpolator() {
			@Override
			public float getInterpolation(float t) {
				return easing.ease(t);
			}
		});
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mPhaseY = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mPhaseY = 0f;
		mAnimator.start();
	}

	private float dp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	private float sp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
	}

	private boolean isHighlighted(int xIndex) {
		if (mHighlights == null) {
			return false;
		}
		for (Highlight h : mHighlights) {
			if (h != null && h.getXIndex() == xIndex) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft() + dp(mOffsetLeft);
		float top = getPaddingTop() + dp(mOffsetTop);
		float right = getWidth() - getPaddingRight() - dp(mOffsetRight);
		float bottom = getHeight() - getPaddingBottom() - dp(mOffsetBottom);

		// With no data this stub draws a fixed grey text in the middle and returns, and it offers
		// no setter to change that text, unlike the library's settable no-data text.
		if (mData == null) {
			mTextPaint.setTextSize(sp(12));
			mTextPaint.setColor(Color.GRAY);
			mTextPaint.setTypeface(null);
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("暂无数据", (left + right) / 2, (top + bottom) / 2, mTextPaint);
			return;
		}
		PieDataSet set = mData.getDataSet();
		List<String> xVals = mData.getXVals();

		if (mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART && xVals != null && !xVals.isEmpty()) {
			right = drawLegendRight(canvas, set, xVals, right, top, bottom);
		}
		if (mDescription != null && mDescription.length() > 0) {
			mTextPaint.setTextSize(sp(9));
			mTextPaint.setColor(Color.DKGRAY);
			mTextPaint.setTypeface(null);
			mTextPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(mDescription, right, bottom, mTextPaint);
		}

		float shift = dp(set.getSelectionShift());
		mCenterX = (left + right) / 2;
		mCenterY = (top + bottom) / 2;
		mRadius = Math.max(0, Math.min(right - left, bottom - top) / 2 - shift);
		float holeR = mDrawHole ? mRadius * mHoleRadius / 100f : 0f;

		List<Entry> entries = set.getYVals();
		float total = set.getYValueSum();
		if (total > 0) {
			float angle = mRotationAngle;
			for (int i = 0; i < entries.size(); i++) {
				Entry e = entries.get(i);
				float sweep = e.getVal() / total * 360f * mPhaseY;
				if (sweep > 0) {
					float cx = mCenterX;
					float cy = mCenterY;
					if (isHighlighted(e.getXIndex())) {
						double mid = Math.toRadians(angle + sweep / 2);
						cx += (float) (Math.cos(mid) * shift);
						cy += (float) (Math.sin(mid) * shift);
					}
					mPaint.setStyle(Paint.Style.FILL);
					mPaint.setColor(set.getColor(i));
					drawSlice(canvas, cx, cy, mRadius, holeR, angle, sweep, set.getSliceSpace());
				}
				angle += sweep;
			}
		}

		if (mDrawHole) {
			if (mTransparentCircleRadius > mHoleRadius) {
				mPaint.setColor(mTransparentCircleColor);
				mPaint.setAlpha(mTransparentCircleAlpha);
				drawSlice(canvas, mCenterX, mCenterY, mRadius * mTransparentCircleRadius / 100f, holeR, 0, 360, 0);
			}
			if (!mHoleTransparent) {
				mPaint.setColor(mHoleColor);
				canvas.drawCircle(mCenterX, mCenterY, holeR, mPaint);
			}
		}

		if (total > 0 && (set.isDrawValuesEnabled() || mDrawSliceText)) {
			drawSliceTexts(canvas, set, xVals, total, holeR);
		}

		if (mDrawCenterText && mCenterText != null && mCenterText.length() > 0) {
			int width = (int) (mDrawHole ? holeR * 2 * 0.9f : mRadius);
			if (width > 0) {
				mTextPaint.setTextSize(sp(12));
				mTextPaint.setColor(Color.BLACK);
				mTextPaint.setTypeface(mCenterTextTypeface);
				mTextPaint.setTextAlign(Paint.Align.LEFT);
				StaticLayout layout = StaticLayout.Builder
						.obtain(mCenterText, 0, mCenterText.length(), mTextPaint, width)
						.setAlignment(Layout.Alignment.ALIGN_CENTER).build();
				canvas.save();
				canvas.translate(mCenterX - width / 2f, mCenterY - layout.getHeight() / 2f);
				layout.draw(canvas);
				canvas.restore();
			}
		}
	}

	/** Draws a ring segment (a wedge when inner is 0), with space degrees taken out of it. */
	private void drawSlice(Canvas canvas, float cx, float cy, float outer, float inner,
			float start, float sweep, float space) {
		mPath.reset();
		if (sweep >= 360f) {
			mPath.setFillType(Path.FillType.EVEN_ODD);
			mPath.addCircle(cx, cy, outer, Path.Direction.CW);
			if (inner > 0) {
				mPath.addCircle(cx, cy, inner, Path.Direction.CW);
			}
		} else {
			float s = start + space / 2;
			float w = sweep - space;
			if (w <= 0) {
				return;
			}
			mPath.setFillType(Path.FillType.WINDING);
			mOuter.set(cx - outer, cy - outer, cx + outer, cy + outer);
			mPath.arcTo(mOuter, s, w, true);
			if (inner > 0) {
				mInner.set(cx - inner, cy - inner, cx + inner, cy + inner);
				mPath.arcTo(mInner, s + w, -w);
			} else {
				mPath.lineTo(cx, cy);
			}
			mPath.close();
		}
		canvas.drawPath(mPath, mPaint);
	}

	private void drawSliceTexts(Canvas canvas, PieDataSet set, List<String> xVals, float total, float holeR) {
		mTextPaint.setTextSize(sp(set.getValueTextSize()));
		mTextPaint.setColor(set.getValueTextColor());
		mTextPaint.setTypeface(set.getValueTypeface());
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		float r = mDrawHole ? (mRadius + holeR) / 2 : mRadius * 0.6f;
		float lineHeight = mTextPaint.getFontSpacing();
		float angle = mRotationAngle;
		List<Entry> entries = set.getYVals();
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			float sweep = e.getVal() / total * 360f * mPhaseY;
			if (sweep > 0) {
				double mid = Math.toRadians(angle + sweep / 2);
				float x = mCenterX + (float) (Math.cos(mid) * r);
				float y = mCenterY + (float) (Math.sin(mid) * r);
				if (set.isDrawValuesEnabled()) {
					String value = mUsePercentValues
							? mFormat.format(e.getVal() / total * 100f) + " %"
							: mFormat.format(e.getVal());
					canvas.drawText(value, x, y, mTextPaint);
					y += lineHeight;
				}
				if (mDrawSliceText && xVals != null && e.getXIndex() < xVals.size()) {
					canvas.drawText(xVals.get(e.getXIndex()), x, y, mTextPaint);
				}
			}
			angle += sweep;
		}
	}

	/** Draws the legend at the right, centred on the chart's height; returns the right edge left for the pie. */
	private float drawLegendRight(Canvas canvas, PieDataSet set, List<String> xVals, float right,
			float top, float bottom) {
		mTextPaint.setTextSize(sp(10));
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTypeface(null);
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		float form = dp(8);
		float formSpace = dp(mLegend.getXEntrySpace());
		float rowSpace = dp(mLegend.getYEntrySpace());
		float lineHeight = Math.max(form, mTextPaint.getFontSpacing());
		float labelWidth = 0;
		for (String label : xVals) {
			labelWidth = Math.max(labelWidth, mTextPaint.measureText(label));
		}
		float legendWidth = form + formSpace + labelWidth;
		float legendHeight = xVals.size() * lineHeight + (xVals.size() - 1) * rowSpace;
		float x = right - legendWidth;
		float y = (top + bottom - legendHeight) / 2 + dp(mLegend.getYOffset());
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < xVals.size(); i++) {
			float rowCenter = y + lineHeight / 2;
			mPaint.setColor(set.getColor(i));
			canvas.drawRect(x, rowCenter - form / 2, x + form, rowCenter + form / 2, mPaint);
			canvas.drawText(xVals.get(i), x + form + formSpace, rowCenter - (fm.ascent + fm.descent) / 2, mTextPaint);
			y += lineHeight + rowSpace;
		}
		return x - dp(8);
	}

	/** The angle of a point around the centre, in degrees 0..360, clockwise from 3 o'clock. */
	private float angleOf(float x, float y) {
		double a = Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX));
		return (float) ((a + 360) % 360);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mData == null || (!mHighlightPerTap && !mRotationEnabled)) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mMoved = false;
			mAngularVelocity = 0;
			mLastAngle = angleOf(ev.getX(), ev.getY());
			mLastTime = ev.getEventTime();
			removeCallbacks(mDecelerate);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mMoved && Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY) > mTouchSlop) {
				mMoved = true;
			}
			if (mMoved && mRotationEnabled) {
				float a = angleOf(ev.getX(), ev.getY());
				float delta = a - mLastAngle;
				if (delta > 180) {
					delta -= 360;
				} else if (delta < -180) {
					delta += 360;
				}
				long dt = Math.max(1, ev.getEventTime() - mLastTime);
				mAngularVelocity = delta / dt;
				mRotationAngle = (mRotationAngle + delta) % 360;
				mLastAngle = a;
				mLastTime = ev.getEventTime();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mMoved) {
				if (mHighlightPerTap) {
					performClick();
					tapAt(ev.getX(), ev.getY());
				}
			} else if (mRotationEnabled && mDecelerationFriction > 0 && mAngularVelocity != 0) {
				mLastTime = ev.getEventTime();
				postOnAnimation(mDecelerate);
			}
			return true;
		default:
			return true;
		}
	}

	private final Runnable mDecelerate = new Runnable() {
		@Override
		public void run() {
			long now = android.os.SystemClock.uptimeMillis();
			long dt = Math.max(1, now - mLastTime);
			mLastTime = now;
			mAngularVelocity *= Math.min(1f, mDecelerationFriction);
			mRotationAngle = (mRotationAngle + mAngularVelocity * dt) % 360;
			invalidate();
			if (Math.abs(mAngularVelocity) >= 0.001f) {
				postOnAnimation(this);
			} else {
				mAngularVelocity = 0;
			}
		}
	};

	private void tapAt(float x, float y) {
		PieDataSet set = mData.getDataSet();
		float total = set.getYValueSum();
		double dist = Math.hypot(x - mCenterX, y - mCenterY);
		float holeR = mDrawHole ? mRadius * mHoleRadius / 100f : 0f;
		Entry hit = null;
		if (total > 0 && dist <= mRadius && dist >= holeR) {
			float rel = ((angleOf(x, y) - mRotationAngle) % 360 + 360) % 360;
			float angle = 0;
			for (Entry e : set.getYVals()) {
				float sweep = e.getVal() / total * 360f * mPhaseY;
				if (sweep > 0 && rel >= angle && rel < angle + sweep) {
					hit = e;
					break;
				}
				angle += sweep;
			}
		}
		if (hit == null || isHighlighted(hit.getXIndex())) {
			highlightValues(null);
			if (mListener != null) {
				mListener.onNothingSelected();
			}
		} else {
			Highlight h = new Highlight(hit.getXIndex(), 0);
			highlightValues(new Highlight[] {h});
			if (mListener != null) {
				mListener.onValueSelected(hit, 0, h);
			}
		}
	}
}
