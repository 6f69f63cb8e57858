/*
 * Shows each string in a row inflated from item_auto; getView does not use the layout id given to
 * the constructor.
 */
package com.zalvotor.account_android_client.ui.adapter.vpurse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;

import java.util.List;

/**
 * The rows are those that ArrayAdapter holds, so the auto-complete field's filter picks what is
 * shown.
 */
public class MyArrayAdapter extends ArrayAdapter
{
	public MyArrayAdapter(Context context, int resource,
			List<String> objects)
	{
		super(context, resource, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
			
			// Inflates only when no recycled row is offered; the text is set on every call, so a
			// reused row shows the current item.
			if (convertView==null)
			{  	
				convertView = View.inflate(getContext(),R.layout.item_auto, null);
			}
			
			TextView tv = (TextView)convertView.findViewById(R.id.tv_item_auto_phone);
			tv.setText((String) getItem(position));
			
		return convertView;
	}
}
