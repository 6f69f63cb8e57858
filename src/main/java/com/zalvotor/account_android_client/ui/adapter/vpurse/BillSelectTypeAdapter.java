/*
 * Shows point-type filter options as buttons, one per map, binding through BaseInfoAdapter's
 * dealView with a cached ViewHolder. The index set by setSeclection gets the selected background,
 * and the label comes from "Text". The button tag is the map's "Value" object itself, unchanged.
 */
package com.zalvotor.account_android_client.ui.adapter.vpurse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.ui.adapter.base.BaseInfoAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 账单筛选积分类别列表适配器
 */
public class BillSelectTypeAdapter extends BaseInfoAdapter<HashMap<String, Object>> {
	Context context;
	/**
	 * The value -1 means nothing is selected. setSeclection only stores the index, and backgrounds
	 * change when rows are next bound.
	 */
	private int clickTemp=-1;
	public BillSelectTypeAdapter(Context context,List<HashMap<String, Object>> list,
			int layoutId) {
		super(context,  list, layoutId);
		this.context=context;
	}
	
	public void setSeclection(int position){
		clickTemp=position;
	}

	@Override
	public View dealView(Context context, List<HashMap<String, Object>> list,
			int resId, int index, View convertView) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(resId, null);
			vh.initView(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Setting both backgrounds explicitly keeps recycled buttons from showing an earlier
		// selection.
		if(clickTemp==index){
			vh.btn_ItemSelect.setBackgroundResource(R.drawable.list_condition_selected);//选择后
		}
		else{
			vh.btn_ItemSelect.setBackgroundResource(R.drawable.list_condition_nor);//初始状态
		}
		// A map without a "Value" key leaves the button with a null tag.
		vh.btn_ItemSelect.setTag(list.get(index).get("Value"));
		vh.btn_ItemSelect.setText((String) list.get(index).get("Text"));
		
			return convertView;
	}

	private class ViewHolder {
		private Button btn_ItemSelect;
		private void initView(View v) {
			btn_ItemSelect = (Button) v.findViewById(R.id.btn_ItemSelect);
		}
	}

}
