/*
 * Read-only list of the goods in a cashing order detail, one row per
 * CashingDetailBean.CashingGood. Each row shows picture, name, quantity and price, with no click
 * handling. Rows are inflated once and reused through a holder in the row's tag, and every row
 * gets the same gray background.
 */
package com.zalvotor.account_android_client.ui.adapter.shop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.CashingDetailBean;
import com.zalvotor.account_android_client.component.RecCornorImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CashingDetailAdapter extends BaseAdapter {

    private Context context;
    private List<CashingDetailBean.CashingGood> goodsList;

    public CashingDetailAdapter(Context context, List<CashingDetailBean.CashingGood> productList) {
        this.goodsList = productList;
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

        // Child lookups happen only when a new row is inflated; a recycled row returns its holder
        // from the tag.
        if (convertView == null) {

            holder = new MyHolder();
            convertView = View.inflate(context, R.layout.item_cashing_order_good, null);

            holder.ll_bg = (LinearLayout)convertView.findViewById(R.id.ll_bg);

            holder.rciv_confirm_cashing_good = (RecCornorImageView) convertView.findViewById(R.id.rciv_confirm_cashing_good);
            holder.tv_confirm_goods_des = (TextView) convertView.findViewById(R.id.tv_confirm_goods_des);
            holder.tv_confirm_num = (TextView) convertView.findViewById(R.id.tv_confirm_num);
            holder.tv_confirm_price = (TextView) convertView.findViewById(R.id.tv_confirm_price);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }

        CashingDetailBean.CashingGood cashingGoodInfo = goodsList.get(position);

        // The same gray for every row, reapplied on each bind rather than once at inflation.
        holder.ll_bg.setBackgroundColor(context.getResources().getColor(R.color.detail_gray));
        holder.tv_confirm_goods_des.setText(cashingGoodInfo.Name);
        // Label followed by the item's Count field, e.g. Count 3 shows "数量：3".
        holder.tv_confirm_num.setText("数量：" + cashingGoodInfo.Count);
        // The price is appended after the ¥ sign by plain string concatenation, with no formatting
        // step.
        holder.tv_confirm_price.setText("\u00a5" + cashingGoodInfo.Price);
        // Only the first picture is loaded; an empty Pictures list throws here.
        Picasso.with(context).load(cashingGoodInfo.Pictures.get(0)).into(holder.rciv_confirm_cashing_good);

        return convertView;
    }

    /**
     * Cached child views of one order row, stored as the row's tag.
     */
    private class MyHolder {
        RecCornorImageView rciv_confirm_cashing_good;
        TextView tv_confirm_goods_des;
        TextView tv_confirm_num;
        TextView tv_confirm_price;
        LinearLayout ll_bg;
    }
}
