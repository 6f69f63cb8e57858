/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served by Maven Central.
 * Not that library's code: a small chart of its own with only the members the app calls.
 * PieData: the labels (x values) and the one data set of a pie; the value text settings are handed
 * to the data set.
 */
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import java.util.List;

public class PieData {

	private final List<String> xVals;
	private final PieDataSet dataSet;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		this.xVals = xVals;
		this.dataSet = dataSet;
	}

	public void setValueTextSize(float size) {
		dataSet.setValueTextSize(size);
	}

	public void setValueTextColor(int color) {
		dataSet.setValueTextColor(color);
	}

	public void setValueTypeface(Typeface tf) {
		dataSet.setValueTypeface(tf);
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}

	public List<String> getXVals() {
		return xVals;
	}
}
