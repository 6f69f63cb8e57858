/*
 * Year picker that builds a list of recent years from the device clock and shows it in a
 * WheelView. Confirming returns the chosen year to the caller as the "year" extra with result code
 * 100, and cancelling returns result code 101 with no data. Views are found in setCustomLayout, so
 * the listeners set in BindComponentEvent need that method to have run first.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.view.WheelView;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class YearSelectWindowActivity extends BaseActivity {
	private ImageView iv_cancle;
	private TextView tv_sure;
	private WheelView wva;
	/**
	 * Filled newest first by getYearList before being handed to the wheel.
	 */
	private List<String> yearList = new ArrayList<String>();

	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_year_selected);
		// Must run before setItems below, which receives this list.
		getYearList();
		iv_cancle = (ImageView) findViewById(R.id.iv_cancle);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		wva = (WheelView) findViewById(R.id.main_wv);
		wva.setOffset(1);
		wva.setItems(yearList);
		wva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// Selection changes are only logged; the chosen value is read from the wheel when
				// the user confirms.
				Log.d("-------------", "selectedIndex: " + selectedIndex
						+ ", item: " + item);
			}
		});
	}

	private void getYearList() {
		// Lists up to three years, newest first, and never goes below a fixed floor year. On or
		// before the floor only the floor is listed, one year after it lists that year and the
		// floor, and from two years after it on lists the current year Y, then Y-1 and Y-2.
		GregorianCalendar ca = new GregorianCalendar();
		int year = ca.get(GregorianCalendar.YEAR);
		if (year <= 2016) {
			yearList.clear();
			yearList.add("2016");
		} else if (year == 2017) {
			yearList.clear();
			yearList.add("2017");
			yearList.add("2016");
		} else if (year >= 2018) {
			yearList.clear();
			yearList.add(year + "");
			yearList.add((year - 1) + "");
			yearList.add((year - 2) + "");
		}
	}

	/**
	 * Views are already bound in setCustomLayout, so nothing is done here.
	 */
	public void initView() {

	}

	public void initData() {
		super.initData();
	}

	public void BindComponentEvent() {
		super.BindComponentEvent();
		iv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Cancel returns result code 101 with no intent data.
				setResult(101);
				finish();
			}
		});
		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				LogUtil.i("========", wva.getSeletedItem() + "");
				Intent intent = new Intent();
				// Confirm returns code 100 with the wheel's selected item, as a string, under the
				// extra "year".
				intent.putExtra("year", wva.getSeletedItem()+"");
				setResult(100, intent);
				finish();
			}
		});
	}
}
