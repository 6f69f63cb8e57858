/*
 * Lists first-level categories from a ClassFicationInfo as a side menu. The row at oldPosition is
 * highlighted with a red line, white background and red text, while every other row gets light
 * grey and grey colours with black text. The highlight only moves when rows are bound again after
 * setOldPosition.
 */
package com.zalvotor.account_android_client.ui.adapter.shop;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.info.ClassFicationInfo;

public class ListViewAdapter extends BaseAdapter {
	private Context context;
	private ClassFicationInfo list;
	/**
	 * Index of the highlighted row; 0 highlights the first row until changed.
	 */
	private int oldPosition = 0;

	public ListViewAdapter(Context context, ClassFicationInfo list) {
		super();
		this.context = context;
		this.list = list;
	}

	public int getOldPosition() {
		return oldPosition;
	}

	public void setOldPosition(int oldPosition) {
		this.oldPosition = oldPosition;
	}

	@Override
	public int getCount() {
		return list.getData().size();
	}

	@Override
	public Object getItem(int position) {
		return list.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no colours carry over
		// from a recycled row.
		View view = View.inflate(context, R.layout.classification_left_iterm,
				null);
		View leftLine = view.findViewById(R.id.v_classic_left_line);
		TextView tv = (TextView) view.findViewById(R.id.tv_lvit_classification);
		// Each entry of getData is cast to OnceClass, so the data list must hold only that type.
		tv.setText(((ClassFicationInfo.OnceClass) list.getData().get(position)).getName());
		if (position == oldPosition) {
			leftLine.setBackgroundColor(context.getResources().getColor(
					R.color.red));
			view.setBackgroundColor(Color.WHITE);
			tv.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			leftLine.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
			view.setBackgroundColor(context.getResources().getColor(
					R.color.gray));
			tv.setTextColor(context.getResources().getColor(R.color.font_black));
		}
		return view;
	}
}
