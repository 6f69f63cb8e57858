/*
 * Drives the account screens end to end under Robolectric against the shared store inherited from
 * AppTestBase. Each test starts an activity, types into its fields and clicks, then waits for a
 * toast, a popup or the next started intent before asserting both what the screen shows and what
 * the store now holds. A screen reached by navigation is started from the intent the previous
 * screen fired, so its extras arrive as the app sent them. The SMS flows first ask for a code
 * through the popup, then read the issued code back from the store and submit it. Helpers at the
 * end wrap form filling, popup taps and intent checks.
 */
package com.zalvotor.account_android_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.service.CheckVersionService;
import com.zalvotor.account_android_client.service.UpdateVersionService;
import com.zalvotor.account_android_client.ui.activity.shop.ShopMainActivity;
import com.zalvotor.account_android_client.ui.activity.vpurse.*;
import com.zalvotor.account_android_client.util.Utils;
import com.zalvotor.account_android_client.view.DialogIsInstall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.AccountApi;

/** Register, forgot password, change passwords, payment password, settings and log out. */
public class AccountJobsTest extends AppTestBase {

	@Test
	public void registerWithSmsCodeThenLoginScreenHasThePhone() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_regist_login);
		// Registration is launched for a result, so the intent and request are captured here to
		// hand RegistActivity's result back to login later.
		ShadowActivity.IntentForResult toRegist = shadowOf(login).getNextStartedActivityForResult();
		RegistActivity r = start(RegistActivity.class, toRegist.intent);
		click(r, R.id.tv_agreement_regist);
		UserAgreementActivity terms = start(UserAgreementActivity.class, next(r, UserAgreementActivity.class));
		// The agreement screen must load exactly Constants.USERAGREEMENT in its WebView.
		assertEquals(Constants.USERAGREEMENT, shadowOf((WebView) terms.findViewById(R.id.web_agreement)).getLastLoadedUrl());

		fillRegist(r, "13900000009", "abc123", "abc123");
		click(r, R.id.btn_common);
		// Valid fields open an SMS popup instead of registering at once; the account exists only
		// after the code is accepted.
		PopupWindow sms = waitForPopup();
		// The code is read from AccountApi's pending entry for the number, because no user record
		// exists for it yet.
		String code = askCode(sms, () -> AccountApi.pendingSmsCode(store, "13900000009"));
		popupSubmit(sms, code);
		// RegistActivity finishing is the sign that the code was accepted; its result is then
		// forwarded by hand below.
		waitFor(r::isFinishing);

		// The new record must hold exactly the password that was typed.
		assertEquals("abc123", store.user("13900000009").get("Password").getAsString());
		// receiveResult replays RegistActivity's result code and intent into login's
		// onActivityResult, since the test started each activity separately.
		shadowOf(login).receiveResult(toRegist.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		idle();
		// Login fills its phone field from that result intent.
		assertEquals("13900000009", text(login, R.id.et_phone_login));
	}

	@Test
	public void forgotPasswordThenLogInWithTheNewOne() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_forget_pwd_login);
		RetrivePwdActivity r = start(RetrivePwdActivity.class, next(login, RetrivePwdActivity.class));
		type(r, R.id.et_phone_retrive_pwd, "13800000002");
		// This screen asks for the code without a popup. waitForSmsCode also waits for the screen
		// to handle the answer, so the submit below cannot race that answer.
		click(r, R.id.btn_code_retrive_pwd);
		JsonObject user = store.user("13800000002");
		waitForSmsCode(user);
		type(r, R.id.et_pwd_retrive_pwd, "newpass1");
		type(r, R.id.et_pwd_confrim_retrive_pwd, "newpass1");
		type(r, R.id.et_code_retrive_pwd, user.get("SmsCode").getAsString());
		click(r, R.id.btn_common);
		waitForToast("密码修改成功！");
		// On success the screen goes to LoginActivity and passes the phone as the userPhone extra.
		Intent toLogin = next(r, LoginActivity.class);
		assertEquals("13800000002", toLogin.getStringExtra("userPhone"));

		LoginActivity again = start(LoginActivity.class, toLogin);
		assertEquals("13800000002", text(again, R.id.et_phone_login));
		type(again, R.id.et_pwd_login, "newpass1");
		click(again, R.id.btn_login);
		// Logging in with the new password must reach ShopMainActivity and save the phone under
		// baseUserPhone.
		next(again, ShopMainActivity.class);
		assertEquals("13800000002", Utils.getConfigValue(context(), "baseUserPhone", ""));
	}

	@Test
	public void changeLoginPasswordFromAccountSafety() {
		JsonObject user = loginAs("13800000001");
		// The token is captured before the change so that the end of the test can show it no
		// longer maps to a user.
		String token = Utils.getConfigValue(context(), "userToken", "");
		AccountSafeActivity safe = start(AccountSafeActivity.class);
		click(safe, R.id.tv_login_pwd_account_safe);
		RestLoginPwdActivity a = start(RestLoginPwdActivity.class, next(safe, RestLoginPwdActivity.class));
		fillThree(a, R.id.et_pay_retrive_pwd_login, "abc123", R.id.et_newpaypwd_retrive_pwd_login,
				R.id.et_newpaypwd_confrim_retrive_pwd_login, "newpass1");
		click(a, R.id.btn_common);
		waitForToast("密码修改成功！");
		next(a, LoginActivity.class);
		assertEquals("newpass1", user.get("Password").getAsString());
		// Changing the login password drops the old token in the store.
		assertNull(store.userByToken(token));
	}

	@Test
	public void setPaymentPasswordWithSmsCode() {
		JsonObject user = loginAs("13800000002");
		// Removing PayPassword turns the account into one with no payment password, the case
		// SettingPayPwdActivity is started for.
		user.remove("PayPassword");
		SettingPayPwdActivity a = start(SettingPayPwdActivity.class);
		type(a, R.id.et_pwd_retrive_pwd1, "135790");
		type(a, R.id.et_pwd_confrim_retrive_pwd1, "135790");
		click(a, R.id.btn_common);
		PopupWindow sms = waitForPopup();
		// The code is read from the user record and is null until the SMS request has reached the
		// store.
		popupSubmit(sms, askCode(sms, () -> user.has("SmsCode") ? user.get("SmsCode").getAsString() : null));
		waitForToast("设置支付密码成功！");
		assertEquals("135790", user.get("PayPassword").getAsString());
		// Besides the store, the app also records locally that a payment password now exists.
		assertTrue(Utils.getConfigValue(context(), "PasswordForPaymentCreated", false));
	}

	@Test
	public void changePaymentPasswordFromAccountSafety() {
		JsonObject user = loginAs("13800000001");
		AccountSafeActivity safe = start(AccountSafeActivity.class);
		click(safe, R.id.tv_pay_pwd_account_safe);
		RetrivePayPwdActivity a = start(RetrivePayPwdActivity.class, next(safe, RetrivePayPwdActivity.class));
		// 123456 is this user's current payment password in the seeded store, as
		// passwordScreensChecks also asserts at its end.
		fillThree(a, R.id.et_pay_retrive_pwd, "123456", R.id.et_newpaypwd_retrive_pwd, R.id.et_newpaypwd_confrim_retrive_pwd, "246810");
		click(a, R.id.btn_common);
		waitForToast("支付密码修改成功！");
		// Unlike the login password change, success here only closes the screen and does not go to
		// login.
		assertTrue(a.isFinishing());
		assertEquals("246810", user.get("PayPassword").getAsString());
	}

	@Test
	public void loginSecuritySettingsLoadAndSave() {
		JsonObject user = loginAs("13800000001");
		AccountSafeActivity safe = start(AccountSafeActivity.class);
		click(safe, R.id.tv_safe_setting_account_safe);
		UserSafeSettingActivity a = start(UserSafeSettingActivity.class, next(safe, UserSafeSettingActivity.class));
		// The lock time of 30 showing in et_lock_time marks the settings as loaded, so the toggle
		// is read only after that.
		waitFor(() -> text(a, R.id.et_lock_time).equals("30"));
		assertFalse(((ToggleButton) a.findViewById(R.id.tv_email_setting)).isChecked());
		// Flipping the email toggle and typing 3 must both reach the store's Security object on
		// save.
		click(a, R.id.tv_email_setting);
		type(a, R.id.et_locktime_setting, "3");
		click(a, R.id.btn_common);
		waitForToast("配置成功!");
		JsonObject saved = user.getAsJsonObject("Security");
		assertTrue(saved.get("LoginByEmailAddressEnabled").getAsBoolean());
		assertEquals(3, saved.get("MaxUnsuccessfulAccessAttemptsBeforeLockout").getAsInt());
	}

	@Test
	public void settingsOpenEachScreenAndUpdateToANewVersion() throws Exception {
		loginAs("13800000001");
		SettingActivity s = start(SettingActivity.class);
		click(s, R.id.tv_account_safe_setting);
		next(s, AccountSafeActivity.class);
		click(s, R.id.tv_msg_notify_setting);
		MsgSettingActivity msg = start(MsgSettingActivity.class, next(s, MsgSettingActivity.class));
		assertEquals("消息通知", text(msg, R.id.tv_content_center_title_bar));
		click(s, R.id.tv_about_app_setting);
		AboutAppActivity about = start(AboutAppActivity.class, next(s, AboutAppActivity.class));
		click(about, R.id.tv_help_about_app);
		HelpCenterActivity help = start(HelpCenterActivity.class, next(about, HelpCenterActivity.class));
		assertEquals("帮助中心", text(help, R.id.tv_content_center_title_bar));

		// Raising newVer in appVersion makes the version check find an update named 1.1.
		store.data.getAsJsonObject("appVersion").addProperty("newVer", 2);
		store.data.getAsJsonObject("appVersion").addProperty("newVerName", "1.1");
		click(s, R.id.tv_viesion_update_setting);
		// The service is built from the intent SettingActivity sent and its command is run by
		// hand; UpdateVersionService is later built the same way from the intent the check service
		// sent.
		CheckVersionService check = Robolectric.buildService(CheckVersionService.class, shadowOf(s).getNextStartedService())
				.create().startCommand(0, 1).get();
		// The check answers asynchronously with a DialogIsInstall, so the test waits until that is
		// the newest dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogIsInstall);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("新版本：1.1", ((TextView) dialog.findViewById(R.id.tv_install_title)).getText().toString());
		dialog.findViewById(R.id.btn_install_ok).performClick();
		UpdateVersionService update = Robolectric.buildService(UpdateVersionService.class, shadowOf(check).getNextStartedService())
				.create().startCommand(0, 1).get();
		// The update ends by starting InstallPackageActivity with a savePath extra, and the apk
		// saved there must contain the version name.
		Intent install = waitForStarted(s);
		assertEquals(InstallPackageActivity.class.getName(), install.getComponent().getClassName());
		String apk = new String(Files.readAllBytes(new File(install.getStringExtra("savePath"), "account_android_client.apk").toPath()), "UTF-8");
		assertTrue(apk.contains("1.1"));
		// The update service stops itself after handing over the download.
		assertTrue(shadowOf(update).isStoppedBySelf());
	}

	@Test
	public void logOutClosesPushAndClearsPreferences() {
		JsonObject user = loginAs("13800000001");
		SettingActivity s = start(SettingActivity.class);
		click(s, R.id.btn_common);
		// The logout confirmation is in a popup; tapping tv_exit closes push, which the store
		// records as PushClosed.
		popupClick(latestPopup(), R.id.tv_exit);
		waitFor(() -> user.has("PushClosed"));
		assertTrue(user.get("PushClosed").getAsBoolean());
		// The stored token is cleared, so the lookup falls back to the empty default.
		assertEquals("", Utils.getConfigValue(context(), "userToken", ""));
		next(s, LoginActivity.class);
	}

	@Test
	public void registerChecksAndWrongSmsCode() {
		// Submits are refused in this order: empty phone, mismatched passwords, an already
		// registered number and then a wrong SMS code, with the fields refilled before each try.
		RegistActivity r = start(RegistActivity.class);
		click(r, R.id.btn_common);
		waitForToast("请输入手机号!");
		fillRegist(r, "13900000009", "abc123", "abc124");
		click(r, R.id.btn_common);
		waitForToast("两次输入密码不一致!");
		fillRegist(r, "13800000001", "abc123", "abc123");
		click(r, R.id.btn_common);
		waitForToast("该手机号已注册");
		fillRegist(r, "13900000009", "abc123", "abc123");
		click(r, R.id.btn_common);
		PopupWindow sms = waitForPopup();
		String code = askCode(sms, () -> AccountApi.pendingSmsCode(store, "13900000009"));
		// Whatever code was issued, the other of these two is sent, so the submitted code is
		// always wrong.
		popupSubmit(sms, code.equals("111111") ? "222222" : "111111");
		waitForToast("短信验证码错误，请重新输入");
		// A refused code leaves no user behind.
		assertNull(store.user("13900000009"));
	}

	@Test
	public void passwordScreensChecks() {
		JsonObject user = store.user("13800000001");
		RetrivePwdActivity r = start(RetrivePwdActivity.class);
		type(r, R.id.et_phone_retrive_pwd, "13800000001");
		type(r, R.id.et_pwd_retrive_pwd, "newpass1");
		type(r, R.id.et_pwd_confrim_retrive_pwd, "newpass2");
		// The refused submit comes before the code's answer, which is then not taken for a reset.
		r.findViewById(R.id.btn_code_retrive_pwd).performClick();
		click(r, R.id.btn_common);
		waitForToast("两次密码不一致，请重新输入！");
		// Waiting for the code's answer after the refusal shows that this answer alone does not
		// complete a reset.
		waitForSmsCode(user);
		assertFalse(ShadowToast.showedToast("密码修改成功！"));
		type(r, R.id.et_pwd_confrim_retrive_pwd, "newpass1");
		// The same trick as in registration makes the code wrong whatever was issued.
		type(r, R.id.et_code_retrive_pwd, user.get("SmsCode").getAsString().equals("111111") ? "222222" : "111111");
		click(r, R.id.btn_common);
		waitForToast("验证码错误，请重新获取");

		// The login happens only now, because the reset checks above need no session.
		loginAs("13800000001");
		RestLoginPwdActivity login = start(RestLoginPwdActivity.class);
		fillThree(login, R.id.et_pay_retrive_pwd_login, "wrong1", R.id.et_newpaypwd_retrive_pwd_login,
				R.id.et_newpaypwd_confrim_retrive_pwd_login, "newpass1");
		click(login, R.id.btn_common);
		waitForToast("原密码错误！");
		// Emptying the new password makes the next submit fail on the missing new password rather
		// than on the old one.
		type(login, R.id.et_newpaypwd_retrive_pwd_login, "");
		click(login, R.id.btn_common);
		waitForToast("请输入新密码！");
		// The clear button empties the old password field.
		click(login, R.id.btn_clear_retrive_pwd);
		assertEquals("", text(login, R.id.et_pay_retrive_pwd_login));

		RetrivePayPwdActivity pay = start(RetrivePayPwdActivity.class);
		// 12345 has five digits, so it is refused before the old password is checked.
		fillThree(pay, R.id.et_pay_retrive_pwd, "654321", R.id.et_newpaypwd_retrive_pwd, R.id.et_newpaypwd_confrim_retrive_pwd, "12345");
		click(pay, R.id.btn_common);
		waitForToast("请输入6位支付密码!");
		fillThree(pay, R.id.et_pay_retrive_pwd, "654321", R.id.et_newpaypwd_retrive_pwd, R.id.et_newpaypwd_confrim_retrive_pwd, "246810");
		click(pay, R.id.btn_common);
		// With a valid length, 654321 is not this user's payment password, so the change is
		// refused.
		waitForToast("原支付密码错误！");
		// After that refusal the clear button is visible, and it empties the old payment password.
		assertEquals(View.VISIBLE, pay.findViewById(R.id.btn_clear_retrive_pwd).getVisibility());
		click(pay, R.id.btn_clear_retrive_pwd);
		assertEquals("", text(pay, R.id.et_pay_retrive_pwd));
		// None of the refused attempts changed either stored password.
		assertEquals("123456", user.get("PayPassword").getAsString());
		assertEquals("abc123", user.get("Password").getAsString());
	}

	private void fillRegist(Activity r, String phone, String pwd, String confirm) {
		type(r, R.id.et_phone_regist, phone);
		type(r, R.id.et_pwd_regist, pwd);
		type(r, R.id.et_commitpwd_regist, confirm);
	}

	/**
	 * Types the old password, then the same new password into both the new and the confirm fields.
	 */
	private void fillThree(Activity a, int oldId, String old, int newId, int confirmId, String pwd) {
		type(a, oldId, old);
		type(a, newId, pwd);
		type(a, confirmId, pwd);
	}

	/** The intent the activity started next, checked to open the given screen. */
	private Intent next(Activity from, Class<?> cls) {
		// Checking the class right away turns a wrong navigation into an immediate failure instead
		// of a later wait or cast.
		Intent i = waitForStarted(from);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The SMS has come and the screen has had the answer to its code request. */
	private void waitForSmsCode(JsonObject user) {
		// Both conditions are needed: the store holds the code, and the screen has logged handling
		// the response, so a submit cannot race that response.
		waitFor(() -> user.has("SmsCode") && !ShadowLog.getLogsForTag("processSuccessResult").isEmpty());
	}

	private PopupWindow waitForPopup() {
		// Waits until the newest popup is actually showing, not merely created.
		waitFor(() -> latestPopup() != null && latestPopup().isShowing());
		return latestPopup();
	}

	private void popupClick(PopupWindow p, int id) {
		p.getContentView().findViewById(id).performClick();
		idle();
	}

	/** Taps "get code" in the SMS popup and returns the code the stand-in "sent" (read where it keeps it). */
	private String askCode(PopupWindow sms, java.util.function.Supplier<String> sent) {
		// The sent toast must appear before the supplier is read, so that the store already holds
		// the code.
		popupClick(sms, R.id.btn_code_msg_dialog);
		waitForToast("验证码已经发送，请注意查收。");
		return sent.get();
	}

	private void popupSubmit(PopupWindow sms, String code) {
		((TextView) sms.getContentView().findViewById(R.id.et_code_msg_dialog)).setText(code);
		popupClick(sms, R.id.tv_ensure_msg_dailog);
	}
}
