/*
 * Backend stand-in (see BackendServer): accounts — log in, register, SMS codes, login and payment
 * passwords, login security settings, push switch, app version / update package, user agreement.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.zalvotor.account_android_client.common.Constants;

import java.time.LocalDateTime;
import java.util.Map;

import static stubserver.BackendServer.Reply;

public class AccountApi implements BackendServer.Api {

	/** Seconds an SMS code may be asked for again (the screens count down). */
	static final int SMS_SECONDS = 60;
	/** Where the update package of the version record is served. */
	static final String PACKAGE_PATH = path(Constants.VERSION_UPDATE) + "/package/";

	/** The route path of an app URL constant: without the base URL and a trailing "?". */
	public static String path(String url) {
		String p = url.substring(Constants.BASE_URL.length());
		return p.endsWith("?") ? p.substring(0, p.length() - 1) : p;
	}

	/** The SMS code kept for a phone that has no account yet (register), or null. */
	public static String pendingSmsCode(Store store, String phone) {
		synchronized (store) {
			JsonObject pending = store.data.getAsJsonObject("pendingSmsCodes");
			return pending == null || !pending.has(phone) ? null : pending.get(phone).getAsString();
		}
	}

	@Override
	public void register(BackendServer server) {
		Store store = server.store;
		server.route("POST", path(Constants.LOGIN_URL), false, req -> {
			JsonObject user = store.user(req.param("CellPhoneNumber"));
			if (user != null) {
				JsonObject security = security(store, user);
				if (!security.get("LoginByCellPhoneNumberEnabled").getAsBoolean()) {
					return Reply.error(400, "该账号已关闭手机号登录");
				}
				if (user.has("LockedUntil") && LocalDateTime.now().isBefore(LocalDateTime.parse(user.get("LockedUntil").getAsString()))) {
					return Reply.error(400, "登录失败次数过多，账号已锁定，请稍后再试");
				}
			}
			if (user == null || !user.get("Password").getAsString().equals(req.param("Password"))) {
				if (user != null) {
					loginFailed(store, user);
				}
				return Reply.error(400, "手机号或密码错误");
			}
			user.remove("FailedLogins");
			user.remove("LockedUntil");
			JsonObject data = new JsonObject();
			data.addProperty("UserToken", store.issueToken(user));
			data.addProperty("UserID", user.get("UserId").getAsString());
			data.addProperty("CreateTime", user.get("CreateTime").getAsString());
			data.addProperty("CellPhoneNumber", user.get("CellPhoneNumber").getAsString());
			return Reply.ok(data);
		});

		// SMS code for the phone in the path: kept on its account, or in the pending map when the
		// phone has none yet (register).
		server.route("GET", path(Constants.BASE_MSG_CODE), false, req -> {
			String phone = req.tail;
			if (!phone.matches("1\\d{10}")) {
				return Reply.error(400, "请输入正确的手机号");
			}
			JsonObject user = store.user(phone);
			if (user != null) {
				store.sendSmsCode(user);
			} else {
				synchronized (store) {
					if (!store.data.has("pendingSmsCodes")) {
						store.data.add("pendingSmsCodes", new JsonObject());
					}
					store.data.getAsJsonObject("pendingSmsCodes").addProperty(phone, String.format("%06d", (int) (Math.random() * 1000000)));
				}
			}
			return Reply.ok(seconds());
		});

		server.route("PUT", path(Constants.REGIST_URL), false, req -> {
			String phone = req.param("CellPhoneNumber");
			String referee = req.param("Referee");
			JsonObject fields = new JsonObject();
			if (!phone.matches("1\\d{10}")) {
				fields.addProperty("CellPhoneNumber", "请输入正确的手机号");
			} else if (store.user(phone) != null) {
				fields.addProperty("CellPhoneNumber", "该手机号已注册");
			}
			if (!referee.isEmpty() && store.user(referee) == null) {
				fields.addProperty("Referee", "推荐人不存在");
			}
			if (req.param("Password").isEmpty()) {
				fields.addProperty("Password", "请输入密码");
			}
			if (fields.size() > 0) {
				return Reply.error(400, "注册信息有误", fields);
			}
			String code = req.param("SMSCode");
			synchronized (store) {
				String sent = pendingSmsCode(store, phone);
				if (!phone.equals(req.param("SMSCellPhoneNumber")) || sent == null || !sent.equals(code)) {
					return needSmsCode(code);
				}
				store.data.getAsJsonObject("pendingSmsCodes").remove(phone);
				JsonObject user = new JsonObject();
				user.addProperty("UserId", store.newId());
				user.addProperty("CellPhoneNumber", phone);
				user.addProperty("Password", req.param("Password"));
				user.addProperty("Balance", 0.0);
				user.addProperty("RealName", "");
				user.addProperty("IDCardNumber", "");
				user.addProperty("Gender", 0);
				user.addProperty("EmailAddress", "");
				user.addProperty("CreateTime", Store.now());
				user.addProperty("IsVip", false);
				user.addProperty("Referee", referee);
				store.list("users").add(user);
			}
			return Reply.ok(JsonNull.INSTANCE);
		});

		server.route("POST", path(Constants.RETRIVE_PWD_MSG_CODE_URL), false, req -> {
			JsonObject user = store.user(req.param("CellPhoneNumber"));
			if (user == null) {
				return Reply.error(400, "该手机号未注册", field("CellPhoneNumber", "该手机号未注册"));
			}
			store.sendSmsCode(user);
			return Reply.ok(seconds());
		});

		server.route("POST", path(Constants.RETRIVE_PWD_URL), false, req -> {
			JsonObject user = store.user(req.param("CellPhoneNumber"));
			if (user == null) {
				return Reply.error(400, "该手机号未注册", field("CellPhoneNumber", "该手机号未注册"));
			}
			if (!store.takeSmsCode(user, req.param("SecurityCode"))) {
				return Reply.error(400, "验证码错误", field("SecurityCode", "验证码错误，请重新获取"));
			}
			user.addProperty("Password", req.param("Password"));
			store.revokeTokens(user);
			return Reply.ok(JsonNull.INSTANCE, "密码修改成功");
		});

		server.route("POST", path(Constants.LOGIN_PWD_MMODIFY), true, req -> {
			JsonObject user = req.user;
			if (!user.get("Password").getAsString().equals(req.param("Password"))) {
				return Reply.error(400, "原密码错误", field("Password", "原密码错误！"));
			}
			String pwd = req.param("NewPassword");
			if (pwd.length() < 6 || !pwd.equals(req.param("ConfirmNewPassword"))) {
				return Reply.error(400, "新密码有误", field("Password", "新密码不能少于6位且两次须一致！"));
			}
			user.addProperty("Password", pwd);
			store.revokeTokens(user);
			return Reply.ok(JsonNull.INSTANCE, "密码修改成功");
		});

		server.route("PUT", path(Constants.PAYPWD), true, req -> {
			JsonObject user = req.user;
			String pwd = req.param("Password");
			if (!pwd.matches("\\d{6}") || !pwd.equals(req.param("ConfirmPassword"))) {
				return Reply.error(400, "支付密码须为6位数字且两次一致");
			}
			String code = req.param("SMSCode");
			if (!user.get("CellPhoneNumber").getAsString().equals(req.param("SMSCellPhoneNumber"))
					|| !store.takeSmsCode(user, code)) {
				return needSmsCode(code);
			}
			user.addProperty("PayPassword", pwd);
			return Reply.ok(JsonNull.INSTANCE, "设置支付密码成功");
		});

		server.route("POST", path(Constants.pay_pwd_modify), true, req -> {
			JsonObject user = req.user;
			if (!user.has("PayPassword")) {
				return Reply.error(400, "尚未设置支付密码", field("Password", "尚未设置支付密码！"));
			}
			if (!user.get("PayPassword").getAsString().equals(req.param("OldPassword"))) {
				return Reply.error(400, "原支付密码错误", field("Password", "原支付密码错误！"));
			}
			String pwd = req.param("NewPassword");
			if (!pwd.matches("\\d{6}") || !pwd.equals(req.param("ConfirmNewPassword"))) {
				return Reply.error(400, "新支付密码有误", field("Password", "支付密码须为6位数字且两次一致！"));
			}
			user.addProperty("PayPassword", pwd);
			return Reply.ok(JsonNull.INSTANCE, "支付密码修改成功");
		});

		server.route("GET", path(Constants.SECURITY_URL), true, req -> {
			JsonObject data = security(store, req.user).deepCopy();
			data.addProperty("PasswordForPaymentCreated", req.user.has("PayPassword"));
			return Reply.ok(data);
		});

		server.route("POST", path(Constants.MODIFY_SECURITY_URL), true, req -> {
			JsonObject settings = new JsonObject();
			for (Map.Entry<String, JsonElement> e : security(store, req.user).entrySet()) {
				String v = req.param(e.getKey());
				if (e.getValue().getAsJsonPrimitive().isBoolean()) {
					if (!v.equals("true") && !v.equals("false")) {
						return Reply.error(400, "配置有误：" + e.getKey());
					}
					settings.addProperty(e.getKey(), Boolean.parseBoolean(v));
				} else {
					if (!v.matches("\\d{1,5}") || Integer.parseInt(v) == 0) {
						return Reply.error(400, "请输入正确的数字：" + e.getKey());
					}
					settings.addProperty(e.getKey(), Integer.parseInt(v));
				}
			}
			req.user.add("Security", settings);
			return Reply.ok(settings, "配置成功");
		});

		server.route("POST", path(Constants.SET_PUSH_ID), true, req -> {
			req.user.addProperty("PushChannelID", req.param("ChannelID"));
			req.user.addProperty("PushOSType", req.param("AppOSType"));
			req.user.addProperty("PushClosed", Boolean.parseBoolean(req.param("IsClosed")));
			return Reply.ok(JsonNull.INSTANCE);
		});

		// The latest release, raw JSON (no Data wrapper), with the address of its package.
		server.route("POST", path(Constants.VERSION_UPDATE), false, req -> {
			JsonObject version = store.data.getAsJsonObject("appVersion").deepCopy();
			version.addProperty("updateUrl", Constants.BASE_URL + PACKAGE_PATH + version.get("newVerName").getAsString() + ".apk");
			return new Reply(200, version.toString());
		});

		// The update package named by the version record (a stand-in body, not an installable APK).
		server.route("GET", PACKAGE_PATH, false, req -> {
			JsonObject version = store.data.getAsJsonObject("appVersion");
			if (!req.tail.equals(version.get("newVerName").getAsString() + ".apk")) {
				return Reply.error(404, "没有这个安装包");
			}
			Reply r = new Reply(200, "account_android_client " + version.get("newVerName").getAsString()
					+ " (" + version.get("newVer").getAsInt() + ")\n");
			r.contentType = "application/vnd.android.package-archive";
			return r;
		});

		server.route("GET", path(Constants.USERAGREEMENT), false, req -> {
			JsonObject agreement = store.data.getAsJsonObject("agreement");
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
					.append(agreement.get("title").getAsString()).append("</title></head><body>");
			for (JsonElement p : agreement.getAsJsonArray("paragraphs")) {
				html.append("<p>").append(p.getAsString()).append("</p>");
			}
			return Reply.html(html.append("</body></html>").toString());
		});
	}

	private static JsonObject seconds() {
		JsonObject data = new JsonObject();
		data.addProperty("Seconds", SMS_SECONDS);
		return data;
	}

	private static JsonObject field(String name, String message) {
		JsonObject data = new JsonObject();
		data.addProperty(name, message);
		return data;
	}

	/** A refusal that asks the screen for (another) SMS code. */
	private static Reply needSmsCode(String code) {
		JsonObject body = new JsonObject();
		body.addProperty("NeedSMSCode", true);
		body.addProperty("Message", code.isEmpty() || code.equals("null") ? "请输入短信验证码" : "短信验证码错误，请重新输入");
		return new Reply(400, body.toString());
	}

	/** The account's login security settings: its own, or the defaults of the seed. */
	private static JsonObject security(Store store, JsonObject user) {
		return user.has("Security") ? user.getAsJsonObject("Security") : store.data.getAsJsonObject("securityDefaults");
	}

	/** Counts a failed log-in; with lockout on, enough failures lock the account for a while. */
	private static void loginFailed(Store store, JsonObject user) {
		JsonObject security = security(store, user);
		int failed = (user.has("FailedLogins") ? user.get("FailedLogins").getAsInt() : 0) + 1;
		user.addProperty("FailedLogins", failed);
		if (security.get("LockoutEnabled").getAsBoolean() && failed >= security.get("MaxUnsuccessfulAccessAttemptsBeforeLockout").getAsInt()) {
			user.addProperty("LockedUntil", LocalDateTime.now().plusMinutes(security.get("LockoutTimeSpanByMinutes").getAsInt()).withNano(0).toString());
			user.remove("FailedLogins");
		}
	}
}
