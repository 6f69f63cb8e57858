/*
 * Fills grid cells with goods: name, price from Utils.getPrice, shipping fee and collect count,
 * and then asks SyncImageLoader for the picture in the background. Each cell's tag is set to its
 * BaseGoodInfo. When a load ends, the listener maps the reported position back to that item and
 * finds the cell by tag inside the stored GridView, so a picture reaches a cell only while that
 * cell still shows the same item. The text views sit in shared fields that each getView refills,
 * so setView must run right after those lookups.
 */
package com.zalvotor.account_android_client.ui.adapter.shop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.component.RecCornorImageView;
import com.zalvotor.account_android_client.info.BaseGoodInfo;
import com.zalvotor.account_android_client.util.SyncImageLoader;
import com.zalvotor.account_android_client.util.Utils;

import java.util.List;

public class NewGoodGridAdapter extends BaseAdapter {
    private Context context;
    private GridView gridView;


    private TextView tv_newgood_grid_name;
    private RecCornorImageView iv_newgood_grid_img;
    private TextView tv_newgood_grid_price;
    private TextView tv_collect_num;
    private TextView tv_post_fee;
    ViewHolder holder = null;
    private List<BaseGoodInfo> goodsCategoryList;


    /**
     * Keeps the goods list and the GridView that the image listener searches; the adapter must be
     * attached to that same GridView or lookups find nothing.
     */
    public NewGoodGridAdapter(Context context, boolean flag, List<BaseGoodInfo> goodsCategoryList,
                              boolean isExchange, GridView gridView) {
        this.context = context;
        this.goodsCategoryList = goodsCategoryList;
        this.gridView = gridView;
        syncImageLoader = new SyncImageLoader();
    }

    @Override
    public int getCount() {
        return goodsCategoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsCategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated; a recycled cell is searched again with findViewById
        // on every bind because its tag holds the item, not a holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.newgood_grid_item, null);
        }
        tv_newgood_grid_name = (TextView) convertView.findViewById(R.id.tv_newgood_grid_name);
        iv_newgood_grid_img = (RecCornorImageView) convertView.findViewById(R.id.iv_newgood_grid_img);
        tv_newgood_grid_price = (TextView) convertView.findViewById(R.id.tv_newgood_grid_price);
        tv_post_fee = (TextView) convertView.findViewById(R.id.tv_newgood_grid_post_fee);
        tv_collect_num = (TextView) convertView.findViewById(R.id.tv_newgood_grid_collect);

        BaseGoodInfo goodsCategory = goodsCategoryList.get(position);
        // The tag is the item object itself, which is what findViewWithTag compares against in the
        // image listener.
        convertView.setTag(goodsCategory);
        setView(goodsCategory);
        // The position goes in as the key the listener gets back, and the string form of the
        // picture string's hashCode is passed as the last argument.
        syncImageLoader.loadImage(position, goodsCategory.getPic(), imageLoadListener, String.valueOf(goodsCategory.getPic()
                .hashCode()));
        return convertView;
    }

    private void setView(BaseGoodInfo goodsCategory) {
        tv_newgood_grid_name.setText(goodsCategory.getName());
        tv_newgood_grid_price.setText(Utils.getPrice(goodsCategory));
        // A fee of exactly 0 shows the free-shipping text; any other value is appended after the
        // fee label.
        if (goodsCategory.getPostFee() == 0)
            tv_post_fee.setText("免运费");
        else
            tv_post_fee.setText("运费 ￥:" + String.valueOf(goodsCategory.getPostFee()));
        // The collect count is joined with the suffix by string concatenation, so its value shows
        // as its plain string form.
        tv_collect_num.setText(goodsCategory.getCollectNum() + "人收藏");

    }

    private SyncImageLoader syncImageLoader;
    // 防止图片错位加载 <必须>
    SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
        @Override
        public void onImageLoad(Integer t, Drawable drawable) {
            // t表示第几条item的位置
            BaseGoodInfo model2 = t < getCount() ? goodsCategoryList.get(t) : null;
            View view = gridView.findViewWithTag(model2);// 这里返回需要设置图片的item视图
            // view is null when no cell carries that item as its tag, for example after the cell
            // scrolled away and was recycled for another item; the drawable is then dropped.
            if (view != null) {
                ImageView iView = (ImageView) view.findViewById(R.id.iv_newgood_grid_img);
                iView.setImageDrawable(drawable);
            }
        }

        @Override
        public void onError(Integer t) {
            BaseGoodInfo model2 = t < getCount() ? goodsCategoryList.get(t) : null;
            // 错误的时候显示默认图像
            View view = gridView.findViewWithTag(model2);// 这里返回需要设置图片的item视图
            if (view != null) {
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_newgood_grid_img);
                // On failure the same tag lookup picks the cell, and the cell gets the
                // iv_base_good placeholder.
                imageView.setImageResource(R.drawable.iv_base_good);
            }
        }
    };

    public class ViewHolder {
        public TextView tv_newgood_grid_name;
        public RecCornorImageView iv_newgood_grid_img;
        public TextView tv_newgood_grid_price;
        public TextView tv_collect_num;
        public TextView tv_post_fee;
    }

}
