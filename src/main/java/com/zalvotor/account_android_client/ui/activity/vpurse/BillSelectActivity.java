/*
 * Lets the user pick a bill type and a time range from two grids and returns the choice to the
 * caller as a result. initData fills both item lists, wraps each in its adapter and, on a tap,
 * stores the tapped cell's values in the type, beginTime and endTime fields. The finish button
 * packs those three strings into an intent and closes with an OK result, while the close label
 * exits without setting one. Any field the user never touched stays an empty string, so the caller
 * receives "" for each filter not chosen.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class BillSelectActivity extends BaseBussActivity
{
	private GridView gv_type,gv_time;
	private BillSelectTypeAdapter typeAdapter;
	private BillSelectTimeAdapter timeAdapter;
	private TextView tv_X;
	private Button btn_finish;
	
	/**
	 * Holds the selected type code as text. It is "" until a type is tapped, and it is "" again
	 * after the first "all" entry is tapped.
	 */
	private String type ="";
	private String beginTime = "";
	private String endTime = "";
	
	/**
	 * Each map is one grid cell: type cells hold "Value" and "Text", and time cells hold
	 * "beginTime", "endTime" and "Text".
	 */
	ArrayList<HashMap<String, Object>> typeItems = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> timeItems = new ArrayList<HashMap<String, Object>>();
	
	@Override
	public void setCustomLayout(Bundle savedInstanceState)
	{
		// Set before the super call, so the flag is already in place while the base class setup
		// runs.
		setOpenDataToast(false);
		super.setCustomLayout(savedInstanceState);
		setContentView(R.layout.activity_select);
		
		// Sizes the window to wrap its content instead of matching the screen.
		getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
	
	@Override
	public void initView()
	{
		super.initView();
		
		gv_type= (GridView) findViewById(R.id.gv_type);
		gv_time = (GridView) findViewById(R.id.gv_time);
		
		// A fully transparent selector hides the default press highlight; the chosen cell is
		// instead tracked through the adapters' setSeclection.
		gv_type.setSelector(new ColorDrawable(0));
		gv_time.setSelector(new ColorDrawable(0));
		
		btn_finish = (Button) findViewById(R.id.btn_select_finish);
		btn_finish.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
			    Intent intent = new Intent(_context,BillActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("beginTime", beginTime);
				intent.putExtra("endTime", endTime);
				// -1 is Activity.RESULT_OK; the caller reads the three extras from this intent.
				setResult(-1, intent);
				
				finish();
			}
		});
		
		tv_X = (TextView) findViewById(R.id.tv_x_select);
	}
	
	@Override
	public void BindComponentEvent()
	{
		super.BindComponentEvent();
		
		tv_X.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	@Override
	public void initData() {
		super.initData();
		
		// Each list must be filled before its adapter is built from it. The lists are never
		// cleared, so calling getTypeData or getTimeData a second time would append another copy
		// of every entry.
		getTypeData();
		typeAdapter = new BillSelectTypeAdapter(_context, typeItems, R.layout.item_select);
		gv_type.setAdapter(typeAdapter);
		
		getTimeData();
		timeAdapter = new BillSelectTimeAdapter(_context, timeItems, R.layout.item_select);
		gv_time.setAdapter(timeAdapter);
		
		gv_type.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				// Concatenating with "" turns the Value into a string: the integer 100 becomes
				// "100", -200 becomes "-200", and the "all" entry's empty Value stays "".
				type = ""+ ((HashMap) typeAdapter.getItem(arg2)).get("Value");
				// Records the new position, then notifyDataSetChanged makes the grid redraw so the
				// tapped cell shows as chosen.
				typeAdapter.setSeclection(arg2);
				
				typeAdapter.notifyDataSetChanged();
			}});
		
		gv_time.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				
				// Both bounds come from the tapped cell and are read together, so they always
				// belong to the same range; until a cell is tapped both stay "".
				endTime = ((HashMap) timeAdapter.getItem(arg2)).get("endTime").toString();
				beginTime = ((HashMap) timeAdapter.getItem(arg2)).get("beginTime").toString();
				timeAdapter.setSeclection(arg2);
				timeAdapter.notifyDataSetChanged();
				
			
			}});
	}
	
	/**
	 * Builds the eleven type cells in display order: first the "all" entry with an empty Value,
	 * then each type code with its label. Negative and positive codes are interleaved and left
	 * unsorted.
	 */
	private void getTypeData() {
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("Value", "" );
		map1.put("Text", "全部" );
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("Value", 0 );
		map2.put("Text", "未知" );
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("Value", 100 );
		map3.put("Text", "充值" );
		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("Value", 200 );
		map4.put("Text", "转入" );
		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("Value", 300 );
		map5.put("Text", "退款" );
		HashMap<String, Object> map6 = new HashMap<String, Object>();
		map6.put("Value", -100 );
		map6.put("Text", "取现" );
		HashMap<String, Object> map7 = new HashMap<String, Object>();
		map7.put("Value", -400 );
		map7.put("Text", "扣除" );
		HashMap<String, Object> map8 = new HashMap<String, Object>();
		map8.put("Value", -300 );
		map8.put("Text", "消费" );
		HashMap<String, Object> map9 = new HashMap<String, Object>();
		map9.put("Value", -200 );
		map9.put("Text", "转出" );
		HashMap<String, Object> map10 = new HashMap<String, Object>();
		map10.put("Value", 500 );
		map10.put("Text", "收益" );
		HashMap<String, Object> map11 = new HashMap<String, Object>();
		map11.put("Value", -500 );
		map11.put("Text", "理财" );
		typeItems.add(map1);
		typeItems.add(map2);
		typeItems.add(map3);
		typeItems.add(map4);
		typeItems.add(map5);
		typeItems.add(map6);
		typeItems.add(map7);
		typeItems.add(map8);
		typeItems.add(map9);
		typeItems.add(map10);
		typeItems.add(map11);
		
	}
	
	/**
	 * Builds the four time-range cells. Every range ends at DateFormatTool.getEndTime of the
	 * current moment and differs only in its start (day, week, month or three-month begin). The
	 * bounds are computed once, when the list is built, not when a cell is tapped.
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
		timeItems.add(map1);
		timeItems.add(map2);
		timeItems.add(map3);
		timeItems.add(map4);
	}
	
}
