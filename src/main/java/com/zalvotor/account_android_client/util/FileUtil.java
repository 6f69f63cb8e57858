package com.zalvotor.account_android_client.util;

import android.graphics.Bitmap;

import com.zalvotor.account_android_client.common.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类.
 */
public class FileUtil {

	/**
	 * 把裁剪后的头像保存为JPEG文件，返回文件路径
	 */
	public static String saveCroppedImage(Bitmap bitmap) {
		File dir = new File(MainApplication.appContext.getCacheDir(), "images");
		dir.mkdirs();
		File file = new File(dir, "head_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			LogUtil.i("FileUtil", e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LogUtil.i("FileUtil", e);
				}
			}
		}
		return file.getAbsolutePath();
	}
}
