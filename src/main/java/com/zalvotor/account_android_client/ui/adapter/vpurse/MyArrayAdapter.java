package com.zalvotor.account_android_client.ui.adapter.vpurse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;

import java.util.List;

/**
 * The row count is fixed when the adapter is built; later changes to the list are not counted, and
 * a shorter list makes getView read past its end.
 */
public class MyArrayAdapter extends ArrayAdapter
{
	private List<String> phones ;
	
	private int phoneSize  ;

	public MyArrayAdapter(Context context, int resource,
			List<String> objects)
	{
		super(context, resource, objects);
		this.phones = objects;
		this.phoneSize = objects.size();
	}
	
	@Override
	public int getCount()
	{
		return phoneSize ;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
			
			if (convertView==null)
			{  	
				convertView = View.inflate(getContext(),R.layout.item_auto, null);
			}
			
			TextView tv = (TextView)convertView.findViewById(R.id.tv_item_auto_phone);
			tv.setText(phones.get(position));
			
		return convertView;
	}
}
