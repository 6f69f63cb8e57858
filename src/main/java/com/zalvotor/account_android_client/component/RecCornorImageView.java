/*
 * onDraw clips the canvas to a rounded outline the size of the view, lets ImageView draw into it
 * and then restores the canvas. A subclass can change the outline by overriding buildClipPath.
 */
package com.zalvotor.account_android_client.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is drawn with rounded corners (radius 6dp).
 */
public class RecCornorImageView extends ImageView {
	private static final float CORNER_DP = 6f;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RecCornorImageView(Context context) {
		super(context);
	}

	public RecCornorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// buildClipPath only adds to the path, and the size can change, so the path is cleared
		// before each draw.
		clipPath.reset();
		buildClipPath(clipPath, getWidth(), getHeight());
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		// Restoring to the saved count keeps the clip from reaching any drawing after this view's
		// own.
		canvas.restoreToCount(save);
	}

	/**
	 * The outline the picture is cut to, in view coordinates.
	 */
	protected void buildClipPath(Path path, int width, int height) {
		// 6dp in pixels, which is 12 px at density 2.
		float radius = CORNER_DP * getResources().getDisplayMetrics().density;
		rect.set(0, 0, width, height);
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
	}
}
