/*
 * Read-only summary of CashingGoodInfo goods in the order-row layout, showing each item's picture,
 * name, chosen count and price. Row views are cached in a holder kept in the row's tag, and
 * nothing here changes the list.
 */
package com.zalvotor.account_android_client.ui.adapter.shop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.CashingGoodInfo;
import com.zalvotor.account_android_client.component.RecCornorImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CashingGoodsAdapter extends BaseAdapter{

    private List<CashingGoodInfo> goodsList;
    private Context context;

    public CashingGoodsAdapter(Context context, List<CashingGoodInfo> goodsList){
        this.goodsList = goodsList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyHolder holder;

        if (convertView == null) {

            holder = new MyHolder();
            // Uses the same layout as the detail adapter but never sets ll_bg, so rows keep the
            // layout's own background.
            convertView = View.inflate(context, R.layout.item_cashing_order_good, null);

            holder.rciv_confirm_cashing_good = (RecCornorImageView) convertView.findViewById(R.id.rciv_confirm_cashing_good);
            holder.tv_confirm_goods_des = (TextView) convertView.findViewById(R.id.tv_confirm_goods_des);
            holder.tv_confirm_num = (TextView) convertView.findViewById(R.id.tv_confirm_num);
            holder.tv_confirm_price = (TextView) convertView.findViewById(R.id.tv_confirm_price);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }

        CashingGoodInfo cashingGoodInfo = goodsList.get(position);

        holder.tv_confirm_goods_des.setText(cashingGoodInfo.Name);
        // Shows the lowercase count field, the one CashingAdapter's plus and minus buttons change,
        // e.g. 2 shows "数量：2".
        holder.tv_confirm_num.setText("数量：" + cashingGoodInfo.count);
        holder.tv_confirm_price.setText("\u00a5" + cashingGoodInfo.Price);
        // Only the first picture is loaded; an empty Pictures list throws here.
        Picasso.with(context).load(cashingGoodInfo.Pictures.get(0)).into(holder.rciv_confirm_cashing_good);

        return convertView;
    }
    /**
     * Cached child views of one summary row, stored as the row's tag.
     */
    private class MyHolder {
        RecCornorImageView rciv_confirm_cashing_good;
        TextView tv_confirm_goods_des;
        TextView tv_confirm_num;
        TextView tv_confirm_price;
    }
}
