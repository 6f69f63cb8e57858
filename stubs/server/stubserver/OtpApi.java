/*
 * Backend stand-in (see BackendServer): the 智客宝令 one-time-code token and the payments made with it —
 * bind the token (a new salt for the account, after an SMS code), send the code to open the token,
 * scan to pay a merchant's order (payment password, one-time code and signature checked), and pay an
 * amount with a note (the amount comes RSA-encrypted in a token).
 */
package stubserver;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.zalvotor.account_android_client.common.Constants;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;

import static stubserver.AccountApi.path;
import static stubserver.BackendServer.Reply;

public class OtpApi implements BackendServer.Api {

	/** Bill types (the bill filter's codes). */
	static final int SPENT = -300, RECEIVED = 200;
	/** The time part of the one-time code: UTC to the minute. */
	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

	/**
	 * The one-time code of a salt in a minute: MD5 of salt + minute + secret; the bytes 0, 2 ... 10 of
	 * the digest, each mod 10, are the six digits.
	 */
	public static String code(String salt, String minute, String secret) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest((salt + minute + secret).getBytes(StandardCharsets.UTF_8));
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			code.append((d[i * 2] & 0xff) % 10);
		}
		return code.toString();
	}

	/** The UTC minute, minutesAgo minutes back, as the code takes it. */
	public static String minute(int minutesAgo) {
		return LocalDateTime.now(ZoneOffset.UTC).minusMinutes(minutesAgo).format(MINUTE);
	}

	@Override
	public void register(BackendServer server) {
		Store store = server.store;

		// The code that opens the token is sent to the account's phone (kept on it as SmsCode).
		server.route("GET", path(Constants.SENDOTPCODE), true, req -> {
			store.sendSmsCode(req.user);
			JsonObject data = new JsonObject();
			data.addProperty("Seconds", AccountApi.SMS_SECONDS);
			return Reply.ok(data);
		});

		// Bind from the token screen: VerifyCode, Device; the salt comes back at the top level.
		server.route("POST", path(Constants.BINDOTP), true, req -> {
			String salt = bind(store, req.user, req.param("VerifyCode"), req.param("Device"));
			if (salt == null) {
				return Reply.error(400, "验证码错误，请重新获取");
			}
			JsonObject body = new JsonObject();
			body.addProperty("OTPSalt", salt);
			return new Reply(200, body.toString());
		});

		// Bind from the bind screen: ?SMSCode=&SMSCellPhoneNumber=, Device; the salt comes in Data.
		server.route("PUT", path(Constants.BINDOTP), true, req -> {
			String code = req.param("SMSCode");
			String salt = req.user.get("CellPhoneNumber").getAsString().equals(req.param("SMSCellPhoneNumber"))
					? bind(store, req.user, code, req.param("Device")) : null;
			if (salt == null) {
				JsonObject body = new JsonObject();
				body.addProperty("NeedSMSCode", true);
				body.addProperty("Message", code.isEmpty() || code.equals("null") ? "请输入短信验证码" : "短信验证码错误，请重新输入");
				return new Reply(400, body.toString());
			}
			JsonObject data = new JsonObject();
			data.addProperty("OTPSalt", salt);
			return Reply.ok(data, "绑定成功");
		});

		// Scan to pay a merchant's order: ?passwordforpayment=<md5>, UserOTP, MerchantName, OrderID,
		// MerchantID, Hash (MD5 of (MerchantID + OrderID + UserOTP) in upper case), remark.
		server.route("PUT", path(Constants.ORDER_PAY), true, req -> {
			synchronized (store) {
				JsonObject user = req.user;
				if (!Store.payPasswordMatches(user, req.param("passwordforpayment"))) {
					return Reply.error(400, "支付密码错误");
				}
				String merchantId = req.param("MerchantID");
				String orderId = req.param("OrderID");
				JsonObject merchant = store.find("merchants", "MerchantID", merchantId);
				JsonObject order = store.find("merchantOrders", "OrderId", orderId);
				if (merchant == null || order == null || !order.get("MerchantID").getAsString().equals(merchantId)) {
					return Reply.error(400, "订单不存在");
				}
				if (order.get("Paid").getAsBoolean()) {
					return Reply.error(400, "订单已支付");
				}
				String otp = req.param("UserOTP");
				if (!otpMatches(store, user, otp)) {
					return Reply.error(400, "动态口令错误，请重新开启智客宝令");
				}
				if (!Store.md5((merchantId + orderId + otp).toUpperCase()).equalsIgnoreCase(req.param("Hash"))) {
					return Reply.error(400, "签名错误");
				}
				double amount = order.get("Amount").getAsDouble();
				if (Store.balance(user) < amount) {
					return Reply.error(400, "余额不足");
				}
				String name = merchant.get("MerchantName").getAsString();
				store.book(user, SPENT, -amount, "扫码付款 " + name + " " + orderId);
				store.book(merchant, RECEIVED, amount, "扫码收款 " + user.get("CellPhoneNumber").getAsString() + " " + orderId);
				order.addProperty("Paid", true);
				order.addProperty("PaidBy", user.get("UserId").getAsInt());
				return Reply.ok(JsonNull.INSTANCE, "付款成功");
			}
		});

		// Pay with a note: remark, token = RSA(connectionID + "|" + amount) with RsaHelper's public key.
		// The payment is kept as a receipt; orderID comes back at the top level.
		server.route("POST", path(Constants.CREATE_DETAIL), true, req -> {
			synchronized (store) {
				String plain = decrypt(req.param("token"));
				int bar = plain == null ? -1 : plain.lastIndexOf('|');
				String amountText = bar < 0 ? "" : plain.substring(bar + 1);
				if (!amountText.matches("\\d{1,9}(\\.\\d{1,2})?") || Double.parseDouble(amountText) <= 0) {
					return Reply.error(400, "付款信息有误");
				}
				double amount = Double.parseDouble(amountText);
				if (Store.balance(req.user) < amount) {
					return Reply.error(400, "余额不足");
				}
				String remark = req.param("remark");
				store.book(req.user, SPENT, -amount, remark.isEmpty() ? "付款" : "付款 " + remark);
				JsonObject receipt = new JsonObject();
				String orderId = "R" + store.newId();
				receipt.addProperty("OrderID", orderId);
				receipt.addProperty("UserId", req.user.get("UserId").getAsInt());
				receipt.addProperty("ConnectionID", plain.substring(0, bar));
				receipt.addProperty("Amount", amount);
				receipt.addProperty("Remark", remark);
				receipt.addProperty("CreateTime", Store.now());
				store.list("receipts").add(receipt);
				JsonObject body = new JsonObject();
				body.addProperty("orderID", orderId);
				body.addProperty("Message", "付款成功");
				return new Reply(200, body.toString());
			}
		});
	}

	/**
	 * Binds the token to the account when the SMS code is the one sent to it: a new salt (the old
	 * token stops working) and the device it is bound to. Returns the salt, or null.
	 */
	static String bind(Store store, JsonObject user, String smsCode, String device) {
		synchronized (store) {
			if (!store.takeSmsCode(user, smsCode)) {
				return null;
			}
			String salt = UUID.randomUUID().toString().replace("-", "");
			user.addProperty("OTPSalt", salt);
			user.addProperty("BoundDevice", device);
			return salt;
		}
	}

	/** True when the code is the account's one-time code of this minute or of the last ones accepted. */
	static boolean otpMatches(Store store, JsonObject user, String otp) throws Exception {
		if (!user.has("OTPSalt")) {
			return false;
		}
		JsonObject settings = store.data.getAsJsonObject("otpSettings");
		String secret = settings.get("MixSecret").getAsString();
		for (int m = 0; m < settings.get("MinutesAccepted").getAsInt(); m++) {
			if (code(user.get("OTPSalt").getAsString(), minute(m), secret).equals(otp)) {
				return true;
			}
		}
		return false;
	}

	/** The token decrypted with the test private key in the data folder, or null when it isn't one. */
	static String decrypt(String token) {
		try {
			StringBuilder b64 = new StringBuilder();
			for (String line : Files.readAllLines(Paths.get(Store.DATA_DIR, "rsa-private-key.txt"))) {
				if (!line.startsWith("#")) {
					b64.append(line.trim());
				}
			}
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.getDecoder().decode(b64.toString())));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(token)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
