/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served by Maven Central.
 * Not that library's code: a small chart of its own with only the members the app calls.
 * Easing: the easing curve the app names for the chart's opening animation.
 */
package com.github.mikephil.charting.animation;

public class Easing {

	public enum EasingOption {
		/**
		 * This is the only option here; the library has many more.
		 */
		EaseInOutQuad {
			@Override
			public float ease(float t) {
				return t < 0.5f ? 2 * t * t : -1 + (4 - 2 * t) * t;
			}
		};

		/** Maps the animation's time fraction (0 to 1) to its progress (0 to 1). */
		public abstract float ease(float t);
	}
}
