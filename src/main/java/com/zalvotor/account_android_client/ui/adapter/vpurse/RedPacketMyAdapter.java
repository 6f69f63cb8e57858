/*
 * Lists the user's own red packet history, one row per RedHisItem with type text, amount and open
 * time. getView inflates only when no row is recycled, then findView points the shared view fields
 * at the row before setData fills them. Amounts are formatted by Utils.getDoubleString and times
 * by Utils.getChinaTime.
 */
package com.zalvotor.account_android_client.ui.adapter.vpurse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.RedHisItem;
import com.zalvotor.account_android_client.util.Utils;

import java.util.List;

/**
 * 我的红包
 *
 */
public class RedPacketMyAdapter extends BaseAdapter 
{
	private Context context;
	private RedHisItem redHisItem;
	private TextView tv_item_red_my_type;
	private TextView tv_item_red_my_money;
	private TextView tv_item_red_my_openTime;
	private TextView tv_item_red_my_point;
	private List<RedHisItem> msgList ;
	
	public RedPacketMyAdapter(Context context,List<RedHisItem> msgList)
	{
		this.context=context;
		this.msgList=msgList;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null)
		{
			convertView=LayoutInflater.from(context).inflate(R.layout.item_redpacket_my,null);
		}
		// The fields are overwritten for each row, so lookup and fill must happen together on the
		// same view.
		redHisItem=msgList.get(position);
		
		findView(convertView);
		
		setData(redHisItem);

		return convertView;
	}
	
	/**
	 * 设置数据
	 * @param item 
	 */
	private void setData(RedHisItem item)
	{
		// All three texts are set on every call, so a recycled row never keeps values from an
		// earlier item.
		tv_item_red_my_type.setText(item.getTypeDisplay());
		tv_item_red_my_money.setText(Utils.getDoubleString(item.getAmount())+"");
		String time=Utils.getChinaTime(item.getOpenTime());
		tv_item_red_my_openTime.setText(time+"");
	}
	
	/**
	 * 加载控件
	 * @param convertView
	 */
	private void findView(View convertView) 
	{
		tv_item_red_my_type = (TextView) convertView.findViewById(R.id.tv_item_red_my_type);
		tv_item_red_my_money = (TextView) convertView.findViewById(R.id.tv_item_red_my_money);
		tv_item_red_my_openTime = (TextView) convertView.findViewById(R.id.tv_item_red_my_openTime);
		tv_item_red_my_point = (TextView) convertView.findViewById(R.id.tv_item_red_my_point);
	}

	
}
