/*
 * Shows a user's bank cards, one row per UnionCardInfo with a bank-specific background and icon,
 * the bank name above the card type, and the card number's last four characters. getView builds a
 * fresh row and Holder on every call and does not use convertView. Five fixed bank names choose
 * the styling; any other name keeps the layout's own look.
 */
package com.zalvotor.account_android_client.ui.adapter.vpurse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.info.UnionCardInfo;

import java.util.List;

public class UnionCardAdapter extends BaseAdapter
{
	
	private Context context;
	
	private List<UnionCardInfo> unionCardInfos;
	
	public UnionCardAdapter(Context context, List<UnionCardInfo> unionCardInfos)
	{
		this.context = context;
		this.unionCardInfos = unionCardInfos;
	}
	
	@Override
	public int getCount()
	{
		
		return unionCardInfos.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		
		return unionCardInfos.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		UnionCardInfo cardInfo = unionCardInfos.get(position);
		
		Holder holder = new Holder();
		
		// Inflating anew each time means no background or icon carries over from another card's
		// row.
		convertView = View.inflate(context, R.layout.item_union_card, null);
		
		holder.ll = (LinearLayout) convertView.findViewById(R.id.ll_item_union_card);
		
		holder.iv = (ImageView) convertView.findViewById(R.id.iv_bank_item_union_Card);
		
		holder.bank = (TextView) convertView.findViewById(R.id.tv_bank_item_union_Card);
		
		holder.number = (TextView) convertView.findViewById(R.id.tv_num_item_union_Card);
		
		String cardType = cardInfo.getCardTyope();
		
		String bankType = cardInfo.getBankName();
		
		// Each of five known bank names sets a matching background and icon; an unmatched name
		// sets neither.
		if ("工商银行".equals(bankType))
		{
			holder.ll.setBackgroundResource(R.drawable.bg_card_gs);
			holder.iv.setImageResource(R.drawable.icon_card_gs);
		}
		else if ("农业银行".equals(bankType))
		{
			holder.ll.setBackgroundResource(R.drawable.bg_card_nh);
			holder.iv.setImageResource(R.drawable.icon_card_nh);
		}
		else if ("中国银行".equals(bankType))
		{
			holder.ll.setBackgroundResource(R.drawable.bg_card_zh);
			holder.iv.setImageResource(R.drawable.icon_card_zh);
		}
		else if ("邮储银行".equals(bankType))
		{
			holder.ll.setBackgroundResource(R.drawable.bg_youzheng);
			holder.iv.setImageResource(R.drawable.youzheng);
		}
		else if ("建设银行".equals(bankType))
		{
			holder.ll.setBackgroundResource(R.drawable.bg_jianshe);
			holder.iv.setImageResource(R.drawable.icon_jianshe);
		}
		
		holder.bank.setText(bankType + "\n" + cardType);
		
		// Keeps only the last four characters, e.g. a number ending in 1234 shows "1234"; the
		// number must be at least four characters long, or substring throws.
		holder.number.setText(cardInfo.getCardNumber().substring(cardInfo.getCardNumber().length()-4, cardInfo.getCardNumber().length()));
		
		return convertView;
	}
	
	private class Holder
	{
		public LinearLayout ll;
		
		public ImageView iv;
		
		public TextView bank;
		
		public TextView number;
	}
	
}
