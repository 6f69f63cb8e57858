/*
 * Shows a list of second-level categories where each row has the category name above a
 * non-scrolling grid of that category's third-level children. Tapping a grid cell starts
 * GoodsListActivity with an empty keyword and that child's ID as cat_id. Rows reuse their inflated
 * views through ViewHolder, but every bind builds a new GridViewAdapter and a new click listener
 * for the row it now shows.
 */
package com.zalvotor.account_android_client.ui.adapter.shop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.component.NoScrollGridView;
import com.zalvotor.account_android_client.info.ClassFicationInfo;
import com.zalvotor.account_android_client.ui.activity.shop.GoodsListActivity;

import java.util.List;

public class ListViewJumpGridViewAdapater extends BaseAdapter{
	private Context context;
	/**
	 * Held as given, not copied. getCount, getItem and getView all read it directly, so its size
	 * must match what the list view last saw.
	 */
	private List<ClassFicationInfo.SecondClass> secondClasses;
	
	public ListViewJumpGridViewAdapater(Context context,List<ClassFicationInfo.SecondClass> secondClasses){
		this.context=context;
		this.secondClasses=secondClasses;
	}

	
	public List<ClassFicationInfo.SecondClass> getSecondClasses() {
		return secondClasses;
	}


	/**
	 * Only swaps the reference; the list view shows the new list after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setSecondClasses(List<ClassFicationInfo.SecondClass> secondClasses) {
		this.secondClasses = secondClasses;
	}


	@Override
	public int getCount() {
		return secondClasses.size();
	}

	@Override
	public Object getItem(int position) {
		return secondClasses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// A new row is inflated once and its two child views are cached in its tag; a recycled row
		// takes them back from getTag.
		if(convertView==null){
			convertView=View.inflate(context, R.layout.classification_right_iterm, null);
			holder=new ViewHolder();
			holder.tv_right_classification=(TextView) convertView.findViewById(R.id.tv_right_classification);
			holder.gridView=(NoScrollGridView) convertView.findViewById(R.id.gv_classification_classification);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.gridView.setCacheColorHint(0);//Gridview点击按钮后，背景色黑色闪动消除
		final List<ClassFicationInfo.ThirdClass> gridList;
		ClassFicationInfo.SecondClass rightClasses=secondClasses.get(position);
		holder.tv_right_classification.setText(rightClasses.getName());
		// gridList is final so the click listener below reads this row's children, not the
		// children of whatever row the recycled view shows later.
		gridList= rightClasses.getChildren();
		GridViewAdapter adapter=new GridViewAdapter(context,gridList,holder.gridView);
		holder.gridView.setAdapter(adapter);
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Here position is the grid cell index and hides the outer row position; it
				// indexes gridList.
				ClassFicationInfo.ThirdClass classlf=gridList.get(position);
				Intent intent=new Intent(context,GoodsListActivity.class);
				intent.putExtra("keyword", "");
				intent.putExtra("cat_id", classlf.getID());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	public class ViewHolder{
		TextView tv_right_classification;
		NoScrollGridView gridView;
		
	}
	

}
