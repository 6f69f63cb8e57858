/*
 * Shows a read-only list of BaseGoodInfo rows, each of which opens GoodDetailActivity with the
 * good's ID under "goodsId" when tapped. Each row view is tagged with its model object so that
 * image callbacks from SyncImageLoader can find the row again through listView.findViewWithTag. A
 * non-null picture is requested through ImageLoaderTool and also through syncImageLoader. The
 * listener then sets the returned drawable, or the iv_base_good image on error. orderId is only
 * held for callers.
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
import com.zalvotor.account_android_client.info.BaseGoodInfo;
import com.zalvotor.account_android_client.ui.activity.shop.GoodDetailActivity;
import com.zalvotor.account_android_client.util.ImageLoaderTool;
import com.zalvotor.account_android_client.util.SyncImageLoader;
import com.zalvotor.account_android_client.util.Utils;

import java.util.List;

@SuppressLint("InflateParams")
public class ShowGoodsAdapter extends BaseAdapter {
	private Context context;// 运行上下文
	private List<BaseGoodInfo> goodsList;

	private LayoutInflater inflater;
	/**
	 * Row views are adapter fields reassigned on every getView call, so they refer only to the row
	 * bound last.
	 */
	private LinearLayout ll_order_goods;
	private RecCornorImageView iv_good_pic;
	private TextView tv_good_name, tv_good_price, tv_good_num, tv_good_type;

	public ShowGoodsAdapter(Context context, List<BaseGoodInfo> goodsList, ListView listView) {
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

		BaseGoodInfo goodsInfo = goodsList.get(position);
		// findViewWithTag matches tags with equals. A callback therefore finds whichever attached
		// row now shows this good, and finds nothing once that row has been recycled for another
		// good.
		convertView.setTag(goodsInfo);
		tv_good_name.setText(goodsInfo.getName());
		tv_good_price.setText(Utils.getPrice(goodsInfo));
		tv_good_num.setText("数量:" + "x" + goodsInfo.getSaleNum());
		tv_good_type.setText(goodsInfo.getTypeInfo());
		// Without a picture URL, the drawable is cleared and icon_logo is shown as the background
		// instead.
		if (goodsInfo.getPic() == null) {
			iv_good_pic.setImageDrawable(null);
			iv_good_pic.setBackgroundResource(R.drawable.icon_logo);
		} else {

			ImageLoaderTool.LoadDSrcImg(context, goodsInfo.getPic(), iv_good_pic);
		}
		// Captured by the click listener below, so each row opens the good it was last bound to.
		String goodsId = goodsInfo.getID();

		ll_order_goods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodDetailActivity.class);
				intent.putExtra("goodsId", goodsId);
				context.startActivity(intent);

			}
		});

		if (goodsInfo.getPic() != null) {
			// The position is handed back to the listener as t, and the URL's hashCode in decimal
			// serves as the loader key.
			syncImageLoader.loadImage(position, goodsInfo.getPic(), imageLoadListener, String.valueOf(goodsInfo.getPic().hashCode()));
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
			// t is the position given to loadImage, so the model is looked up in the current list
			// at that index.
			BaseGoodInfo model = (BaseGoodInfo) getItem(t);
			View view = listView.findViewWithTag(model);
			// A null view means the row has scrolled away or now shows another good, and the
			// drawable is dropped.
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.rciv_show_good_base);
				iv.setImageDrawable(drawable);
			}

		}

		@Override
		public void onError(Integer t) {
			// A failed load shows the iv_base_good image, but only if the good's row is still
			// attached.
			BaseGoodInfo model = (BaseGoodInfo) getItem(t);
			View view = listView.findViewWithTag(model);
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.rciv_show_good_base);
				iv.setImageResource(R.drawable.iv_base_good);
			}
		}

	};
}
