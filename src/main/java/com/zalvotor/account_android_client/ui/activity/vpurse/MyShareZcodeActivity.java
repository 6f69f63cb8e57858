/*
 * Shows the user's promotion link as text and as a QR code, and lets them copy or share it.
 * initData sizes the QR image and then requests the link. processSuccessResult reads the link from
 * the response's Data field, shows it, keeps it in zCodeMsg and renders it with createImage.
 * Tapping the link copies it to the clipboard, and the title-bar share icon opens a share panel
 * whose target URL is zCodeMsg. onActivityResult passes returning results to the share SDK before
 * the base class sees them.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;
import com.umeng.analytics.social.UMSocialService;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的推广二维码
 */
public class MyShareZcodeActivity extends BaseBussActivity implements
		View.OnClickListener {

	private UMShareAPI mShareAPI;
	private ImageView iv_share, iv_zcode;
	private TextView tv_url;
	/**
	 * Size of the QR bitmap in pixels; zero until initData converts 240 dp, and createImage needs
	 * both set before it runs.
	 */
	private int QR_WIDTH = 0;
	private int QR_HEIGHT = 0;
	/**
	 * Both drawn as the QR code and shared as the target URL; only a successful response replaces
	 * it, so sharing before then shares this initial value.
	 */
	private String zCodeMsg = "13000000000";
	private UMSocialService mController;

	@Override
	public void setCustomLayout(Bundle savedInstanceState) {
		super.setCustomLayout(savedInstanceState);
		setOpenDataToast(false);
		setContentView(R.layout.activity_my_share_zcode);
	}

	@Override
	public void initView() {
		super.initView();
		tvTitleName.setText("推广码");
		iv_share = (ImageView) findViewById(R.id.iv_share_right_title_bar);
		iv_share.setVisibility(View.VISIBLE);
		iv_zcode = (ImageView) findViewById(R.id.iv_zcode_my_share);
		tv_url = (TextView) findViewById(R.id.tv_url_my_share_zcode);
	}

	@Override
	public void initData() {
		super.initData();
		// The sizes are set before the request is sent, so they are already in place whenever the
		// link reaches createImage.
		QR_WIDTH = Utils.dip2px(this, 240);
		QR_HEIGHT = Utils.dip2px(this, 240);
		getServerByGetWithData(Constants.TUIGUANG_LINK, false, true, "");
	}

	@Override
	public void BindComponentEvent() {
		super.BindComponentEvent();
		iv_share.setOnClickListener(this);
		tv_url.setOnClickListener(this);
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		JSONObject json;
		try {
			json = new JSONObject(res);
			// The link is the Data field of the JSON body; if the body is not valid JSON, the
			// catch leaves the text, the QR image and zCodeMsg as they were.
			String strUrl = JsonUtils.getJsonString(json, "Data");
			tv_url.setText(strUrl);
			zCodeMsg = strUrl;
			// If createImage returns null, the image view is left with no bitmap.
			iv_zcode.setImageBitmap(createImage(zCodeMsg));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void processFalResult(int httpCode, String result) {
		super.processFalResult(httpCode, result);
		boolean haveMessage = Utils.parseFailToast(result);
		// This generic retry toast is shown only when parseFailToast returns false.
		if (!haveMessage)
            ToastUtil.showShort(_context, "请重新尝试!");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_url_my_share_zcode:
			// Uses the older text ClipboardManager, whose setText copies the link exactly as
			// tv_url currently shows it.
			ClipboardManager cmb = (ClipboardManager) this
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(tv_url.getText().toString());
			ToastUtil.showShort("已复制");
			break;
		case R.id.iv_share_right_title_bar:// 分享
			openShare();
			break;
		default:
			break;
		}
	}

	/**
	 * Every share outcome (success, error with its cause, or cancel) is only logged; this listener
	 * gives the user no feedback.
	 */
	UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA arg0) {
			LogUtil.i("onResult", arg0 + "");
		}

		@Override
		public void onError(SHARE_MEDIA arg0, Throwable arg1) {
			LogUtil.i("onError", arg0 + "");
			LogUtil.i("onError", arg1 + "");
		}

		@Override
		public void onCancel(SHARE_MEDIA arg0) {
			LogUtil.i("onCancel", arg0 + "");
		}
	};

	private void openShare() {
		// mShareAPI is first set here; onActivityResult fetches the instance itself, so it does
		// not depend on openShare having run before any result is returned.
		mShareAPI = UMShareAPI.get(this);
		// The app logo, decoded from resources, is the image attached to every share.
		UMImage image = new UMImage(this, BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_logo));
		// Only these four platforms appear in the share panel.
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] {
				SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
		// Text and title come from string resources; only the target URL depends on the fetched
		// link.
		new ShareAction(this).setDisplayList(displaylist)
				.withText(this.getResources().getString(R.string.share_content))
				.withTitle(this.getResources().getString(R.string.share_title))
				.withTargetUrl(zCodeMsg + "")
				.withMedia(image)
				.setListenerList(umShareListener)
				.open();
	}

	/**
	 * Renders url as a black-on-white QR bitmap of QR_WIDTH by QR_HEIGHT pixels, or returns null
	 * when encoding throws WriterException.
	 */
	private Bitmap createImage(String url) {
		try {
			// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
			BitMatrix matrix = new QRCodeWriter().encode(url,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// The UTF-8 hint makes any non-ASCII characters in url encode as UTF-8 bytes; the
			// matrix from this second encode is the one drawn below.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE,
					QR_WIDTH, QR_HEIGHT, hints);
			// 二维矩阵转为一维像素数组,也就是一直横着排了
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// Pixels are stored row by row: with a width of 480, the module at x=3, y=2 goes to
			// index 2*480+3=963.
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (matrix.get(x, y)) {
						// Set modules become opaque black and clear ones opaque white, both with
						// full alpha.
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			// The stride equals QR_WIDTH, matching the row-by-row layout of pixels.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			Log.e("shouactivity", e.toString());
			return null;
		}
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The share SDK must see the result so it can report the outcome of a share that went
		// through another app to umShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		LogUtil.i("onActivityResult", requestCode+"");
		LogUtil.i("onActivityResult", resultCode+"");
		LogUtil.i("onActivityResult", data+"");
        super.onActivityResult(requestCode, resultCode, data);
    }
}
