/*
 * Feeds a list of finance products into list rows, one row per bean in the supplied list, which
 * the adapter holds by reference. getView inflates item_finace_product only when no row is offered
 * for reuse, caches its widgets in a ViewHolder stored as the view tag, then fills name, rate,
 * term, starting amount, total, residue and a computed sold percentage. Each row's buy button
 * calls back into the hosting FinaceProductsActivity with the row position, so the context passed
 * in must be that activity.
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
import com.zalvotor.account_android_client.bean.FinaceProductBean;
import com.zalvotor.account_android_client.ui.activity.vpurse.FinaceProductsActivity;

import java.math.BigDecimal;
import java.util.List;

public class FinaceProductAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the caller's later changes are what getCount and getView read; a null
	 * list makes getCount throw.
	 */
	private List<FinaceProductBean> list = null;

	public FinaceProductAdapter(Context context, List<FinaceProductBean> list) {
		this.context = context;
		this.list = list;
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
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_finace_product, null);
			holder.btn_bought = (Button) convertView
					.findViewById(R.id.btn_item_finace_product);
			holder.tv_finace_name = (TextView) convertView
					.findViewById(R.id.tv_finace_name_item_finace_product);
			holder.tv_rate = (TextView) convertView
					.findViewById(R.id.tv_finace_rate_item_finace_product);
			holder.tv_deadline = (TextView) convertView
					.findViewById(R.id.tv_dead_line_item_finace_product);
			holder.tv_reSale_cash = (TextView) convertView
					.findViewById(R.id.tv_pre_cash_item_finace_product);
			holder.tv_cash = (TextView) convertView
					.findViewById(R.id.tv_cash_item_finace_product);
			holder.tv_remain_cash = (TextView) convertView
					.findViewById(R.id.tv_remain_cash_item_finace_product);
			holder.tv_saled_rate = (TextView) convertView
					.findViewById(R.id.tv_saled_rate_item_finace_product);
			// The tag is what the else branch reads back on reuse; without it the cast there would
			// get null.
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// Bound on every call so a recycled row buys its current product
		holder.btn_bought.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((FinaceProductsActivity) context).doBuyFinace(position);
			}
		});
		FinaceProductBean finaceProductBean = list.get(position);
		holder.tv_finace_name.setText(finaceProductBean.getName());
		holder.tv_rate.setText(finaceProductBean.getRate()+"%");
		holder.tv_deadline.setText(finaceProductBean.getDeadLine()+"天");
		holder.tv_reSale_cash.setText(finaceProductBean.getStartCash()+"元");
		holder.tv_cash.setText(finaceProductBean.getAllCash()+"元");
		holder.tv_remain_cash.setText(finaceProductBean.getResidue()+"元");
		// sold share = (all - residue) / all
		double allCash = Double.parseDouble(finaceProductBean.getAllCash());
		// Total and residue arrive as strings and must parse as numbers, or parseDouble throws.
		double blocked = allCash-Double.parseDouble(finaceProductBean.getResidue());
		double saledRate = blocked/allCash;
		BigDecimal big=new BigDecimal(100*saledRate);
		// setScale(2, 4) rounds half up to two decimals, and doubleValue then drops trailing
		// zeros: a total of 10000 with a residue of 2500 gives 7500 / 10000 = 0.75, then 75.00,
		// then the text 75.0%.
		String bigdec = big.setScale(2,4).doubleValue()+"%";
		holder.tv_saled_rate.setText(bigdec);
		return convertView;
	}

	/**
	 * Caches the row's widgets so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	private class ViewHolder {
		private Button btn_bought;
		private TextView tv_finace_name;
		private TextView tv_rate;
		private TextView tv_deadline;
		private TextView tv_reSale_cash;
		private TextView tv_cash;
		private TextView tv_remain_cash;
		private TextView tv_saled_rate;
	}

	/**
	 * Used to inflate rows and cast to FinaceProductsActivity in the buy click handler.
	 */
	private Context context;

}
