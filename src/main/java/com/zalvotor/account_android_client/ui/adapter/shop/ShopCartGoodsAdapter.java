/*
 * Shows shopping-cart goods as list rows, reusing each inflated row through a MyHolder stored in
 * its tag. Each bind copies a BaseGoodInfo's name, type, price, count, image and checked state
 * into the row, and shows either the edit panel or the info panel depending on the visible flag.
 * The plus, minus and checkbox listeners change the shared BaseGoodInfo objects directly. Plus and
 * minus clicks also record the item in hdAdapter.editMap under its ID, and every click makes
 * hdAdapter refresh so it sees the new values.
 */
package com.zalvotor.account_android_client.ui.adapter.shop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.component.RecCornorImageView;
import com.zalvotor.account_android_client.info.BaseGoodInfo;
import com.zalvotor.account_android_client.util.ImageLoaderTool;
import com.zalvotor.account_android_client.util.Utils;

import java.util.List;

public class ShopCartGoodsAdapter extends BaseAdapter {
    private Context ctx;
    private List<BaseGoodInfo> baseGoodInfos;
    /**
     * Set once in the constructor. When true, every row shows the edit panel and hides the
     * base-info panel; when false, the reverse.
     */
    private boolean visible;
    /**
     * Outer adapter whose public editMap collects edited items and which is told to refresh after
     * each click in a row.
     */
    private HdAdapter hdAdapter;

    public ShopCartGoodsAdapter(Context ctx, List<BaseGoodInfo> baseGoodInfos, boolean visibles, HdAdapter adapter) {
        this.ctx = ctx;
        this.baseGoodInfos = baseGoodInfos;
        this.visible = visibles;
        this.hdAdapter = adapter;
    }

    @Override
    public int getCount() {
        return baseGoodInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return baseGoodInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id belongs to a slot and not to a good, and
        // changes when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder holder;
        // View lookups happen only for newly inflated rows; recycled rows bring their holder back
        // through the tag.
        if (convertView == null) {
            convertView = View.inflate(ctx, R.layout.item_shop_cart_lv, null);
            holder = new MyHolder();

            holder.iv = (RecCornorImageView) convertView.findViewById(R.id.iv_good_shop_car);
            holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add_shop_car);
            holder.tv_reduce = (TextView) convertView.findViewById(R.id.tv_reduce_shop_car);

            holder.shop_num = (TextView) convertView.findViewById(R.id.shop_num);
            holder.shop_num1 = (TextView) convertView.findViewById(R.id.shop_num1);

            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_content_type_shop_car);

            holder.cb2 = (CheckBox) convertView.findViewById(R.id.cb_good_shop_car);


            holder.ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit_shop_car);
            holder.ll_good_info = (LinearLayout) convertView.findViewById(R.id.ll_good_base_info_shop_car);

            convertView.setTag(holder);
        } else {
            //取得存储的ViewHolder
            holder = (MyHolder) convertView.getTag();
        }

        // A recycled row keeps the previous item's check state, so the checkbox is reset from the
        // model on every bind.
        holder.cb2.setChecked(baseGoodInfos.get(position).isChecked());
        final BaseGoodInfo goodsInfo = baseGoodInfos.get(position);

        holder.tv_content.setText(goodsInfo.getName());
        holder.tv_type.setText(goodsInfo.getTypeInfo());
        holder.tv_price.setText(Utils.getPrice(goodsInfo));
        holder.shop_num1.setText("数量：" + goodsInfo.getSaleNum());
        holder.shop_num.setText(goodsInfo.getSaleNum() + "");
        ImageLoaderTool.LoadDSrcImg(ctx, goodsInfo.getPic(), holder.iv);

        if (visible) {
            holder.ll_good_info.setVisibility(View.GONE);
            holder.ll_edit.setVisibility(View.VISIBLE);
        } else {
            holder.ll_edit.setVisibility(View.GONE);
            holder.ll_good_info.setVisibility(View.VISIBLE);
        }

        // Listeners are replaced on every bind, so each one captures the current goodsInfo and
        // this row's holder, never a stale item.
        final MyHolder holder1 = holder;
        holder.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sale count is kept as a decimal string and parsed on each click, e.g. "3"
                // becomes 4 and is written back as "4".
                int sum = Integer.parseInt(goodsInfo.getSaleNum());
                sum++;

                // Raising the count also selects the item, both in the model and in the checkbox.
                goodsInfo.setChecked(true);
                goodsInfo.setSaleNum(sum + "");
                holder1.shop_num.setText(sum + "");
                String id = goodsInfo.getID();
                // Keyed by ID, so repeated edits of one good overwrite a single map entry.
                hdAdapter.editMap.put(id, goodsInfo);
                int k = 0;
                for (int i = 0; i < baseGoodInfos.size(); i++) {
                    if (baseGoodInfos.get(i).isChecked()) {
                        k = k + 1;
                    }
                }
                holder1.cb2.setChecked(true);
                hdAdapter.notifyDataSetChanged();
            }
        });

        holder.tv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never drops below 1: "2" becomes "1" and stays checked, while "1"
                // stays "1" and the item is unchecked.
                int sum = Integer.parseInt(goodsInfo.getSaleNum());
                if (sum > 1) {
                    sum--;
                    goodsInfo.setChecked(true);
                    goodsInfo.setSaleNum(sum + "");
                    holder1.cb2.setChecked(true);
                    holder1.shop_num.setText(sum + "");
                } else {
                    sum = 1;
                    goodsInfo.setChecked(false);
                    goodsInfo.setSaleNum(sum + "");
                    holder1.shop_num.setText(sum + "");
                    holder1.cb2.setChecked(false);
                }
                // The item is recorded even when the count stays at 1, so its unchecked state also
                // reaches hdAdapter.
                hdAdapter.editMap.put(goodsInfo.getID(), goodsInfo);
                hdAdapter.notifyDataSetChanged();
            }
        });


        holder.cb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches copy the checkbox's new state into the model.
                if(holder1.cb2.isChecked()){
                    goodsInfo.setChecked(holder1.cb2.isChecked());
                }else{
                    goodsInfo.setChecked(holder1.cb2.isChecked());
                }
                // This adapter rebinds its rows and the outer adapter refreshes from the changed
                // model.
                notifyDataSetChanged();
                hdAdapter.notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Views found once per inflated row and reused on every later bind of that row.
     */
    public class MyHolder {
        private RecCornorImageView iv;
        public TextView tv_content, tv_type, tv_price, shop_num, shop_num1, tv_add, tv_reduce;
        public CheckBox cb2;
        public LinearLayout layout2, ll_edit, ll_good_info;
    }
}
