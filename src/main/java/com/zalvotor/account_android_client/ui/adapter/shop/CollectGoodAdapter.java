/*
 * Lists collected goods with name, price, a delete flag and a picture loaded through
 * SyncImageLoader. Each row's tag is set to its CollectGoodInfo. When a load reports back by
 * position, the shared listener can then find the row still showing that item with
 * listView.findViewWithTag, and set the image or a default picture on error. Tapping the flag asks
 * CollectGoodsActivity to show a delete popup for that position, so the activity passed in must be
 * a CollectGoodsActivity.
 */
package com.zalvotor.account_android_client.ui.adapter.shop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.component.RecCornorImageView;
import com.zalvotor.account_android_client.info.CollectGoodInfo;
import com.zalvotor.account_android_client.ui.activity.shop.CollectGoodsActivity;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.SyncImageLoader;

import java.util.List;

public class CollectGoodAdapter extends BaseAdapter {

    private Context context;
    private Activity activity;
    private SyncImageLoader syncImageLoader;
    private List<CollectGoodInfo> collectInfos;
    private ListView listView;

    public CollectGoodAdapter(Context context, Activity activity, List<CollectGoodInfo> collectInfos, ListView listView) {
        this.context = context;
        this.activity = activity;
        this.collectInfos = collectInfos;
        this.listView = listView;
        syncImageLoader = new SyncImageLoader();
    }

    @Override
    public int getCount() {
        return collectInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return collectInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared fields overwritten on every getView call; they hold only the last bound row's views.
     */
    private TextView name, num;
    private RecCornorImageView iv_header;
    private ImageView iv_flag;

    public class ViewHolder {
        private RecCornorImageView iv_header;
        private TextView name;
        private TextView num;
        private ImageView iv_flag;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only inflation is reused; the children are looked up again on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_collect_good_shoper, null);

        }
        name = (TextView) convertView.findViewById(R.id.tv_name_collect);
        num = (TextView) convertView.findViewById(R.id.tv_num_collect);
        num.setTextColor(context.getResources().getColor(R.color.red));
        iv_header = (RecCornorImageView) convertView.findViewById(R.id.iv_pic_collect);
        iv_flag = (ImageView) convertView.findViewById(R.id.iv_flag_collect);
        
        CollectGoodInfo collectInfo = collectInfos.get(position);
        // The tag is the model itself, the key the image callbacks search for; findViewWithTag
        // matches tags with equals.
        convertView.setTag(collectInfo);
        
        name.setText(collectInfo.getName());
        num.setText("￥" + collectInfo.getPrice());

        // Replaced on each bind, so the captured position is the row's current one.
        iv_flag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((CollectGoodsActivity)activity).showDeletePop(position);
            }
        });

        LogUtil.i("ImgUrl", collectInfo.getImgUrl());
        // The position goes in so the callback can map back to the model. The cache key is the
        // URL's hashCode as a decimal string, e.g. a hash of -42 gives "-42". A null URL throws at
        // hashCode.
        syncImageLoader.loadImage(position, collectInfo.getImgUrl(),imageLoadListener,String.valueOf(collectInfo.getImgUrl().hashCode()));

        return convertView;
    }

    /**
     * One listener serves all rows. If a row was recycled to another item, its tag no longer
     * matches, so a late result is skipped rather than drawn into the wrong row.
     */
    SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
        @Override
        public void onImageLoad(Integer t, Drawable drawable) {

            // Maps the callback's position back to the model; if the list has shrunk since the
            // load began, there is none (no row has a null tag) and the image is dropped.
            CollectGoodInfo model = t < getCount() ? (CollectGoodInfo) getItem(t) : null;

            View view = listView.findViewWithTag(model);
            if (view != null) {
                ImageView iv = (ImageView) view.findViewById(R.id.iv_pic_collect);
                iv.setImageDrawable(drawable);
            }

        }

        @Override
        public void onError(Integer t) {
            // Same lookup as onImageLoad; a row still showing this item gets the default picture
            // instead.
            CollectGoodInfo model = t < getCount() ? (CollectGoodInfo) getItem(t) : null;

            View view = listView.findViewWithTag(model);
            if (view != null) {
                ImageView iv = (ImageView) view.findViewById(R.id.iv_pic_collect);
                iv.setImageResource(R.drawable.iv_default_head);
            }
        }
    };
}
