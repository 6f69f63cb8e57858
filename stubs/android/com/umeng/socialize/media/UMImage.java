/*
 * Stand-in for the Umeng share SDK's UMImage (com.umeng.socialize.media), which is not served by
 * Maven Central. Not the vendor's code: an image to share, made from a Bitmap as the app does.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	private final Bitmap bitmap;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
