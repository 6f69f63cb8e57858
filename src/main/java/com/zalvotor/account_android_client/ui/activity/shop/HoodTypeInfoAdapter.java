/*
 * Lists text entries as grid or list rows, coloring the row at editIndex red and all others gray,
 * so one choice reads as selected.
 */
package com.zalvotor.account_android_client.ui.activity.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;

import java.util.List;

public class HoodTypeInfoAdapter extends BaseAdapter {
    /**
     * -99 matches no position, so every row starts gray. A new value from setEditIndex shows once
     * getView runs again.
     */
    public int editIndex = -99;
    private List<String> typeInfo;
    private Context context;

    public HoodTypeInfoAdapter(List<String> data, Context context) {
        super();
        this.typeInfo = data;
        this.context = context;
    }

    public void setEditIndex(int editIndex) {
        this.editIndex = editIndex;
    }

    @Override
    public int getCount() {
        return typeInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return typeInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is inflated fresh and convertView is not reused, so no row can carry over a
        // stale color.
        convertView = View.inflate(context, R.layout.good_specifications_item, null);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_specification);
        tv.setText(typeInfo.get(position));
        if (editIndex == position) {
            tv.setTextColor(Color.RED);
        } else {
            tv.setTextColor(Color.GRAY);
        }
        return convertView;
    }
}
