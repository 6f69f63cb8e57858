package com.zalvotor.account_android_client.component;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * Round avatar: the picture is cut to the largest circle centred in the view.
 */
public class CircularImage extends RecCornorImageView {

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void buildClipPath(Path path, int width, int height) {
		// The radius is half the shorter side: a 200×100 view gets a circle of radius 50 centred
		// at (100, 50).
		path.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
	}
}
