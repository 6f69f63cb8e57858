/*
 * Lists the users who opened a red packet, one row each with avatar, name, formatted open time and
 * amount. getView inflates a row only when none is recycled, then findView points the adapter's
 * shared view fields at that row and setData fills them from the row's User. Avatars load through
 * ImageLoaderTool and times are formatted by DateFormatTool.getChinaTime.
 */
package com.zalvotor.account_android_client.ui.adapter.vpurse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.User;
import com.zalvotor.account_android_client.component.CircularImage;
import com.zalvotor.account_android_client.util.DateFormatTool;
import com.zalvotor.account_android_client.util.ImageLoaderTool;

import java.util.List;

/**
 * 红包领取详情
 *
 */
public class RedPacketDetailAdapter extends BaseAdapter 
{
	
	private Context context;
	private User user;
	private CircularImage iv_red_user_logo;
	private TextView iv_red_user_name;
	private TextView iv_red_user_openTime;
	private TextView iv_red_user_amount;
	private List<User> msgList ;
	
	public RedPacketDetailAdapter(Context context,List<User> msgList)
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
			convertView=LayoutInflater.from(context).inflate(R.layout.item_redpacket_detail,null);
		}
		// The view fields and user are shared by all rows, so findView must run on this row's view
		// before setData writes to them.
		user=msgList.get(position);

		findView(convertView);
		
		setData(user);

		return convertView;
	}
	
	/**
	 * 设置数据
	 * @param item 
	 */
	private void setData(User item)
	{
		// Appending "" turns each value into text; Java string concatenation shows a null value as
		// the word null.
		ImageLoaderTool.LoadDSrcImg(context, item.getLogo()+"", iv_red_user_logo);
		iv_red_user_name.setText(item.getName()+"");
		String time=DateFormatTool.getChinaTime(item.getOpenTime()+"");
		iv_red_user_openTime.setText(time+"");
		iv_red_user_amount.setText(item.getAmount()+"");
	}
	
	/**
	 * 加载控件
	 * @param convertView
	 */
	private void findView(View convertView) 
	{
		iv_red_user_logo = (CircularImage) convertView.findViewById(R.id.iv_red_user_logo);
		iv_red_user_name = (TextView) convertView.findViewById(R.id.iv_red_user_name);
		iv_red_user_openTime = (TextView) convertView.findViewById(R.id.iv_red_user_openTime);
		iv_red_user_amount = (TextView) convertView.findViewById(R.id.iv_red_user_amount);
	}

	
}
