package com.zalvotor.account_android_client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalvotor.account_android_client.R;

/**
 * 网络图片加载（Universal Image Loader）.
 */
public class ImageLoaderTool {

	private static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.iv_default_head)
			.showImageOnFail(R.drawable.iv_default_head)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	/**
	 * 加载图片为ImageView的内容
	 */
	public static void LoadDSrcImg(Context context, String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * 加载图片为View的背景
	 */
	public static void LoadBgImg(final Context context, String url, final ImageView imageView) {
		ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				imageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), loadedImage));
			}
		});
	}
}
