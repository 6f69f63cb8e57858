/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served by Maven Central.
 * Not that library's code: a small chart of its own with only the members the app calls.
 * Entry: one value and the index of its label in the chart data's x values.
 */
package com.github.mikephil.charting.data;

public class Entry {

	private final float val;
	private final int xIndex;

	public Entry(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}

	public float getVal() {
		return val;
	}

	public int getXIndex() {
		return xIndex;
	}
}
