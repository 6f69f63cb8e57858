package com.zalvotor.account_android_client.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 列表中按位置异步加载图片，结果在UI线程回调. 下载与缓存由AsyncImageLoader完成（按图片地址缓存）.
 */
public class SyncImageLoader {

	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	public interface OnImageLoadListener {
		public void onImageLoad(Integer t, Drawable drawable);

		public void onError(Integer t);
	}

	/**
	 * @param t 列表中的位置，原样传回回调
	 * @param cacheKey 缓存键（调用方传图片地址的hashCode，与按地址缓存一致）
	 */
	public void loadImage(final Integer t, String imageUrl, final OnImageLoadListener listener,
			String cacheKey) {
		asyncImageLoader.loadImage(imageUrl, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoader(Drawable drawable) {
				if (drawable == null
						|| (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() == null)) {
					listener.onError(t);
				} else {
					listener.onImageLoad(t, drawable);
				}
			}
		});
	}
}
