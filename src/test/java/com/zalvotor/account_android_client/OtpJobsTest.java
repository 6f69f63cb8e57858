/*
 * Robolectric tests drive the one-time-code token flows against the server's store: binding with
 * an SMS code, showing the six-digit code, the QR payment code, scanning a merchant order to pay
 * it, and paying with a note. Every test starts logged in through loginAs. The returned account
 * object is the record the server changes, so balances and flags are read back from it after the
 * app acts. Tests that don't exercise binding call bindToken first, which plants the salt on the
 * device and on the account. Expected codes come from OtpApi, computed from the same salt.
 */
package com.zalvotor.account_android_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalvotor.account_android_client.dataHepler.PwdCodeDao;
import com.zalvotor.account_android_client.ui.activity.vpurse.FastLoginActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.FuActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.ScanToPayActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.SetOPTActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.TradeDetailActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.ZpierActivity;
import com.zalvotor.account_android_client.util.Utils;
import com.zxing.activity.CaptureActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.OtpApi;

/** The 智客宝令 token — bind it, its code, the payment QR, scan to pay, pay with a note. */
public class OtpJobsTest extends AppTestBase {

	/**
	 * Phone of the logged-in account. The device database stores the salt under this key, so it
	 * must match the number passed to loginAs.
	 */
	private static final String PHONE = "13800000001";
	/**
	 * Account record from loginAs. Assertions read Balance, SmsCode and OTPSalt from it after the
	 * app's calls, and bindToken writes into it, so it is shared with the server side.
	 */
	private JsonObject me;

	@Before
	public void logIn() {
		me = loginAs(PHONE);
		// Set before any screen starts, so the payment screens started later find the flag already
		// set.
		Utils.setConfigValue(context(), "PasswordForPaymentCreated", true);
	}

	@Test
	public void bindTheTokenWithTheSmsCodeThenShowThePaymentCode() {
		// With targetClass 3, a successful bind is expected to start FuActivity, which the first
		// assertion checks.
		SetOPTActivity bind = start(SetOPTActivity.class, new Intent(context(), SetOPTActivity.class).putExtra("targetClass", 3));
		PopupWindow popup = askSmsCode(bind);
		// The code typed is the one the server stored on the account when askSmsCode had it sent.
		enterCode(popup, me.get("SmsCode").getAsString());
		assertEquals(FuActivity.class.getName(), waitForStarted(bind).getComponent().getClassName());
		assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
		// The salt the server issued must land in the device database under this phone, and the
		// device model must be recorded as bound on the account.
		assertEquals(me.get("OTPSalt").getAsString(), new PwdCodeDao(context()).queryData(PHONE).getSalt());
		assertEquals(Build.MODEL, me.get("BoundDevice").getAsString());
	}

