/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served by Maven Central.
 * Not that library's code: a small chart of its own with only the members the app calls.
 * Legend: one row per label (a colour square and the label). Only the position the app uses exists:
 * right of the chart, rows stacked and centred. The spaces and the offset are in dp: x entry space
 * between square and label, y entry space between rows, y offset moves the legend down.
 */
package com.github.mikephil.charting.components;

public class Legend {

	public enum LegendPosition {
		RIGHT_OF_CHART
	}

	private LegendPosition position = LegendPosition.RIGHT_OF_CHART;
	private float xEntrySpace = 6f;
	private float yEntrySpace = 0f;
	private float yOffset = 0f;

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public void setXEntrySpace(float space) {
		xEntrySpace = space;
	}

	public void setYEntrySpace(float space) {
		yEntrySpace = space;
	}

	public void setYOffset(float offset) {
		yOffset = offset;
	}

	public LegendPosition getPosition() {
		return position;
	}

	public float getXEntrySpace() {
		return xEntrySpace;
	}

	public float getYEntrySpace() {
		return yEntrySpace;
	}

	public float getYOffset() {
		return yOffset;
	}
}
