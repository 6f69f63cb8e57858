/*
 * Fills list rows with goods: name, collect count and price from Utils.getPrice, while
 * SyncImageLoader fetches each picture in the background. A row's tag is set to its BaseGoodInfo.
 * The load listener turns the reported position back into that item and looks the row up by tag in
 * the GridView given to the constructor, so a late picture lands only on a row that still shows
 * the same item. The row's views are stored in shared fields that each getView refills before
 * setView reads them.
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

public class NewGoodListAdapter extends BaseAdapter {
    private Context context;
    private GridView gridView;
    private TextView tv_newgood_name;
    private RecCornorImageView iv_newgood_img;
    private TextView tv_newgood_price;
    private TextView tv_newgood_trans_fee;
    private TextView tv_newgood_collect;
    private ImageView iv_addCart;
    ViewHolder holder = null;
    private List<BaseGoodInfo> goodsCategoryList;
    private LayoutInflater inflater;

    /**
     * Stores the list as given and the GridView used for tag lookups; the image listener searches
     * only that GridView.
     */
    public NewGoodListAdapter(Context context, List<BaseGoodInfo> goodsCategoryList,
                              GridView gridView) {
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
        // Only a null convertView is inflated; a reused row is searched again by ID on every bind
        // because its tag holds the item, not a holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.newgood_list_item, null);
        }
        tv_newgood_name = (TextView) convertView.findViewById(R.id.tv_newgood_name);
        iv_newgood_img = (RecCornorImageView) convertView.findViewById(R.id.iv_newgood_img);
        tv_newgood_price = (TextView) convertView.findViewById(R.id.tv_newgood_price);
        // The collect-count text goes into the view with ID tv_newgood_praise.
        tv_newgood_collect = (TextView) convertView.findViewById(R.id.tv_newgood_praise);


        iv_addCart = (ImageView) convertView.findViewById(R.id.iv_addCart);
        BaseGoodInfo goodsCategory = goodsCategoryList.get(position);
        // Tagging the row with the item is what lets findViewWithTag in the listener match it
        // later.
        convertView.setTag(goodsCategory);
        setView(goodsCategory);
        // The position is the key handed back to the listener, and the string of the picture
        // string's hashCode is passed as the last argument.
        syncImageLoader.loadImage(position, goodsCategory.getPic(), imageLoadListener, String.valueOf(goodsCategory.getPic()
                .hashCode()));
        return convertView;
    }

    private void setView(BaseGoodInfo goodsCategory) {
        tv_newgood_name.setText(goodsCategory.getName());
        // The count is joined with the suffix by string concatenation.
        tv_newgood_collect.setText(goodsCategory.getCollectNum() + "人收藏");
        tv_newgood_price.setText(Utils.getPrice(goodsCategory));
    }


    private SyncImageLoader syncImageLoader;
    // 防止图片错位加载 <必须>
    SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
        @Override
        public void onImageLoad(Integer t, Drawable drawable) {
            // t表示第几条item的位置
            BaseGoodInfo model2 = t < getCount() ? goodsCategoryList.get(t) : null;
            View view = gridView.findViewWithTag(model2);// 这里返回需要设置图片的item视图
            // null means no row now shows that item, for example because it was recycled for
            // another one, so the picture is not applied.
            if (view != null) {
                ImageView iView = (ImageView) view.findViewById(R.id.iv_newgood_img);
                iView.setImageDrawable(drawable);
            }
        }

        @Override
        public void onError(Integer t) {
            BaseGoodInfo model2 = t < getCount() ? goodsCategoryList.get(t) : null;
            // 错误的时候显示默认图像
            View view = gridView.findViewWithTag(model2);// 这里返回需要设置图片的item视图
            if (view != null) {
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_newgood_img);
                // A failed load puts the iv_base_good placeholder on the row that still shows the
                // item.
                imageView.setImageResource(R.drawable.iv_base_good);
            }
        }
    };

    public static class ViewHolder {
        public TextView tv_newgood_name;
        public RecCornorImageView iv_newgood_img;
        public TextView tv_newgood_price;
        public TextView tv_newgood_trans_fee;
        public TextView tv_newgood_collect;
        public ImageView iv_addCart;

    }

}
