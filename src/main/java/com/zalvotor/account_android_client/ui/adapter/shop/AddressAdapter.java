/*
 * Binds Address rows for an address list screen, reusing inflated rows through a ViewHolder kept
 * in each row's tag. A row's edit, set-default and delete controls call AddressListActivity.deal
 * with an action string and the row position. The adapter leaves every data change to the
 * activity. isEdit, set only in the constructor, shows or hides the edit strip and enables the
 * default button. A row already marked default always ends with that button disabled.
 */
package com.zalvotor.account_android_client.ui.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.info.Address;
import com.zalvotor.account_android_client.ui.activity.shop.AddressListActivity;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

    private Context context;
    private List<Address> addressList;
    private AddressListActivity activity;
    private boolean isEdit;

    private LayoutInflater layoutInflater;

    public AddressAdapter(Context context,
                          AddressListActivity activity,
                          List<Address> addressList,
                          boolean isEdit) {
        this.context = context;
        this.activity = activity;
        this.layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.addressList = addressList;
        this.isEdit = isEdit;
    }

    @Override
    public int getCount() {
        return addressList.size();
    }

    @Override
    public Object getItem(int position) {
        return addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Children are looked up once at inflation; recycled rows get the same holder back from
        // their tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.address_item, null);

            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tel = (TextView) convertView.findViewById(R.id.tv_tel);
            viewHolder.address = (TextView) convertView
                    .findViewById(R.id.tv_address);
            viewHolder.bt_isdefault = (TextView) convertView
                    .findViewById(R.id.bt_isdefault);
            viewHolder.ll_edit = (LinearLayout) convertView
                    .findViewById(R.id.ll_edit);
            viewHolder.ll_cadit = (LinearLayout) convertView
                    .findViewById(R.id.ll_edit_item_address);
            viewHolder.ll_delete = (LinearLayout) convertView
                    .findViewById(R.id.ll_delete_item_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Applied on every bind because a recycled row keeps the previous row's visibility and
        // enabled state.
        if (isEdit) {
            viewHolder.ll_edit.setVisibility(View.VISIBLE);
            viewHolder.bt_isdefault.setEnabled(true);
        } else {
            viewHolder.ll_edit.setVisibility(View.GONE);
            viewHolder.bt_isdefault.setEnabled(false);
        }
        Address address = addressList.get(position);
        viewHolder.name.setText(address.getName());
        viewHolder.tel.setText(address.getMobile());
        String areas = address.getArea();
        String add = address.getAddr();
        // Area and street are joined with no separator, e.g. area "East District" and addr "12
        // Hill Road" show "East District12 Hill Road".
        viewHolder.address.setText(areas + add);
        // 设置是否默认
        if (address.isDefaultAddr()) {
            viewHolder.bt_isdefault
                    .setBackgroundResource(R.drawable.shop_address_list_yes);
            viewHolder.bt_isdefault.setEnabled(false);
        } else {
            viewHolder.bt_isdefault.setBackgroundResource(0);
        }
        // Listeners are attached again on each bind so a recycled row reports its current
        // position, not the one it was first built for.
        final int index = position;
        // 编辑地址
        viewHolder.ll_cadit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The action strings "edit", "setDefault" and "delete" are passed to deal
                // unchanged, together with the row index.
                activity.deal("edit",index);

            }
        });
        // 设置默认地址
        viewHolder.bt_isdefault.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                activity.deal("setDefault",index);
            }
        });
        // 删除地址
        viewHolder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activity.deal("delete", index);

            }
        });
        return convertView;
    }

    /**
     * Caches one inflated row's child views; stored as that row's tag.
     */
    public static class ViewHolder {
        private TextView address;
        private TextView name;
        private TextView tel;
        private LinearLayout ll_cadit;
        private LinearLayout ll_edit;
        private LinearLayout ll_delete;
        private TextView bt_isdefault;
    }

}
