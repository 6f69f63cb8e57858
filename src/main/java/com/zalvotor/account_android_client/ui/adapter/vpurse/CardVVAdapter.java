/*
 * Shows a list of cards, each row offering refund, cash-out and cash-out detail actions. These
 * start RefundsActivity, CashingActivity or CashingDetailActivity, passing the card's data as
 * intent extras. A single isCanUse flag, fixed at construction, decides for every row which top
 * image and which button group is shown. Rows reuse a MyHolder kept in the view tag. New click
 * listeners that capture the row position are attached on each bind, so a recycled row acts on the
 * card it currently shows.
 */
package com.zalvotor.account_android_client.ui.adapter.vpurse;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.VcardBean;
import com.zalvotor.account_android_client.ui.activity.vpurse.CashingActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.CashingDetailActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.RefundsActivity;
import com.zalvotor.account_android_client.util.ToastUtil;

import java.util.List;

/**
 * 卡包适配器
 */
public class CardVVAdapter extends BaseAdapter {
	private List<VcardBean.Card> cardList;
	private Context context;
	/**
	 * Applies to the whole list at once, not to each card separately.
	 */
	private boolean isCanUse;//是否可用

	public CardVVAdapter(Context context, List<VcardBean.Card> cardList, boolean isCanUse) {
		this.context = context;
		this.cardList = cardList;
		this.isCanUse = isCanUse;
	}

	@Override
	public int getCount() {
		return cardList.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getItem in the other adapters, an out-of-range position throws here instead of
		// returning null.
		return cardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_vvcard, null);
			holder = new MyHolder();
			holder.ll_can_not_shopping = (LinearLayout) convertView
					.findViewById(R.id.ll_can_not_shopping);
			holder.ll_can_shopping = (LinearLayout) convertView
					.findViewById(R.id.ll_can_shopping);

			holder.tv_cancle = (TextView) convertView
					.findViewById(R.id.tv_cancle);
			holder.tv_cashing = (TextView) convertView
					.findViewById(R.id.tv_cashing);
			holder.tv_cashing_detail = (TextView) convertView
					.findViewById(R.id.tv_cashing_detail);

			holder.iv_top_cart = (ImageView) convertView
					.findViewById(R.id.iv_top_cart);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		// Both branches set the image and both groups' visibility, so each row's state is fully
		// rewritten on every bind.
		if (isCanUse) {// 可以使用
			holder.iv_top_cart.setBackgroundResource(R.drawable.vvcard_can_use);
			holder.ll_can_not_shopping.setVisibility(View.GONE);
			holder.ll_can_shopping.setVisibility(View.VISIBLE);
			
		} else {
			// 不可以使用
			holder.iv_top_cart
					.setBackgroundResource(R.drawable.vvcard_no_use0);
			holder.ll_can_not_shopping.setVisibility(View.VISIBLE);
			holder.ll_can_shopping.setVisibility(View.GONE);

		}

	
		// The listeners are replaced on every bind with the current position, because a recycled
		// row may still hold listeners for another position.
		holder.tv_cancle.setOnClickListener(new MyCancleListener(position));
		holder.tv_cashing.setOnClickListener(new MyCashingListener(position));
		holder.tv_cashing_detail.setOnClickListener(new MyCashDetLstener(
				position));
	
		return convertView;
	}

	private class MyHolder {

		LinearLayout ll_can_not_shopping;
		LinearLayout ll_can_shopping;
		TextView tv_cancle;// 退款
		TextView tv_cashing;// 提现
		TextView tv_cashing_detail;// 提现明细

		ImageView iv_top_cart;// 顶部图片
	}

	/**
	 * Opens the refund screen unless the card is marked Rewarded. For a Rewarded card it only
	 * shows a toast saying the card cannot be refunded.
	 */
	private class MyCancleListener implements View.OnClickListener {

		private int position;

		public MyCancleListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// 进入退款界面
			boolean rewarded = cardList.get(position).Rewarded;
			if (rewarded)
			{
				ToastUtil.showShort(context, "此卡不能退款！");
			} else {

				String id = cardList.get(position).ID;// ID数据
				String number = cardList.get(position).SerialNumber;// 序列号
				// The (int) cast drops any fractional part, so a price of 99.9 would be sent as
				// 99.
				int price = (int) cardList.get(position).Price;// 价格
				Intent intent = new Intent(context, RefundsActivity.class);
				intent.putExtra("CardId", id);
				intent.putExtra("CardSerialNumber", number);
				intent.putExtra("CardPrice", price);
				context.startActivity(intent);
			}

		}

	}

	private class MyCashingListener implements View.OnClickListener {

		private int position;

		public MyCashingListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// 进入提现的界面
			String id = cardList.get(position).ID;// ID数据

			// Only the card ID is passed, under the key CardId.
			Intent intent = new Intent(context, CashingActivity.class);
			intent.putExtra("CardId", id);
			context.startActivity(intent);

		}

	}

	private class MyCashDetLstener implements View.OnClickListener {

		private int position;

		public MyCashDetLstener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// 进入提现的明细界面
			String id = cardList.get(position).ID;// ID数据

			Intent intent = new Intent(context, CashingDetailActivity.class);
			// This extra key is lower-case cardId, unlike the CardId used for refunds and cashing,
			// so the detail screen must read that spelling.
			intent.putExtra("cardId", id);
			context.startActivity(intent);

		}

	}

}
