/*
 * Binds account records to bill rows showing weekday, date, points, coins and a remark. dealView
 * reuses rows through a tagged ViewHolder, reads the bean through getItem, and formats amounts
 * with Utils.FormatMenoy. The row whose position equals the one passed to setSeclection shows its
 * remark in full. Every other row truncates the remark to one line with an ellipsis at the end.
 */
package com.zalvotor.account_android_client.ui.adapter.vpurse;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.RecordsDetail;
import com.zalvotor.account_android_client.ui.adapter.base.BaseInfoAdapter;
import com.zalvotor.account_android_client.util.DateFormatTool;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.util.List;

/**
 * 收支账单列表的适配器
 */
public class IncomeListAdapter extends BaseInfoAdapter<RecordsDetail> {
	/**
	 * -1 means no row is expanded.
	 */
	private int clickTemp = -1;
	Context context;

	public IncomeListAdapter(Context context,
			List<RecordsDetail> list, int resource) {
		super(context, list, resource);
		this.context = context;
	}

	public void setSeclection(int position) {
		clickTemp = position;
	}

	@Override
	public View dealView(Context context,
			List<RecordsDetail> list, int resource,
			int position, View convertView) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(resource, null);
			holder.initView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RecordsDetail bean = (RecordsDetail) getItem(position);
		// Both branches set the line mode and the ellipsis together, so a recycled row never keeps
		// another position's expanded state.
		if (clickTemp == position) {
			holder.tv_desc.setSingleLine(false);
			holder.tv_desc.setEllipsize(null);
		} else {
			holder.tv_desc.setSingleLine(true);
			holder.tv_desc.setEllipsize(TextUtils.TruncateAt.END);
		}

		// The date cells are filled only when a trade time is present; otherwise they keep
		// whatever the view last held.
		if (!StringUtil.isEmpty(bean.getTradeTime())) {
			String nowTime = DateFormatTool.getChinaTime(bean.getTradeTime());
			// The converted string must have at least ten characters, since the first ten are
			// shown as the date and characters 8 to 9 are taken as the day.
			String yearMonthDay = nowTime.substring(0,10);
			String day = nowTime.substring(8, 10);
			// day only decides whether a weekday is shown; dayForWeek works from the raw trade
			// time, and any exception it throws is printed, leaving tv_day unchanged.
			try {
				holder.tv_day.setText(StringUtil.isEmpty(day)?"":DateFormatTool.dayForWeek(bean.getTradeTime()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			holder.tv_time.setText(StringUtil.isEmptyToString(yearMonthDay));
		}
		
		// Positive points get an explicit plus sign; zero and negative values are shown exactly as
		// FormatMenoy returns them.
		if(bean.getAmount().getVPoints()>0){
			holder.tv_jifen.setText("+"+Utils.FormatMenoy(bean.getAmount().getVPoints())+"V积分");
		}else{
			holder.tv_jifen.setText(Utils.FormatMenoy(bean.getAmount().getVPoints())+"V积分");
		}
		
		// Negative coin amounts are shown in red, and zero or positive amounts in itembill_color2.
		if(bean.getAmount().getVCoins()<0){
			holder.tv_vmoney.setTextColor(context.getResources().getColor(R.color.red));
		}else{
			holder.tv_vmoney.setTextColor(context.getResources().getColor(R.color.itembill_color2));
		}
		holder.tv_vmoney.setText(Utils.FormatMenoy(bean.getAmount().getVCoins())+"V币");
		
		holder.tv_desc.setText(StringUtil.isEmptyToString(bean.getRemark()));

		return convertView;
	}

	/** ViewHolder机制 */
	private class ViewHolder {
		private TextView tv_day;
		private TextView tv_vmoney;
		private TextView tv_jifen;
		private TextView tv_desc;
		private TextView tv_time;

		/**
		 * Looks up the five views once per inflated row.
		 */
		private void initView(View v) {
			tv_day = (TextView) v.findViewById(R.id.tv_day);
			tv_vmoney = (TextView) v.findViewById(R.id.tv_vmoney);
			tv_jifen = (TextView) v.findViewById(R.id.tv_jifen);
			tv_desc = (TextView) v.findViewById(R.id.tv_desc);
			tv_time = (TextView) v.findViewById(R.id.tv_time);
		}
	}
}
