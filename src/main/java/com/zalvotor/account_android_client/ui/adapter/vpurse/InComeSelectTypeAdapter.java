/*
 * Renders selectable type options, each a HashMap whose Text entry becomes a button's label and
 * whose Value entry becomes its tag. The row at the position last passed to setSeclection gets the
 * selected background, and every other row gets the normal one.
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
 * 类型选择的适配器
 */
public class InComeSelectTypeAdapter extends BaseInfoAdapter<HashMap<String, Object>> {
	/**
	 * -1 means no selection, since no row position can equal it.
	 */
	private int clickTemp = -1;
	Context context;
	
	public InComeSelectTypeAdapter(Context context,List<HashMap<String, Object>> list, int resource) {
		super(context, list, resource);
		this.context = context;
	}

	/**
	 * Only records the position; a row's background changes the next time dealView rebinds it.
	 */
	public void setSeclection(int position) {
		clickTemp = position;
	}
	
	@Override
	public View dealView(Context context, List<HashMap<String, Object>> list, int resource, int position, View convertView) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(resource,null);
			holder.initView(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Both branches set a background, so a recycled button never keeps the highlight of
		// another position.
		if (clickTemp == position) {
			holder.btn_ItemSelect.setBackgroundResource(R.drawable.list_condition_selected);
		} else {
			holder.btn_ItemSelect.setBackgroundResource(R.drawable.list_condition_nor);
		}
		// The Value entry travels on the button tag so a click handler can read it without the
		// map; the Text entry is cast to String and must be one.
		holder.btn_ItemSelect.setTag(list.get(position).get("Value"));
		holder.btn_ItemSelect.setText((String)list.get(position).get("Text"));
		
		return convertView;
	}
	
	
	/** ViewHolder机制 */
	private class ViewHolder {

		private Button btn_ItemSelect;

		private void initView(View v) {
			btn_ItemSelect = (Button) v.findViewById(R.id.btn_ItemSelect);
		}
	}
}
