/*
 * Shows the user's avatar, phone number and a QR code of that number. initView takes the avatar
 * URL from the launching intent's userHead extra. initData then sizes the QR bitmap, reads the
 * phone number from stored config, shows it, loads the avatar and renders the QR code through
 * createImage. createImage draws the ZXing matrix pixel by pixel into a bitmap and returns null on
 * any encoding error it catches.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.component.CircularImage;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.util.ImageLoaderTool;
import com.zalvotor.account_android_client.util.Utils;

import java.util.Hashtable;

/**
 * 我的名片 二维码
 */
public class MyZCodeActivity extends BaseBussActivity {

	private CircularImage ci_header;
	private ImageView iv_zcode;
	private TextView tv_name;
	/**
	 * Set from the userHead intent extra, which is null when the extra is absent; it is passed on
	 * as is to the image loader.
	 */
	private String headerURL = "";
	/**
	 * What gets encoded: my phone number, read in initData.
	 */
	private String zCodeMsg = "";
	/**
	 * Pixel size of the QR bitmap; zero until initData sets it.
	 */
	private int QR_WIDTH = 0;
	private int QR_HEIGHT = 0;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setOpenDataToast(false);
		setContentView(R.layout.activity_my_zcode);
	}

	@Override
	public void initView() {
		super.initView();
		tvTitleName.setText("我的二维码名片");
		headerURL = getIntent().getStringExtra("userHead");
		ci_header = (CircularImage) findViewById(R.id.iv_header_my_zcode);
		iv_zcode = (ImageView) findViewById(R.id.iv_zcode_my_zcode);
		tv_name = (TextView) findViewById(R.id.tv_name_my_zcode);
	}

	@Override
	public void initData() {
		super.initData();
		// Must be set before createImage runs at the end of this method, since it sizes the
		// matrix, pixel array and bitmap from them.
		QR_WIDTH = Utils.dip2px(this, 240);
		QR_HEIGHT = Utils.dip2px(this, 240);
		// An empty string is used when no userPhone value is stored; the same value is shown as
		// the name text and encoded.
		zCodeMsg = Utils.getConfigValue(this, "userPhone", "");
		tv_name.setText(zCodeMsg);
		ImageLoaderTool.LoadDSrcImg(this, headerURL, ci_header);// 头像
		iv_zcode.setImageBitmap(createImage(zCodeMsg));
	}

	/**
	 * Renders url as a black-on-white QR bitmap of QR_WIDTH by QR_HEIGHT pixels, or returns null
	 * on a caught exception.
	 */
	private Bitmap createImage(String url) {
		try {
			// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
			BitMatrix matrix = new QRCodeWriter().encode(url,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// The UTF-8 hint makes any non-ASCII characters encode as UTF-8 bytes; the matrix from
			// this second encode is the one drawn.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE,
					QR_WIDTH, QR_HEIGHT, hints);
			// 二维矩阵转为一维像素数组,也就是一直横着排了
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// Row-major layout: with a width of 300, the module at x=5, y=1 lands at index
			// 1*300+5=305.
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (matrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			// The stride equals QR_WIDTH, so each row of pixels maps onto one bitmap row.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			Log.e("shouactivity", e.toString());
			return null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("shouactivity", e.toString());
			return null;
		}
	}

}