	@Test
	public void tokenScreenOpensTheTokenAndShowsTheCurrentCode() throws Exception {
		FastLoginActivity token = start(FastLoginActivity.class);
		assertEquals("点击开启智客宝令！", text(token, R.id.btnDataToast));
		// Opening the token brings up its own SMS dialog, not the bind popup. The code goes into
		// that dialog, and the code area turns visible once the bind completes.
		click(token, R.id.btnDataToast);
		waitForToast("验证码已经发送，请注意查看。");
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_fans_phone)).setText(me.get("SmsCode").getAsString());
		dialog.findViewById(R.id.tv_ensure_dailog).performClick();
		waitFor(() -> token.findViewById(R.id.ll_content_code).getVisibility() == View.VISIBLE);
		String salt = me.get("OTPSalt").getAsString();
		assertEquals(salt, new PwdCodeDao(context()).queryData(PHONE).getSalt());
		// The six digits sit in six text views. They are read in display order and joined, so they
		// compare with one generated code.
		StringBuilder shown = new StringBuilder();
		for (int id : new int[]{R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four, R.id.tv_five, R.id.tv_six}) {
			shown.append(text(token, id));
		}
		// The screen's own mixing constant, as it is in its code.
		assertCurrentCode(salt, "<OTP_MIX_SECRET>", shown.toString());
	}

	@Test
	public void paymentCodeHoldsUserIdCurrentCodeAndPhone() throws Exception {
		// The QR is drawn from the planted salt, so no SMS step is needed.
		String salt = bindToken();
		FuActivity fu = start(FuActivity.class);
		assertEquals(View.VISIBLE, fu.findViewById(R.id.ll_content_fu).getVisibility());
		Bitmap qr = ((BitmapDrawable) ((ImageView) fu.findViewById(R.id.iv_erwei)).getDrawable()).getBitmap();
		// RGBLuminanceSource takes one ARGB int per pixel, row by row, so the bitmap is copied
		// into that array first.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// The app's own image, so read as a pure code: the general search misses about one minute's code in 25.
		String[] parts = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText().split("\\|");
		// The decoded text splits on the bar into three fields: a first field expected to be 1,
		// the current code, and the phone.
		assertEquals("1", parts[0]);
		assertCurrentCode(salt, "YOUR_OTP_CIPHER", parts[1]);
		assertEquals(PHONE, parts[2]);
	}

	@Test
	public void scanTheMerchantCodeAndPayItsOrder() {
		bindToken();
		ScanToPayActivity confirm = scanned("SO201605010001");
		// The confirm screen fills merchant and amount from the scanned text. 36.50 is the order
		// amount as scanned formats it, with two decimals.
		assertEquals("智客便利店", text(confirm, R.id.tv_merchant_scan_pay));
		assertEquals("36.50", text(confirm, R.id.et_trash_scan_pay));
		click(confirm, R.id.btn_common);
		payWith("123456");
		waitForToast("付款成功！");
		// The intent the confirm screen starts after paying opens the trade detail screen.
		TradeDetailActivity detail = start(TradeDetailActivity.class, waitForStarted(confirm));
		assertEquals("扫码付款", text(detail, R.id.et_type_trade_detail));
		assertEquals("智客便利店", text(detail, R.id.tv_quarry_trade_detail));
		// The 5000 starting balance minus the 36.50 order gives 4963.5, and the same 36.5 lands on
		// the merchant's balance.
		assertEquals(4963.5, me.get("Balance").getAsDouble(), 0.001);
		assertEquals(36.5, store.find("merchants", "MerchantID", "M0001").get("Balance").getAsDouble(), 0.001);
		assertTrue(store.find("merchantOrders", "OrderId", "SO201605010001").get("Paid").getAsBoolean());
	}

	@Test
	public void payWithANote() {
		ZpierActivity zpier = start(ZpierActivity.class);
		type(zpier, R.id.et_trash_ziper, "66.60");
		type(zpier, R.id.et_lable_ziper, "午餐AA");
		click(zpier, R.id.btn_common);
		// In this flow the popup's confirm button alone completes the payment, so no payWith call
		// follows.
		latestPopup().getContentView().findViewById(R.id.tv_ensure_dailog).performClick();
		waitForToast("付款成功！");
		// The order id comes back in the screen's result intent and keys the receipt in the store.
		JsonObject receipt = store.find("receipts", "OrderID", shadowOf(zpier).getResultIntent().getStringExtra("orderID"));
		assertEquals(66.6, receipt.get("Amount").getAsDouble(), 0.001);
		assertEquals("午餐AA", receipt.get("Remark").getAsString());
		// 5000 minus 66.60 leaves 4933.4.
		assertEquals(4933.4, me.get("Balance").getAsDouble(), 0.001);
	}

	@Test
	public void wrongSmsCodeDoesNotBindTheToken() {
		SetOPTActivity bind = start(SetOPTActivity.class);
		PopupWindow popup = askSmsCode(bind);
		String sent = me.get("SmsCode").getAsString();
		// Changing only the first digit always gives a wrong code of the same length: 123456
		// becomes 923456, and 912345 becomes 012345.
		enterCode(popup, (sent.charAt(0) == '9' ? "0" : "9") + sent.substring(1));
		waitForToast("短信验证码错误，请重新输入");
		// After the error the popup stays open for another try, and neither the account nor the
		// device database gets a salt.
		assertTrue(popup.isShowing());
		assertFalse(me.has("OTPSalt"));
		assertNull(new PwdCodeDao(context()).queryData(PHONE).getSalt());
	}

	@Test
	public void wrongPaymentPasswordDoesNotPay() {
		bindToken();
		ScanToPayActivity confirm = scanned("SO201605010002");
		click(confirm, R.id.btn_common);
		payWith("111111");
		waitForToast("支付密码错误");
		// The confirm screen still starts its next screen, with tradeStatus false. The default of
		// true makes a missing extra fail the check.
		assertFalse(waitForStarted(confirm).getBooleanExtra("tradeStatus", true));
		assertEquals(5000.0, me.get("Balance").getAsDouble(), 0.001);
		assertFalse(store.find("merchantOrders", "OrderId", "SO201605010002").get("Paid").getAsBoolean());
	}

	/** The token as a bind leaves it: the salt in the phone's database and on the account. */
	private String bindToken() {
		// A fixed salt keeps the expected codes reproducible. Callers use the returned value to
		// compute them.
		String salt = "5f2b9c07d1e84a36b0c4e9a7d2f1c368";
		new PwdCodeDao(context()).InsertData(salt, PHONE);
		me.addProperty("OTPSalt", salt);
		me.addProperty("BoundDevice", Build.MODEL);
		return salt;
	}

	/** Taps "确认开启", which asks for an SMS code, and has it sent from the popup. */
	private PopupWindow askSmsCode(SetOPTActivity bind) {
		// Each wait pins the order. The SMS prompt toast must show before the popup exists, and
		// the sent toast must show before the caller reads SmsCode from the account.
		click(bind, R.id.btn_common);
		waitForToast("请输入短信验证码");
		PopupWindow popup = latestPopup();
		popup.getContentView().findViewById(R.id.btn_code_msg_dialog).performClick();
		waitForToast("验证码已经发送，请注意查收。");
		return popup;
	}

	private void enterCode(PopupWindow popup, String code) {
		((TextView) popup.getContentView().findViewById(R.id.et_code_msg_dialog)).setText(code);
		// Confirm submits the typed code. The caller then waits for the outcome it expects.
		popup.getContentView().findViewById(R.id.tv_ensure_msg_dailog).performClick();
	}

	/** Types the merchant's code text into the scanner and opens the confirm screen it leads to. */
	private ScanToPayActivity scanned(String orderId) {
		// The merchant code text is rebuilt from the store. The order gives the amount and id, and
		// its MerchantID finds the merchant for name, id and connection id.
		JsonObject order = store.find("merchantOrders", "OrderId", orderId);
		JsonObject merchant = store.find("merchants", "MerchantID", order.get("MerchantID").getAsString());
		JsonObject code = new JsonObject();
		// Two decimals, so 36.5 becomes 36.50, the text the confirm screen then shows.
		code.addProperty("Amount", String.format("%.2f", order.get("Amount").getAsDouble()));
		code.addProperty("OrderId", orderId);
		code.add("MerchantName", merchant.get("MerchantName"));
		code.add("MerchantID", merchant.get("MerchantID"));
		code.add("ConnectionID", merchant.get("ConnectionID"));
		// The scanner screen takes the text from its edit field when button1 is clicked, then
		// starts the confirm screen with it.
		CaptureActivity scan = start(CaptureActivity.class);
		type(scan, android.R.id.edit, code.toString());
		click(scan, android.R.id.button1);
		return start(ScanToPayActivity.class, waitForStarted(scan));
	}

	/** The code of this minute, or of the last one when the minute turned meanwhile. */
	private void assertCurrentCode(String salt, String secret, String shown) throws Exception {
		// Either minute's code passes, so a minute turning between the screen drawing the code and
		// this check doesn't fail the test. secret must be the mixing value the screen itself
		// used.
		assertTrue(shown, shown.equals(OtpApi.code(salt, OtpApi.minute(0), secret))
				|| shown.equals(OtpApi.code(salt, OtpApi.minute(1), secret)));
	}
}
