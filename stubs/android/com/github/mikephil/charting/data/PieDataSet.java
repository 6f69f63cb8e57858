/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served by Maven Central.
 * Not that library's code: a small chart of its own with only the members the app calls.
 * PieDataSet: the slices' values and how they are drawn. The slice space is in degrees, taken out of
 * each slice; the selection shift (dp) is how far a highlighted slice moves out.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

	private final List<Entry> yVals;
	private final String label;
	private List<Integer> colors = new ArrayList<Integer>();
	private float sliceSpace;
	private float selectionShift = 8f;
	private float valueTextSize = 12f;
	private int valueTextColor = Color.BLACK;
	private Typeface valueTypeface;
	private boolean drawValues = true;

	public PieDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
		colors.add(Color.GRAY);
	}

	public void setSliceSpace(float degrees) {
		sliceSpace = degrees;
	}

	public void setSelectionShift(float shift) {
		selectionShift = shift;
	}

	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
	}

	public void setValueTypeface(Typeface tf) {
		valueTypeface = tf;
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}

	public int getColor(int index) {
		return colors.get(index % colors.size());
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	public float getSelectionShift() {
		return selectionShift;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public int getValueTextColor() {
		return valueTextColor;
	}

	public Typeface getValueTypeface() {
		return valueTypeface;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}

	public float getYValueSum() {
		float sum = 0;
		for (Entry e : yVals) {
			sum += e.getVal();
		}
		return sum;
	}
}
