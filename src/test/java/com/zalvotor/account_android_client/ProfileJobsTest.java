/*
 * Tests of the profile screens: editing personal information, the email check, picking, cropping
 * and uploading an avatar, the phone QR card, real-name verification, and the delivery address
 * list and form. Most flows start at SelfInfoActivity through myInfo, follow the intent each tap
 * starts, and check both the screen and the store or account record. Several tests log in again as
 * the second account, which owns two addresses. row and text read visible rows and text views.
 * Gallery answers the content URI the avatar pick returns.
 */
package com.zalvotor.account_android_client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalvotor.account_android_client.info.Address;
import com.zalvotor.account_android_client.ui.activity.shop.AddressListActivity;
import com.zalvotor.account_android_client.ui.activity.shop.EditAddressActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.MyZCodeActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.RealNameConfirmActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.SelfInfoActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.UserImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

/** My information, avatar, QR card, real-name verification, delivery addresses. */
public class ProfileJobsTest extends AppTestBase {

	/**
	 * First account's record. Address tests log in as another account and don't use it.
	 */
	private JsonObject me;

	@Before
	public void logIn() {
		me = loginAs("13800000001");
	}

	@Test
	public void editMyInformationIsSavedAndShownAgain() {
		SelfInfoActivity info = myInfo();
		// The loaded profile shows male and a home address before any edit.
		assertTrue(((RadioButton) info.findViewById(R.id.rb_man)).isChecked());
		assertEquals("科技园路1号", text(info, R.id.et_home_address_self_info));
		click(info, R.id.et_mail_address_self_info);
		type(info, R.id.et_mail_address_self_info, "zs@mail.cn");
		click(info, R.id.rb_woman);
		type(info, R.id.et_work_address_self_info, "高新南一道9号");
		click(info, R.id.btn_common);
		waitForToast("信息修改成功!");
		// Choosing woman is saved as gender 2, and the home area code and its display text stay as
		// they were.
		assertEquals(2, me.get("Gender").getAsInt());
		assertEquals("440305", me.getAsJsonObject("HomeAddress").get("ARCode").getAsString());
		assertEquals("广东省深圳市南山区", me.getAsJsonObject("HomeAddress").get("ARCodeDisplay").getAsString());

		// A fresh screen reloads from the account, so the edits must have been stored, not just
		// kept on screen.
		SelfInfoActivity again = myInfo();
		assertTrue(((RadioButton) again.findViewById(R.id.rb_woman)).isChecked());
		assertEquals("zs@mail.cn", text(again, R.id.et_mail_address_self_info));
		assertEquals("高新南一道9号", text(again, R.id.et_work_address_self_info));
	}

	@Test
	public void aWrongEmailIsNotSent() {
		SelfInfoActivity info = myInfo();
		click(info, R.id.et_mail_address_self_info);
		// The address lacks a dot after the @. The screen refuses it before sending, so the toast
		// is checked without waiting.
		type(info, R.id.et_mail_address_self_info, "zs@mail");
		click(info, R.id.btn_common);
		assertEquals("请输入正确的邮箱地址！", ShadowToast.getTextOfLatestToast());
		// The account keeps its old email.
		assertEquals("zhangsan@example.com", me.get("EmailAddress").getAsString());
	}

	@Test
	public void pickedAndCroppedAvatarIsUploadedAndHandedOn() throws Exception {
		SelfInfoActivity info = myInfo();
		click(info, R.id.ll_header_self_Center);
		UserImageActivity image = start(UserImageActivity.class, waitForStarted(info));
		click(image, R.id.ll_to_fanance_self_center);
		Intent pick = shadowOf(image).getNextStartedActivity();
		// The avatar screen asks for any content with GET_CONTENT.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Registers Gallery under the authority media, so the returned content URI can be queried
		// for its file path.
		Robolectric.buildContentProvider(Gallery.class).create("media");
		shadowOf(image).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// Lets the app handle the pick and start the crop before the next started intent is read.
		idle();
		Intent crop = shadowOf(image).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		// The crop result carries the bitmap in the data extra.
		shadowOf(image).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitForToast("上传成功");

		// The header shows exactly the cropped bitmap object.
		assertSame(cropped, ((BitmapDrawable) ((ImageView) image.findViewById(R.id.ci_header_shop_self_center)).getDrawable()).getBitmap());
		JsonArray files = store.list("files");
		// The uploaded Content decodes to the same bytes as the file the app wrote under
		// cache/images.
		byte[] kept = Base64.getDecoder().decode(files.get(0).getAsJsonObject().get("Content").getAsString());
		File saved = new File(context().getCacheDir(), "images").listFiles()[0];
		assertArrayEquals(Files.readAllBytes(saved.toPath()), kept);
		// The account's logo URL must point at the uploaded file's ID with a .jpg suffix.
		String url = me.get("UserLogo").getAsString();
		assertTrue(url.endsWith("/files/" + files.get(0).getAsJsonObject().get("ID").getAsString() + ".jpg"));

		SelfInfoActivity again = myInfo();
		click(again, R.id.ll_header_self_Center);
		// The avatar screen and the QR card both receive the new URL as extras.
		assertEquals(url, waitForStarted(again).getStringExtra("headImagePath"));
		click(again, R.id.ll_zcode_self_info);
		assertEquals(url, waitForStarted(again).getStringExtra("userHead"));
	}

