/*
 * Filter screen for the purchase records, with one grid of status choices and one grid of date
 * ranges. Tapping a cell stores that choice's value in type, or in beginTime and endTime, and
 * marks it as selected in its adapter. The finish button returns all three values as extras with
 * RESULT_OK, read by the record screen under the same keys. Choices that are never tapped go back
 * as empty strings, and the X button closes the screen without setting any result.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.ui.adapter.vpurse.BillSelectTimeAdapter;
import com.zalvotor.account_android_client.ui.adapter.vpurse.BillSelectTypeAdapter;
import com.zalvotor.account_android_client.util.DateFormatTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 理财记录筛选页面
 */
public class FinaceSelectActivity extends BaseBussActivity {
	private Button btn_finish;
	private GridView gv_type;
	private GridView gv_time;
	private TextView tv_X;
	private BillSelectTypeAdapter typeAdapter;
	private BillSelectTimeAdapter timeAdapter;
	/**
	 * Empty until a status cell is tapped, so an untouched filter returns "".
	 */
	private String type = "";
	private String beginTime = "";
	private String endTime = "";

	ArrayList<HashMap<String, Object>> typeItems = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> timeItems = new ArrayList<HashMap<String, Object>>();

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		setOpenDataToast(false);
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_select);
	}

	@Override
	public void initView() {
		super.initView();
		gv_type = (GridView) findViewById(R.id.gv_type);
		gv_time = (GridView) findViewById(R.id.gv_time);
		// Hides the grids' default press highlight, so a cell looks selected only through the
		// adapter's setSeclection state.
		gv_type.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_time.setSelector(new ColorDrawable(Color.TRANSPARENT));
		btn_finish = (Button) findViewById(R.id.btn_select_finish);
		btn_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(_context, FinacePurchaseActivity.class);
				it.putExtra("type", type);
				it.putExtra("beginTime", beginTime);
				it.putExtra("endTime", endTime);
				// The target class has no effect on a result intent; only the extras and RESULT_OK
				// reach the caller.
				FinaceSelectActivity.this.setResult(RESULT_OK, it);
				finish();
			}
		});
		tv_X = (TextView) findViewById(R.id.tv_x_select);
		tv_X.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closing here without setResult gives the caller the default cancelled result
				// with no extras.
				finish();
			}
		});
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
	}

	@Override
	public void initData() {
		super.initData();
		// 交易类型
		getTypeData();
		typeAdapter = new BillSelectTypeAdapter(_context, typeItems, R.layout.item_select);
		gv_type.setAdapter(typeAdapter);
		// 时间
		getTimeData();
		timeAdapter = new BillSelectTimeAdapter(_context, timeItems, R.layout.item_select);
		gv_time.setAdapter(timeAdapter);

		gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The numeric Value is turned into text, so choosing 全部 sends "0" rather than an
				// empty status.
				FinaceSelectActivity.this.type = "" + ((HashMap) typeAdapter.getItem(position)).get("Value");
				// The adapter needs the new position and then a redraw, so that only the tapped
				// cell appears selected.
				typeAdapter.setSeclection(position);
				typeAdapter.notifyDataSetChanged();
			}
		});
		gv_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both bounds are taken from the same row, so the begin and end times always
				// belong to a single range.
				FinaceSelectActivity.this.beginTime = ((HashMap) timeAdapter.getItem(position)).get("beginTime").toString();
				FinaceSelectActivity.this.endTime = ((HashMap) timeAdapter.getItem(position)).get("endTime").toString();
				timeAdapter.setSeclection(position);
				timeAdapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * Status codes offered to the server: 0 for all, -100 for cancelled, 100 for earning, 200 for
	 * matured and 300 for redeemed. -100 is also the status the record screen writes after a
	 * successful redemption.
	 */
	private void getTypeData() {
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("Value", 0);
		map1.put("Text", "全部");
		
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("Value", -100);
		map2.put("Text", "已取消");

		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("Value", 100);
		map3.put("Text", "收益中");

		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("Value", 200);
		map4.put("Text", "已到期");
		
		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("Value", 300);
		map5.put("Text", "已赎回");

		typeItems.add(map1);
		typeItems.add(map2);
		typeItems.add(map3);
		typeItems.add(map4);
		typeItems.add(map5);

	}

	/**
	 * Every range ends at DateFormatTool.getEndTime for now and differs only in its start. The
	 * ranges are computed once in initData, so they stay fixed while the screen is open.
	 */
	private void getTimeData() {
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("beginTime", DateFormatTool.getDayBeginTime(new Date()));
		map1.put("endTime", DateFormatTool.getEndTime(new Date()));
		map1.put("Text", "当天");

		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("beginTime", DateFormatTool.getWeekBeginTime());
		map2.put("endTime", DateFormatTool.getEndTime(new Date()));
		map2.put("Text", "本周");

		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("beginTime", DateFormatTool.getMonthBeginTime());
		map3.put("endTime", DateFormatTool.getEndTime(new Date()));
		map3.put("Text", "本月");

		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("beginTime", DateFormatTool.getThreeMonthBeginTime());
		map4.put("endTime", DateFormatTool.getEndTime(new Date()));
		map4.put("Text", "最近三月");
		
		// The order of this list sets the order of the grid cells and the positions the click
		// handler reads.
		timeItems.add(map1);
		timeItems.add(map2);
		timeItems.add(map3);
		timeItems.add(map4);

	}
}
