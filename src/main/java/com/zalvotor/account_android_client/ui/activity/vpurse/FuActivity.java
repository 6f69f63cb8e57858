/*
 * Shows a payment QR code that is redrawn once a minute from the user's stored OTP salt.
 * setCustomLayout loads the PwdCode row for the saved phone number. If there is no salt, initData
 * sends the user to FastLoginActivity; otherwise showCodeView starts a 100 ms timer and draws the
 * first code. The timer task counts ticks off the main thread and posts them to the handler, which
 * calls RandomCode when the count reaches 600. onDestroy stops the timer and drops any queued
 * ticks.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.PwdCode;
import com.zalvotor.account_android_client.bean.Saltbean;
import com.zalvotor.account_android_client.dataHepler.PwdCodeDao;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.util.GsonUtil;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.MD5Util;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.UtcUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description 创建付款二维码
 */
public class FuActivity extends BaseBussActivity {

    // 二维码图片
    private ImageView iv_erwei;
    // 二维码的宽高
    private int QR_WIDTH = 0, QR_HEIGHT = 0;
    /**
     * Barcode size; only CreateOneDCode reads it.
     */
    private int onedcode_width = 0, onedcode_heiht = 0;
    /**
     * Added after the salt and UTC time in every hash input, so it forms part of each code.
     */
    String Cipher = "YOUR_OTP_CIPHER";
    /**
     * The most recent one-time code, rebuilt by each RandomCode call.
     */
    String otps = null;
    Timer timer = new Timer();
    /**
     * Tick counter that the timer thread writes; showCodeView seeds it from the clock.
     */
    private int time = 0;
    private LinearLayout ll_content_fu;
    PwdCodeDao dao = null;
    PwdCode bean = null;
    Context context;
    EditText et_otp_code;
    private Dialog alertSalt;
    /**
     * processSuccessResult treats any value other than 1001 as a salt reply.
     */
    private int requestFlag = 1001;

