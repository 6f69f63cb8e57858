/*
 * No-op holder base whose binding methods subclasses override.
 */
package com.zalvotor.account_android_client.ui.adapter.base;

import android.view.View;

public class BaseHolder{
	
	
    public void initView(View convertView){
    	
		
	}
	
	public void setValue(String[] item) {
		
	}
	
}
