/*
 * Shows a read-only list of OrderGoodItem rows using the same item_show_good layout as the
 * BaseGoodInfo list. Each row shows the item's name, price, count and its A, B and C values joined
 * with spaces. Tapping a row opens GoodDetailActivity with the product option ID under "goodsId".
 * Each row is tagged with its OrderGoodItem so that SyncImageLoader callbacks can locate it
 * through listView.findViewWithTag and set the loaded drawable, or iv_base_good on error or when
 * there is no picture.
 */
package com.zalvotor.account_android_client.ui.adapter.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.component.RecCornorImageView;
import com.zalvotor.account_android_client.info.OrderGoodItem;
import com.zalvotor.account_android_client.ui.activity.shop.GoodDetailActivity;
import com.zalvotor.account_android_client.util.SyncImageLoader;
import com.zalvotor.account_android_client.util.Utils;

import java.util.List;

@SuppressLint("InflateParams")
public class ShowGoodsAdapter2016 extends BaseAdapter {
	private Context context;// 运行上下文
	private List<OrderGoodItem> goodsList;

	private LayoutInflater inflater;
	/**
	 * Row views are adapter fields reassigned on every getView call, so they refer only to the row
	 * bound last.
	 */
	private LinearLayout ll_order_goods;
	private RecCornorImageView iv_good_pic;
	private TextView tv_good_name, tv_good_price, tv_good_num, tv_good_type;

	public ShowGoodsAdapter2016(Context context, List<OrderGoodItem> goodsList, ListView listView) {
		this.context = context;
		this.goodsList = goodsList;

		// Needed by imageLoadListener to find a row by its tag after an image finishes loading.
		this.listView = listView;
		syncImageLoader = new SyncImageLoader();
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
		if (convertView == null) {
			// No holder is kept; every bind looks its views up again with findViewById.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_show_good, null);
		}

		ll_order_goods = (LinearLayout) convertView.findViewById(R.id.ll_show_goods);
		iv_good_pic = (RecCornorImageView) convertView.findViewById(R.id.rciv_show_good_base);
		tv_good_name = (TextView) convertView.findViewById(R.id.tv_show_goods_intro);
		tv_good_price = (TextView) convertView.findViewById(R.id.tv_show_good_price);
		tv_good_num = (TextView) convertView.findViewById(R.id.tv_show_goods_num);
		tv_good_type = (TextView) convertView.findViewById(R.id.tv_show_goods_type);

		OrderGoodItem goodsInfo = goodsList.get(position);
		// findViewWithTag matches tags with equals, so an image callback reaches a row only while
		// it still shows this item.
		convertView.setTag(goodsInfo);
		tv_good_name.setText(goodsInfo.getName());
		// The price comes from the item's price entity, formatted by Utils.getPriceFromEntity.
		tv_good_price.setText(Utils.getPriceFromEntity(goodsInfo.getPrice()));
		tv_good_num.setText("数量:" + "x" + goodsInfo.getCount());
		// The three values are joined with single spaces; string concatenation writes a null value
		// as "null".
		tv_good_type.setText(goodsInfo.getA() + " " + goodsInfo.getB() + " " + goodsInfo.getC());
		// The product option ID, not an order or good ID, is what the detail screen receives as
		// "goodsId".
		String goodsId = goodsInfo.getProductOptionID();

		ll_order_goods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodDetailActivity.class);
				intent.putExtra("goodsId", goodsId);
				context.startActivity(intent);

			}
		});

		// A null picture URL shows the default image instead of being loaded.
		if (goodsInfo.getPicture() == null) {
			iv_good_pic.setImageResource(R.drawable.iv_base_good);
		} else {
			// The position is returned to the listener as t, and the URL's hashCode in decimal
			// serves as the loader key.
			syncImageLoader.loadImage(position, goodsInfo.getPicture(), imageLoadListener, String.valueOf(goodsInfo.getPicture().hashCode()));
		}
		return convertView;
	}

	private String orderId;
	private ListView listView;
	private SyncImageLoader syncImageLoader;

	/**
	 * orderId is only stored and returned here; no row binding reads it.
	 */
	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public class ViewHolder {
		private LinearLayout ll_order_goods;
		private RecCornorImageView iv_good_pic;
		private TextView tv_good_name, tv_good_price, tv_good_num, tv_good_type;
	}

	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(Integer t, Drawable drawable) {
			// t is the position passed to loadImage, so the model is looked up in the current list
			// at that index.
			OrderGoodItem model = (OrderGoodItem) getItem(t);
			View view = listView.findViewWithTag(model);
			// A null view means the row has scrolled away or now shows another item, and the
			// drawable is dropped.
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.rciv_show_good_base);
				iv.setImageDrawable(drawable);
			}

		}

		@Override
		public void onError(Integer t) {
			// A failed load shows the same iv_base_good image used for a missing picture, provided
			// the row is still attached.
			OrderGoodItem model = (OrderGoodItem) getItem(t);
			View view = listView.findViewWithTag(model);
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.rciv_show_good_base);
				iv.setImageResource(R.drawable.iv_base_good);
			}
		}

	};
}
