package com.zalvotor.account_android_client.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view in 3D around the X axis (axis 0) or the Y axis (axis 1) through its centre
 * (centerX, centerY), from fromDegrees to toDegrees. Half way the view is pushed back by depthZ,
 * and at the start and the end it is at its normal size.
 */
public class My3dAnimation extends Animation {
	private final int axis;
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	private Camera camera;

	public My3dAnimation(int axis, float fromDegrees, float toDegrees, float centerX, float centerY,
			float depthZ) {
		this.axis = axis;
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// applyTransformation relies on this camera, so initialize must have run before the first
		// frame.
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear between the two angles; from 0 to 90 at interpolatedTime 0.5 gives 45 degrees.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		// Saved and restored around each frame, so translations and rotations never pile up from
		// one frame to the next.
		camera.save();
		// sin(PI * t) is 0 at t = 0 and t = 1 and 1 at t = 0.5, so the push back peaks at depthZ
		// half way; at t = 0.25 it is about 0.71 * depthZ.
		camera.translate(0.0f, 0.0f, depthZ * (float) Math.sin(Math.PI * interpolatedTime));
		if (axis == 0) {
			camera.rotateX(degrees);
		} else {
			camera.rotateY(degrees);
		}
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the centre to the origin before the camera matrix and back after it makes the
		// turn happen around (centerX, centerY), not the top left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
