/*
 * Backend stand-in (see BackendServer): top-up and payment — the phone-credit and mobile-data
 * packages of a number, a phone top-up order, a balance recharge order, and the payment of any
 * payable order (list "payorders": SerialNumber, UserId, Amount, Paid, Kind, and optionally
 * Providers and Description) with the V-coin balance or by bank. No bank is reached: a bank payment
 * only hands the app the merchant data for the payment plugin, and the order stays unpaid.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.zalvotor.account_android_client.common.Constants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import static stubserver.AccountApi.path;
import static stubserver.BackendServer.Reply;

public class PayApi implements BackendServer.Api {

	/** Payment providers: the V-coin balance, online banking. */
	static final int BALANCE = 1, BANK = 8;
	/** Bill type of a payment (the bill filter's 消费). */
	static final int SPENT = -300;
	/** From this price on a top-up is confirmed with the payment password. */
	static final double PASSWORD_FROM = 100;

	/** What an area does when one of its orders (by Kind) has been paid, e.g. mark its shop order paid. */
	static final Map<String, BiConsumer<Store, JsonObject>> ON_PAID = new ConcurrentHashMap<>();

	@Override
	public void register(BackendServer server) {
		Store store = server.store;

		// The packages for a number: ?cellphonenumber=&type=100 (phone credit) or 200 (mobile data).
		server.route("GET", path(Constants.PHONEFARE_URL), true, req -> {
			String phone = req.param("cellphonenumber");
			JsonObject carrier = carrier(store, phone);
			if (carrier == null) {
				return Reply.error(400, "暂不支持该号码充值");
			}
			JsonArray packages = packages(store, req.param("type"));
			if (packages == null) {
				return Reply.error(400, "没有这种充值");
			}
			JsonObject data = new JsonObject();
			data.add("ProviderName", carrier.get("Name"));
			data.add("Packages", packages.deepCopy());
			return Reply.ok(data);
		});

		// Top-up order: CellPhoneNumber, Package, Type. A price from PASSWORD_FROM on needs the
		// payment password (?passwordforpayment=<md5>); a cheaper top-up of another number needs the
		// SMS code sent to that number (?SMSCode=). Then the order waits to be paid online.
		server.route("POST", path(Constants.PHON_CHONGZHI_URL), true, req -> {
			synchronized (store) {
				String phone = req.param("CellPhoneNumber");
				if (carrier(store, phone) == null) {
					return Reply.error(400, "请输入正确的手机号码");
				}
				String type = req.param("Type");
				JsonObject pkg = null;
				JsonArray packages = packages(store, type);
				for (JsonElement e : packages == null ? new JsonArray() : packages) {
					if (e.getAsJsonObject().get("ID").getAsString().equals(req.param("Package"))) {
						pkg = e.getAsJsonObject();
					}
				}
				if (pkg == null) {
					return Reply.error(400, "请选择充值套餐");
				}
				double price = pkg.get("Price").getAsDouble();
				if (price >= PASSWORD_FROM) {
					String pwd = req.param("passwordforpayment");
					if (pwd.isEmpty()) {
						return ask("NeedPasswordForPayment", "请输入支付密码");
					}
					if (!Store.payPasswordMatches(req.user, pwd)) {
						return Reply.error(400, "支付密码错误");
					}
				} else if (!phone.equals(req.user.get("CellPhoneNumber").getAsString())) {
					String code = req.param("SMSCode");
					if (code.isEmpty()) {
						return ask("NeedSMSCode", "为他人充值，请输入该号码收到的验证码");
					}
					if (!takeSmsCode(store, phone, code)) {
						return Reply.error(400, "验证码错误");
					}
				}
				boolean credit = type.equals("100");
				JsonObject order = addOrder(store, req.user, credit ? "phonefare" : "mobiledata", price, (credit ? "话费充值 " : "流量充值 ")
						+ phone + " " + pkg.get("PackageName").getAsString() + (credit ? "元" : ""), BALANCE, BANK);
				return Reply.ok(payable(order));
			}
		});

		// Recharge of the balance: Amount. Only a bank can pay it.
		server.route("POST", path(Constants.RECHARGE_URL), true, req -> {
			String text = req.param("Amount");
			if (!text.matches("\\d{1,9}(\\.\\d{1,2})?") || Double.parseDouble(text) <= 0) {
				return Reply.error(400, "请输入正确的金额！");
			}
			double amount = Double.parseDouble(text);
			JsonObject order = addOrder(store, req.user, "recharge", amount, "账户充值 " + text + "元", BANK);
			return Reply.ok(payable(order));
		});

		// Pays an order: ?PasswordForPayment=<md5>, JSON {SerialNumber, Provider}.
		server.route("PUT", path(Constants.NEW_PAY), true, req -> {
			synchronized (store) {
				JsonObject order = store.find("payorders", "SerialNumber", req.param("SerialNumber"));
				if (order == null || order.get("UserId").getAsInt() != req.user.get("UserId").getAsInt()) {
					return Reply.error(400, "订单不存在");
				}
				if (order.get("Paid").getAsBoolean()) {
					return Reply.error(400, "订单已支付");
				}
				int provider = req.intParam("Provider", 0);
				if (order.has("Providers") && !order.getAsJsonArray("Providers").contains(new JsonPrimitive(provider))) {
					return Reply.error(400, "该订单不支持此支付方式");
				}
				if (!Store.payPasswordMatches(req.user, req.param("PasswordForPayment"))) {
					return Reply.error(400, "支付密码错误");
				}
				double amount = order.get("Amount").getAsDouble();
				String description = order.has("Description") ? order.get("Description").getAsString() : order.get("Kind").getAsString();
				if (provider == BANK) {
					// The merchant data the app hands to the bank's payment plugin.
					JsonObject data = store.data.getAsJsonObject("payMerchant").deepCopy();
					data.addProperty("VCoins", String.valueOf(amount));
					data.add("SerialNumber", order.get("SerialNumber"));
					data.addProperty("Description", description);
					return Reply.ok(data);
				}
				if (provider != BALANCE) {
					return Reply.error(400, "该订单不支持此支付方式");
				}
				if (Store.balance(req.user) < amount) {
					return Reply.error(400, "余额不足");
				}
				store.book(req.user, SPENT, -amount, description);
				order.addProperty("Paid", true);
				BiConsumer<Store, JsonObject> then = ON_PAID.get(order.get("Kind").getAsString());
				if (then != null) {
					then.accept(store, order);
				}
				return Reply.ok(JsonNull.INSTANCE, "支付成功");
			}
		});
	}

	/** Adds an unpaid order of the account to "payorders"; providers: those that may pay it. */
	static JsonObject addOrder(Store store, JsonObject user, String kind, double amount, String description, int... providers) {
		JsonObject order = new JsonObject();
		order.addProperty("SerialNumber", "PO" + store.newId());
		order.add("UserId", user.get("UserId"));
		order.addProperty("Amount", amount);
		order.addProperty("Paid", false);
		order.addProperty("Kind", kind);
		JsonArray list = new JsonArray();
		for (int p : providers) {
			list.add(p);
		}
		order.add("Providers", list);
		order.addProperty("Description", description);
		synchronized (store) {
			store.list("payorders").add(order);
		}
		return order;
	}

	/** The order as the screens open the payment with it: SerialNumber, Amount.VCoins, Providers. */
	static JsonObject payable(JsonObject order) {
		JsonObject data = new JsonObject();
		data.add("SerialNumber", order.get("SerialNumber"));
		JsonObject amount = new JsonObject();
		amount.add("VCoins", order.get("Amount"));
		data.add("Amount", amount);
		data.add("Providers", order.get("Providers").deepCopy());
		return data;
	}

	/** A refusal that asks the screen for one more proof (NeedSMSCode / NeedPasswordForPayment). */
	private static Reply ask(String need, String message) {
		JsonObject body = new JsonObject();
		body.addProperty(need, true);
		body.addProperty("Message", message);
		return new Reply(400, body.toString());
	}

	/** The carrier of a mobile number (by its first three digits), or null. */
	private static JsonObject carrier(Store store, String phone) {
		if (!phone.matches("1\\d{10}")) {
			return null;
		}
		for (JsonElement e : store.list("carriers")) {
			if (e.getAsJsonObject().getAsJsonArray("Prefixes").contains(new JsonPrimitive(phone.substring(0, 3)))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonArray packages(Store store, String type) {
		JsonObject all = store.data.getAsJsonObject("phonePackages");
		return all.has(type) ? all.getAsJsonArray(type) : null;
	}

	/** The SMS code last sent to the phone: kept on its account, or pending when it has none; used up. */
	private static boolean takeSmsCode(Store store, String phone, String code) {
		JsonObject owner = store.user(phone);
		if (owner != null) {
			return store.takeSmsCode(owner, code);
		}
		if (!code.equals(AccountApi.pendingSmsCode(store, phone))) {
			return false;
		}
		store.data.getAsJsonObject("pendingSmsCodes").remove(phone);
		return true;
	}
}
