/*
 * Binds bank entries to rows through BaseInfoAdapter's dealView, caching each row's icon and two
 * text views in a ViewHolder stored as the view tag. One row can be marked with setSeclection.
 * That call only stores the index, and the red text appears the next time rows are bound.
 */
package com.zalvotor.account_android_client.ui.adapter.vpurse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.BankBean;
import com.zalvotor.account_android_client.ui.adapter.base.BaseInfoAdapter;

import java.util.List;

/**
 * 银行适配器
 */
@SuppressLint("ResourceAsColor")
public class BankAdapter extends BaseInfoAdapter<BankBean> {
	/**
	 * The value -1 means no row is highlighted, because no index equals it.
	 */
	private int clickTemp = -1;

	public BankAdapter(Context context, List<BankBean> list, int layoutId) {
		super(context, list, layoutId);
	}
	
	public void setSeclection(int position) {
		clickTemp = position;
	}

	@Override
	public View dealView(Context context, List<BankBean> list, int resId,
			int index, View convertView) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(resId, null);
			vh.initView(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Both branches set the color, so a recycled row that was highlighted gets the normal
		// color back. For example, after setSeclection(2) only index 2 is drawn in hit_red.
		if(clickTemp == index){
			vh.tv_bank.setTextColor(context.getResources().getColor(R.color.hit_red));
		}
		else{
			vh.tv_bank.setTextColor(context.getResources().getColor(R.color.base_text_color));
		}
		BankBean bean = list.get(index);
		// The icon comes from a resource id held on the bean, not from a URL.
		vh.iv_bank_icon.setImageResource(bean.getResId());
		vh.tv_bank.setText(bean.getBankName());
		vh.tv_desc.setText(bean.getDesc());
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_bank_icon;
		private TextView tv_bank;
		private TextView tv_desc;

		private void initView(View v) {
			iv_bank_icon = (ImageView) v.findViewById(R.id.iv_bank_icon);
			tv_bank = (TextView) v.findViewById(R.id.tv_bank);
			tv_desc = (TextView) v.findViewById(R.id.tv_desc);
		}
	}
}