    /**
     * time counts 100 ms ticks. showCodeView seeds it as second-of-minute × 10, so 600 falls on
     * the next minute boundary. At 600 a new code is drawn. At 602 the timer task resets the count
     * to 0, so the code is redrawn once a minute.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {

                if (msg.arg1 == 600) {
                    try {
                        RandomCode();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Runs on the Timer's own thread and only posts the count, so the drawing in RandomCode
     * happens in the handler.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 1;
            time++;
            if (time > 601) {
                time = 0;
            }
            message.arg1 = time;
            handler.sendMessage(message);
        }
    };

    public void setCustomLayout(Bundle savedInstanceState) {
        super.setCustomLayout(savedInstanceState);
        setOpenDataToast(false);
        setContentView(R.layout.activity_fu);
        dao = new PwdCodeDao(this._context);
        // bean must be loaded here, before initData calls getSalt on it.
        bean = dao.queryData(Utils.getConfigValue(_context, "userPhone", ""));
    }

    @Override
    public void initView() {
        super.initView();
        tvTitleName.setText("付款码");
        iv_erwei = (ImageView) findViewById(R.id.iv_erwei);
        ll_content_fu = (LinearLayout) findViewById(R.id.ll_content_fu);
        // The code area stays hidden until initData has found a salt.
        ll_content_fu.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        super.initData();

        if (bean.getSalt() == null) {
            // 提示开通
            ToastUtil.showLong(_context, "请开启智客宝令。");
            IntentUtil.toActivity(intent, _context, FastLoginActivity.class);
            // finish closes this screen after starting the login screen, so the user does not come
            // back to an empty code page.
            finish();
        } else {
            ll_content_fu.setVisibility(View.VISIBLE);
            iv_erwei = (ImageView) findViewById(R.id.iv_erwei);
            showCodeView();

        }
    }

    private void showCodeView() {
        ll_content_fu.setVisibility(View.VISIBLE);
        // For example, opened at second 37 the count starts at 370. After 230 ticks, about 23 s,
        // it reaches 600 at the minute boundary and a new code is drawn.
        time = Calendar.getInstance().get(Calendar.SECOND) * 10;
        // A TimerTask can be scheduled only once, so showCodeView must run at most once on each
        // activity instance.
        timer.schedule(task, 0, 100);
        onedcode_width = Utils.dip2px(this, 240.00f);
        onedcode_heiht = Utils.dip2px(this, 100.00f);
        // createImage reads these sizes, so they must be set before the RandomCode call below.
        QR_WIDTH = Utils.dip2px(this, 240.00f);
        QR_HEIGHT = Utils.dip2px(this, 240.00f);
        try {
            RandomCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void BindComponentEvent() {
        super.BindComponentEvent();
    }

    
    // 二维码内容：用户ID|动态密码|手机号
    private void RandomCode() throws Exception {
	
	// The hash input is salt, then UTC time string, then Cipher, so the code changes whenever the
	// time string does.
	int[] codes = MD5Util.getMD5(bean.getSalt() + UtcUtil.getUTCTimeStr() + Cipher, "utf-8");
	// The leading "" turns the expression into string concatenation; without it codes[0] and
	// codes[1] would be added as numbers.
	otps = codes[0] + "" + codes[1] + codes[2] + codes[3] + codes[4] + codes[5];
	String cellPhone = Utils.getConfigValue(_context, "userPhone", "");
	// The payload has the form userId|otp|phone, with the phone number taken from the saved
	// config.
	String fucode = userId + "|" + otps + "|" + cellPhone;
	Bitmap bitmapCode = createImage(fucode);
	iv_erwei.setImageBitmap(bitmapCode);
    }

    private Bitmap createImage(String text) {
	try {
	    QRCodeWriter writer = new QRCodeWriter();
	    writer.encode(text, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);
	    // 生成二维矩阵,编码时要指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
	    Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
	    hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置内容的编码格式
	    // The UTF-8 hint sets how the text is encoded, and the matrix is built at the final pixel
	    // size so no scaling is needed.
	    BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
	    // Pixels are stored row by row, so point (x, y) sits at y × width + x; with a width of
	    // 600, (5, 2) is index 1205.
	    int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

	    for (int y = 0; y < QR_HEIGHT; y++) {
		for (int x = 0; x < QR_WIDTH; x++) {
		    if (bitMatrix.get(x, y)) {
			// Opaque black for a set module and opaque white otherwise, so every pixel gets a
			// value.
			pixels[y * QR_WIDTH + x] = 0xff000000;
		    } else {
			pixels[y * QR_WIDTH + x] = 0xffffffff;
		    }
		}
	    }

	    Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
	    bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
	    return bitmap;
	} catch (WriterException e) {
	    e.printStackTrace();
	    Log.e("shouactivity", e.toString());
	}
	// On an encoding failure this returns null, and RandomCode then sets a null bitmap, which
	// leaves the view with no image.
	return null;
    }

    /**
     * 根据内容生成条形码
     * 
     * @param contents
     * @return
     * @throws com.google.zxing.WriterException
     */
    public Bitmap CreateOneDCode(String contents) throws WriterException {
	// The loops use the matrix's own width and height, not the requested sizes.
	BitMatrix matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, onedcode_width, onedcode_heiht);
	int width = matrix.getWidth();
	int height = matrix.getHeight();
	int[] pixels = new int[width * height];
	for (int y = 0; y < height; y++) {
	    for (int x = 0; x < width; x++) {
		if (matrix.get(x, y)) {
		    // Only bars are written; the other entries stay 0, which in ARGB_8888 is fully
		    // transparent.
		    pixels[y * width + x] = 0xff000000;
		}
	    }
	}
	Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	return bitmap;
    }

    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);

        // Stores the salt from the reply under the saved phone number and dismisses the alertSalt
        // dialog.
        if (requestFlag != 1001) {// 保存获取到的盐值
            Saltbean code = GsonUtil.fromJson(res, Saltbean.class);
            if (code != null) {
                alertSalt.dismiss();
                dao.InsertData(code.getOTPSalt(), Utils.getConfigValue(_context, "userPhone", ""));
                // The reload makes the next RandomCode call hash with the new salt.
                bean = dao.queryData(Utils.getConfigValue(_context, "userPhone", ""));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops new ticks from arriving; clearing the queue then drops those
        // already posted, so RandomCode does not run after destroy.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void doActivityResult(int requestCode, Intent data, Bundle bundle) {
        super.doActivityResult(requestCode, data, bundle);
    }
}
