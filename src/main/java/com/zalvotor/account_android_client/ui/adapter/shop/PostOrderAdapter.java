/*
 * Shows one row per order, each with the merchant name, a fixed freight note and a nested ListView
 * of that order's goods. Every bind builds a fresh ShowGoodsAdapter for the nested list, passes it
 * the order's transaction id, and then runs Utility.setListViewHeightBasedOnChildren on the nested
 * list. Tapping the merchant name opens ShoperMainActivity with the merchant id in the shoperID
 * extra.
 */
package com.zalvotor.account_android_client.ui.adapter.shop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.info.BaseGoodInfo;
import com.zalvotor.account_android_client.info.OrdersInfo;
import com.zalvotor.account_android_client.ui.activity.shop.ShoperMainActivity;
import com.zalvotor.account_android_client.util.Utility;

import java.util.List;

public class PostOrderAdapter extends BaseAdapter {

	private Context context;
	private List<OrdersInfo> adapterOrdersInfos;

	public PostOrderAdapter(Context context,
			List<OrdersInfo> adapterOrdersInfos) {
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

		// Declared final so the click listener below can capture it; each bind installs a new
		// listener, so a recycled row always opens the merchant of its current order.
		final OrdersInfo ordersInfo = adapterOrdersInfos.get(position);
		viewHolder.tv_merchant.setText(ordersInfo.getMechantName() + " >");
		viewHolder.tv_merchant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ShoperMainActivity.class);
				intent.putExtra("shoperID", ordersInfo.getMechantId());
				context.startActivity(intent);
			}
		});
		// The same text is shown for every order; no fee value from the order is read.
		viewHolder.tv_trans_fee.setText("不包含运费 ");
		List<BaseGoodInfo> goodsList = ordersInfo.getOrder_goods();
		ShowGoodsAdapter goodsAdapter = new ShowGoodsAdapter(context,
				goodsList, viewHolder.ll);
		goodsAdapter.setOrderId(ordersInfo.getOrder_trans_id());
		viewHolder.ll.setAdapter(goodsAdapter);
		// Runs after setAdapter so it works on the adapter just installed rather than the one left
		// from a recycled row.
		Utility.setListViewHeightBasedOnChildren(viewHolder.ll);
		return convertView;
	}

	public class ViewHolder {
		private TextView tv_merchant, tv_trans_fee;
		private ListView ll;
	}
}
