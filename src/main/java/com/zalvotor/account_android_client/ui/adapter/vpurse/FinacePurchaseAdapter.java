/*
 * Shows a user's finance purchases as list rows, each drawn from one bean of the held list.
 * getView reuses rows through a tagged ViewHolder, picks the button label, status text and
 * remaining days from the bean's state code, then fills the state-independent fields (name, rate,
 * term, amount, income, purchase date). Only rows in state 100 get an enabled redeem button.
 * Clicking it records the row in editIndex and asks the hosting FinacePurchaseActivity to show its
 * popup, and the activity can read the chosen row back through getEditIndex.
 */
package com.zalvotor.account_android_client.ui.adapter.vpurse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.FinacePurchaseBean;
import com.zalvotor.account_android_client.ui.activity.vpurse.FinacePurchaseActivity;
import com.zalvotor.account_android_client.util.UtcUtil;

import java.util.List;

public class FinacePurchaseAdapter extends BaseAdapter {
	private List<FinacePurchaseBean> list;

	/**
	 * Position of the last row whose redeem button was clicked; it holds 0 until the first click
	 * sets it.
	 */
	private int editIndex;

	public int getEditIndex() {
		return editIndex;
	}

	public void setEditIndex(int editIndex) {
		this.editIndex = editIndex;
	}

	public FinacePurchaseAdapter(Context context, List<FinacePurchaseBean> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_finace_purchase, null);
			holder.btn_biught_state = (Button) convertView
					.findViewById(R.id.btn_item_finace_purchase);
			holder.tv_finace_name = (TextView) convertView
					.findViewById(R.id.tv_name_item_finace_purchase);
			holder.tv_rate = (TextView) convertView
					.findViewById(R.id.tv_rate_item_finace_purchase);
			holder.tv_deadline = (TextView) convertView
					.findViewById(R.id.tv_deadline_item_finace_purchase);
			holder.tv_remain_date = (TextView) convertView
					.findViewById(R.id.tv_remain_days_item_finace_purchase);
			holder.tv_bought_cash = (TextView) convertView
					.findViewById(R.id.tv_cash_item_finace_purchase);
			holder.tv_income_cash = (TextView) convertView
					.findViewById(R.id.tv_income_item_finace_purchase);
			holder.tv_bought_date = (TextView) convertView
					.findViewById(R.id.tv_date_item_finace_purchase);
			holder.tv_income_state = (TextView) convertView
					.findViewById(R.id.tv_income_state_item_finace_purchase);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			// 解析出动态数据
			FinacePurchaseBean finacePurchaseBean = list.get(position);
			String state = finacePurchaseBean.getIncmoeState();
			// Disabled first so that only the state-100 branch turns it back on; in any other
			// state a recycled row cannot fire a listener left from an earlier position.
			holder.btn_biught_state.setEnabled(false);
			// -100 marks a cancelled purchase: the button and the status both read 已取消, and the
			// remaining-days cell is cleared.
			if ("-100".equals(state)) {
				holder.btn_biught_state.setText("已取消");
				holder.tv_income_state.setText("已取消");
				holder.tv_remain_date.setText("");
			} else if ("100".equals(state)) {
				int temp ;
				holder.btn_biught_state.setText("赎回");
				holder.tv_income_state.setText("收益中");
				holder.tv_income_state.setTextColor(context.getResources()
						.getColor(R.color.red));
				// remaining days = deadline - days since purchase
				temp = Integer.parseInt(finacePurchaseBean.getDeadLine())- UtcUtil.daysBetween(UtcUtil.StrToDateNOTime(finacePurchaseBean.getBoughtDate())) ;
				holder.tv_remain_date.setText(temp+"天");
				holder.btn_biught_state.setEnabled(true);
				// The listener is attached only in this branch, and it captures position so the
				// popup acts on this row.
				holder.btn_biught_state.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Stored before showMyPop so the activity finds the right row when the
						// popup is handled.
						setEditIndex(position);
						((FinacePurchaseActivity) context).showMyPop();
					}
				});
			} else if ("200".equals(state)) {
				// 200 (expired) and 300 (redeemed) both pin the remaining days to 0天 and leave the
				// button disabled.
				holder.btn_biught_state.setText("已到期");
				holder.tv_income_state.setText("已到期");
				holder.tv_remain_date.setText("0天");
			}else if ("300".equals(state)) {
				holder.btn_biught_state.setText("已赎回");
				holder.tv_income_state.setText("已赎回");
				holder.tv_remain_date.setText("0天");
			}
			// These fields do not depend on state and are rewritten for every row.
			holder.tv_finace_name.setText(finacePurchaseBean.getName());
			holder.tv_rate.setText(finacePurchaseBean.getRate()+"%");
			holder.tv_deadline.setText(finacePurchaseBean.getDeadLine()+"天");
			holder.tv_bought_cash.setText(finacePurchaseBean.getBoughtCash()+"元");
			holder.tv_income_cash.setText(finacePurchaseBean.getIncome()+"元");
			holder.tv_bought_date.setText(finacePurchaseBean.getBoughtDate());
		return convertView;
	}

	/**
	 * Widget cache stored as the row's tag, one instance per inflated row.
	 */
	private class ViewHolder {
		private Button btn_biught_state;
		private TextView tv_finace_name;
		private TextView tv_rate;
		private TextView tv_deadline;
		private TextView tv_bought_cash;
		private TextView tv_remain_date;
		private TextView tv_income_cash;
		private TextView tv_bought_date;
		private TextView tv_income_state;
	}

	/**
	 * Inflates rows, looks up colors and is cast to FinacePurchaseActivity on redeem clicks.
	 */
	private Context context;

}