	@Test
	public void qrCardCarriesMyPhone() throws Exception {
		SelfInfoActivity info = myInfo();
		click(info, R.id.ll_zcode_self_info);
		MyZCodeActivity card = start(MyZCodeActivity.class, waitForStarted(info));
		assertEquals("13800000001", text(card, R.id.tv_name_my_zcode));
		Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_zcode_my_zcode)).getDrawable()).getBitmap();
		int w = qr.getWidth(), h = qr.getHeight();
		int[] pixels = new int[w * h];
		qr.getPixels(pixels, 0, w, 0, 0, w, h);
		BinaryBitmap read = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
		// Read without the pure-barcode hint. The card's text is just the phone.
		assertEquals("13800000001", new QRCodeReader().decode(read).getText());
	}

	@Test
	public void realNameIsVerifiedOnceWithAGoodIdNumber() {
		SelfInfoActivity info = myInfo();
		assertEquals("未认证", text(info, R.id.tv_idcard_ensure_self_info));
		click(info, R.id.ll_idcard_ensure_self_info);
		RealNameConfirmActivity confirm = start(RealNameConfirmActivity.class, waitForStarted(info));
		type(confirm, R.id.et_name_real_name, "张三");
		// The two numbers differ only in the last character, the check character. In the national
		// ID check rule, the first 17 digits here give a weighted sum of 200. 200 mod 11 is 2,
		// whose check character is X, so the number ending in 5 is refused.
		type(confirm, R.id.et_id_num_real_name, "440305199001011235");
		click(confirm, R.id.btn_common);
		waitForToast("身份证号码有误！");
		type(confirm, R.id.et_id_num_real_name, "44030519900101123X");
		click(confirm, R.id.btn_common);
		// Success finishes the screen, and the toast is read after that.
		waitFor(confirm::isFinishing);
		assertEquals("实名认证成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("44030519900101123X", me.get("IDCardNumber").getAsString());
		assertEquals("广东省深圳市南山区", me.getAsJsonObject("IDCardAddress").get("ARCodeDisplay").getAsString());
		// A fresh profile screen now shows the account as verified.
		assertEquals("已认证", text(myInfo(), R.id.tv_idcard_ensure_self_info));
	}

	@Test
	public void addAnAddressWithItsAreaAndEditIt() {
		loginAs("13800000002");
		AddressListActivity list = addresses(false, 2);
		click(list, R.id.btn_add_address_list);
		Intent add = waitForStarted(list);
		EditAddressActivity form = start(EditAddressActivity.class, add);
		type(form, R.id.et_name, "王五");
		type(form, R.id.et_mobile, "13912345678");
		type(form, R.id.et_address, "长安街1号");
		click(form, R.id.tv_code_area);
		// Closing the area picker without a choice still fills the area field.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		assertEquals("北京市东城区", text(form, R.id.tv_code_area));
		// bt_delete is the form's save button.
		click(form, R.id.bt_delete);
		waitFor(form::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The form's result is handed back to the list with the intent that opened the form, so
		// the list reloads.
		shadowOf(list).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		ListView rows = list.findViewById(R.id.lv_address);
		// The new address is the third row, shown as area text followed by the detail.
		waitFor(() -> rows.getCount() == 3);
		assertEquals("北京市东城区长安街1号", text(row(rows, 2), R.id.tv_address));

		// Editing row 2 opens the form already filled with its area.
		row(rows, 2).findViewById(R.id.ll_edit_item_address).performClick();
		EditAddressActivity edit = start(EditAddressActivity.class, waitForStarted(list));
		assertEquals("北京市东城区", text(edit, R.id.tv_code_area));
		type(edit, R.id.et_address, "长安街2号");
		click(edit, R.id.bt_delete);
		waitFor(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Store index 2 holds the edited address, and its area code is kept.
		JsonObject kept = store.list("addresses").get(2).getAsJsonObject();
		assertEquals("长安街2号", kept.get("AddressDetails").getAsString());
		assertEquals("110101", kept.get("AddressARCode").getAsString());
	}

	@Test
	public void setDefaultAndDeleteKeepEachRowsOwnLook() {
		loginAs("13800000002");
		SelfInfoActivity info = myInfo();
		click(info, R.id.ll_recieve_address_self_info);
		AddressListActivity list = start(AddressListActivity.class, waitForStarted(info));
		ListView rows = list.findViewById(R.id.lv_address);
		waitFor(() -> rows.getCount() == 2);
		// Row 0, the default address, has a background on its default button.
		assertNotNull(row(rows, 0).findViewById(R.id.bt_isdefault).getBackground());
		// Making row 1 default moves it to the top and swaps the IsDefault flags of IDs 2002 and
		// 2001.
		row(rows, 1).findViewById(R.id.bt_isdefault).performClick();
		waitFor(() -> text(row(rows, 0), R.id.tv_address).startsWith("北京市朝阳区"));
		assertTrue(store.find("addresses", "ID", "2002").get("IsDefault").getAsBoolean());
		assertFalse(store.find("addresses", "ID", "2001").get("IsDefault").getAsBoolean());

		// Deleting the top row removes 2002. The row left is not the default, so its default
		// button must show no background rather than the look of the row that stood there before.
		row(rows, 0).findViewById(R.id.ll_delete_item_address).performClick();
		waitFor(() -> rows.getCount() == 1);
		assertNull(store.find("addresses", "ID", "2002"));
		assertEquals("广东省深圳市南山区科技园路1号", text(row(rows, 0), R.id.tv_address));
		assertNull(row(rows, 0).findViewById(R.id.bt_isdefault).getBackground());
	}

	@Test
	public void chooseAnAddressForAnOrder() {
		loginAs("13800000002");
		AddressListActivity list = addresses(true, 2);
		ListView rows = list.findViewById(R.id.lv_address);
		// With choiceAddress true, a row click returns that address instead of opening it for
		// editing.
		rows.performItemClick(row(rows, 1), 1, 1);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		Address chosen = (Address) shadowOf(list).getResultIntent().getSerializableExtra("address");
		assertEquals("2002", chosen.getId());
		assertEquals("建国路88号", chosen.getAddr());
	}

	@Test
	public void addressFormChecks() {
		EditAddressActivity form = start(EditAddressActivity.class);
		// Checks run in order: empty fields first, then the mobile number (ten digits fail, eleven
		// pass), then the area. None of them adds an address, so the store keeps 2.
		type(form, R.id.et_name, "王五");
		click(form, R.id.bt_delete);
		assertEquals("有数据为空，请检查", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_address, "长安街1号");
		type(form, R.id.et_mobile, "1391234567");
		click(form, R.id.bt_delete);
		assertEquals("手机号输入有误, 请检查!", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_mobile, "13912345678");
		click(form, R.id.bt_delete);
		// The area prompt is awaited, unlike the earlier checks, which toast at once.
		waitFor(() -> "请选择所在地区".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, store.list("addresses").size());
	}

	/** Opens my information and lets all its loads (onCreate and onResume) come back. */
	private SelfInfoActivity myInfo() {
		// onCreate and onResume both load the profile. The phone text shows the first load came
		// back, and 300 ms more lets the second finish so it doesn't overwrite later typing.
		SelfInfoActivity info = start(SelfInfoActivity.class);
		waitFor(() -> text(info, R.id.tv_phone_self_info).startsWith("138"));
		long settled = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > settled);
		return info;
	}

	private AddressListActivity addresses(boolean choose, int count) {
		// choose sets the list's choosing mode, and count is the number of rows to wait for.
		Intent intent = new Intent(context(), AddressListActivity.class).putExtra("choiceAddress", choose);
		AddressListActivity list = start(AddressListActivity.class, intent);
		waitFor(() -> ((ListView) list.findViewById(R.id.lv_address)).getCount() == count);
		return list;
	}

	/** The row the list shows at this place. */
	private android.view.View row(ListView rows, int position) {
		// Measuring and laying out at 480 by 800 makes the list create its child rows, so
		// getChildAt returns the row at that position. All rows must fit in that height.
		rows.measure(0, 0);
		rows.layout(0, 0, 480, 800);
		return rows.getChildAt(position);
	}

	private String text(android.view.View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	/** The gallery: the picture the user picks is a file on the device. */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns one row whose DATA column is a file path, as the media store
			// gives for an image.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {"/sdcard/DCIM/Camera/IMG_0007.jpg"});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is reported as a JPEG image.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes do nothing and report zero rows changed.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
