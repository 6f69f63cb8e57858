/*
 * Shows the fans list. Each row gets a masked name, the phone number, the creation time and an
 * avatar loaded through ImageLoaderTool. Depending on the user's role and the fan's VVIP flag, it
 * may also show a VVIP badge and an achievement figure. The role is read once from the stored
 * config key userRole when the adapter is created, so a role change only shows in a new adapter.
 * Rows reuse a ViewHolder kept in the view tag.
 */
package com.zalvotor.account_android_client.ui.adapter.vpurse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.FansDetailBeanData;
import com.zalvotor.account_android_client.component.CircularImage;
import com.zalvotor.account_android_client.ui.adapter.base.BaseInfoAdapter;
import com.zalvotor.account_android_client.util.ImageLoaderTool;
import com.zalvotor.account_android_client.util.Utils;

import java.util.List;

/**
 * 粉丝列表适配器
 */
public class FansAdapter extends BaseInfoAdapter<FansDetailBeanData> {

	private List<FansDetailBeanData> list;

	private Context context;

	private String isVip;

	public FansAdapter(final Context context, List<FansDetailBeanData> list,
			int layoutId) {
		super(context, list, layoutId);
		// Defaults to "0" when unset. It is parsed as an int on every bind, so a non-numeric value
		// throws NumberFormatException.
		isVip = Utils.getConfigValue(context, "userRole", "0");

		this.list = list;
		this.context = context;

	}

	@Override
	public View dealView(Context context, List<FansDetailBeanData> list,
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
		FansDetailBeanData beanData = list.get(index);
		String name_str = beanData.getName();
		// Only the first character is shown, so "Abc" becomes "A**". For a null or empty name the
		// text is not set, and a recycled row keeps the name it showed before.
		if (name_str != null && !"".equals(name_str)) {
			char first_char = beanData.getName().toCharArray()[0];
			vh.tv_name.setText(first_char + "**");
		}

		// Any "·" in the number is shown as "*". The number must not be null.
		vh.tv_phone.setText("TEL:"
				+ beanData.getCellPhoneNumber().replace("·", "*"));
		vh.tv_create_time.setText(getTime(beanData.getCreateTime()));

		// Each branch sets all three views' visibility, so recycled rows are fully reset. For
		// roles other than 1 the phone is always shown, and VVIP fans also get the badge and
		// achievement. For role 1 the phone and achievement are hidden, and only the badge follows
		// the VVIP flag.
		if (Integer.parseInt(isVip) != 1) { // userRole不为1
			if (beanData.isIsVVIP()) {// 如果是VVIP
				vh.iv_isVVip.setVisibility(View.VISIBLE);
				vh.tv_phone.setVisibility(View.VISIBLE);
				vh.tv_yeji.setVisibility(View.VISIBLE);
				// A zero achievement is written out explicitly as "  0"; other values follow two
				// leading spaces.
				if (beanData.getAchievement() == 0) {
					vh.tv_yeji.setText("  0");
				} else {
					vh.tv_yeji.setText("  " + beanData.getAchievement());
				}
			} else {
				vh.iv_isVVip.setVisibility(View.GONE);
				vh.tv_phone.setVisibility(View.VISIBLE);
				vh.tv_yeji.setVisibility(View.GONE);
			}

		} else { // userRole为1
			if (beanData.isIsVVIP()) {// 如果是VVIP
				vh.iv_isVVip.setVisibility(View.VISIBLE);
				vh.tv_phone.setVisibility(View.GONE);
				vh.tv_yeji.setVisibility(View.GONE);
			} else {
				vh.iv_isVVip.setVisibility(View.GONE);
				vh.tv_phone.setVisibility(View.GONE);
				vh.tv_yeji.setVisibility(View.GONE);
			}
		}

		ImageLoaderTool.LoadDSrcImg(context, beanData.getLogo(),
				vh.ci_header);
		return convertView;
	}

	/**
	 * Turns an ISO-style timestamp into "date time" by splitting on "T" and cutting the time at
	 * its first ".". For example, "<date>T10:20:30.456" becomes "<date> 10:20:30". Without a "T",
	 * first[1] throws ArrayIndexOutOfBoundsException. Without a fraction, the time is kept whole.
	 */
	private String getTime(String createTime) {
		String[] first = createTime.split("T");
		String[] second = first[1].split("\\.");
		return first[0] + " " + second[0];
	}

	private class ViewHolder {
		private TextView tv_name;
		private TextView tv_phone;
		private CircularImage ci_header;
		private TextView tv_yeji;
		private TextView tv_create_time;
		private ImageView iv_isVVip;

		private void initView(View v) {
			tv_phone = (TextView) v.findViewById(R.id.tv_phone_fans_list);
			tv_name = (TextView) v.findViewById(R.id.tv_name_fans_list);
			ci_header = (CircularImage) v
					.findViewById(R.id.ci_header_fans_list);
			tv_yeji = (TextView) v.findViewById(R.id.tv_yeji_fans_list);
			tv_create_time = (TextView) v.findViewById(R.id.tv_time_fans_list);
			iv_isVVip = (ImageView) v
					.findViewById(R.id.iv_is_vvip_item_fans_list);
		}
	}

}
