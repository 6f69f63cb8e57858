/*
 * Renders order-confirmation entries as one row per merchant, with its name, its freight and a
 * nested ListView of the order's items. It uses the same iterm_post_order layout and view ids as
 * PostOrderAdapter, but the nested list is fed by ShowGoodsAdapter2016 from getItems(). The nested
 * list's adapter is replaced on every bind, and Utility.setListViewHeightBasedOnChildren is then
 * called on it.
 */
package com.zalvotor.account_android_client.ui.adapter.shop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.info.OrderConfirmReturn;
import com.zalvotor.account_android_client.info.OrderGoodItem;
import com.zalvotor.account_android_client.util.Utility;

import java.util.List;

public class PostOrderAdapter2016 extends BaseAdapter {

	private Context context;
	private List<OrderConfirmReturn> adapterOrdersInfos;

	public PostOrderAdapter2016(Context context,
			List<OrderConfirmReturn> adapterOrdersInfos) {
		this.context = context;
		this.adapterOrdersInfos = adapterOrdersInfos;
	}

	@Override
	public int getCount() {

		return adapterOrdersInfos.size();
	}

	@Override
	public Object getItem(int position) {

		return adapterOrdersInfos.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {

			convertView = View.inflate(context, R.layout.iterm_post_order, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_merchant = (TextView) convertView
					.findViewById(R.id.tv_mechant_item_post_order);
			viewHolder.tv_trans_fee = (TextView) convertView
					.findViewById(R.id.tv_post_order_trans_fee);
			viewHolder.ll = (ListView) convertView
					.findViewById(R.id.lv_post_order_goods);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		OrderConfirmReturn ordersInfo = adapterOrdersInfos.get(position);
		viewHolder.tv_merchant.setText(ordersInfo.getMerchantName() + " >");
		viewHolder.tv_merchant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		// The freight is appended as returned, so a freight of 12 gives 运费:¥12; no formatting is
		// applied.
		viewHolder.tv_trans_fee.setText("运费:¥" + ordersInfo.getFreight());
		List<OrderGoodItem> goodsList = ordersInfo.getItems();
		// A new adapter per bind keeps a recycled row from showing a previous order's items.
		ShowGoodsAdapter2016 goodsAdapter = new ShowGoodsAdapter2016(context,
				goodsList, viewHolder.ll);
		viewHolder.ll.setAdapter(goodsAdapter);
		Utility.setListViewHeightBasedOnChildren(viewHolder.ll);
		return convertView;
	}

	public class ViewHolder {
		private TextView tv_merchant, tv_trans_fee;
		private ListView ll;
	}
}
