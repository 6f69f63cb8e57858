/*
 * Backend stand-in (see BackendServer): consumption value-added cards ("V packs", list "vcards") —
 * the prices, buying cards (an order in "payorders" that the online payment pays), becoming VIP,
 * the unused and used cards, the refund of an unused card, and exchanging a card for goods (list
 * "cashingGoods") with its exchange order kept on the card.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.zalvotor.account_android_client.common.Constants;

import java.util.Map;

import static stubserver.AccountApi.path;
import static stubserver.BackendServer.Reply;
import static stubserver.Store.now;

public class CardApi implements BackendServer.Api {

	/** Card states: unused, used (exchanged for goods), refunded (in neither list). */
	static final int UNUSED = 0, USED = 1, REFUNDED = 2;
	/** The most unused cards one account may hold. */
	static final int MAX_CARDS = 30;
	/** The total value of the goods one card is exchanged for. */
	static final double EXCHANGE_MIN = 2000, EXCHANGE_MAX = 2500;
	/** Bill types: the VIP fee is spent, a refund comes back. */
	static final int SPENT = -300, REFUND = 300;

	@Override
	public void register(BackendServer server) {
		Store store = server.store;

		// Paid cards: as many as the order counts, each at the price it was bought for.
		PayApi.ON_PAID.put("vpack", (s, order) -> {
			JsonObject user = s.find("users", "UserId", order.get("UserId").getAsString());
			int count = order.get("Count").getAsInt();
			boolean first = MainFrameApi.ofUser(s, "vcards", user).isEmpty();
			for (int i = 0; i < count; i++) {
				JsonObject card = new JsonObject();
				int id = s.newId();
				card.addProperty("ID", "VC" + id);
				card.add("UserId", user.get("UserId"));
				card.addProperty("Price", order.get("Amount").getAsDouble() / count);
				card.addProperty("CreateTime", now());
				card.addProperty("Deliverd", false);
				card.addProperty("Status", UNUSED);
				card.addProperty("SerialNumber", order.get("SerialNumber").getAsString() + "-" + (i + 1));
				card.addProperty("Rewarded", false);
				card.addProperty("StatusDisplay", "未使用");
				card.addProperty("IsFirst", first && i == 0);
				s.list("vcards").add(card);
			}
		});

		// The price of one card and the fee of becoming VIP, in V coins.
		server.route("GET", path(Constants.V_Purse_UNIT_PRICE), true, req -> Reply.ok(store.data.getAsJsonObject("vcardPrices").deepCopy()));

		// Buy cards: Count. The order waits to be paid online; paying it makes the cards.
		server.route("POST", path(Constants.V_Purse_TO_BUY), true, req -> {
			synchronized (store) {
				int count = req.intParam("Count", 0);
				if (count <= 0) {
					return Reply.error(400, "请输入正确的购买数量!");
				}
				if (count + ofStatus(store, req.user, UNUSED).size() > MAX_CARDS) {
					return Reply.error(400, "购买数量在" + MAX_CARDS + "个以内!");
				}
				double price = store.data.getAsJsonObject("vcardPrices").get("PriceOfVCardByVCoins").getAsDouble();
				JsonObject order = PayApi.addOrder(store, req.user, "vpack", count * price, "购买消费增值卡" + count + "张",
						PayApi.BALANCE, PayApi.BANK);
				order.addProperty("Count", count);
				return Reply.ok(PayApi.payable(order));
			}
		});

		// Whether the account already has a referrer (named at register or when it became VIP).
		server.route("GET", path(Constants.Has_Share_People), true, req -> {
			JsonObject data = new JsonObject();
			data.addProperty("Exist", hasReferee(req.user));
			return Reply.ok(data);
		});

		// Become VIP: Referee (needed when the account has no referrer yet); the fee is paid from the
		// balance. Naming a referrer binds the account, so it is confirmed by the SMS code sent to
		// the account's phone (?SMSCode=); otherwise by the payment password (?passwordforpayment=).
		server.route("PUT", path(Constants.TOVVIP), true, req -> {
			synchronized (store) {
				JsonObject user = req.user;
				if (user.get("IsVip").getAsBoolean()) {
					return Reply.error(400, "您已经是VIP会员");
				}
				String referee = req.param("Referee");
				boolean naming = !hasReferee(user);
				if (naming && (store.user(referee) == null || referee.equals(user.get("CellPhoneNumber").getAsString()))) {
					return Reply.error(400, "分享人不存在");
				}
				double fee = store.data.getAsJsonObject("vcardPrices").get("FeeOfUserUpgradeByVCoins").getAsDouble();
				if (Store.balance(user) < fee) {
					return Reply.error(400, "您当前的账户余额不足，请充值!");
				}
				if (naming) {
					String code = req.param("SMSCode");
					if (code.isEmpty()) {
						return ask("NeedSMSCode", "请输入短信验证码");
					}
					if (!store.takeSmsCode(user, code)) {
						return Reply.error(400, "验证码错误");
					}
					user.addProperty("Referee", referee);
				} else {
					String pwd = req.param("passwordforpayment");
					if (pwd.isEmpty()) {
						return ask("NeedPasswordForPayment", "请输入支付密码");
					}
					if (!Store.payPasswordMatches(user, pwd)) {
						return Reply.error(400, "支付密码错误");
					}
				}
				store.book(user, SPENT, -fee, "认购消费增值卡");
				user.addProperty("IsVip", true);
				return Reply.ok(JsonNull.INSTANCE, "认购成功");
			}
		});

		// The account's cards: /0 unused, /1 used, with the count of each.
		server.route("GET", path(Constants.V_PACK_LIST), true, req -> {
			if (!req.tail.equals("0") && !req.tail.equals("1")) {
				return Reply.error(400, "没有这种卡");
			}
			JsonArray list = new JsonArray();
			for (JsonObject card : ofStatus(store, req.user, Integer.parseInt(req.tail))) {
				JsonObject c = card.deepCopy();
				c.remove("UserId");
				c.remove("Exchange");
				list.add(c);
			}
			JsonObject data = new JsonObject();
			data.addProperty("UsedCount", ofStatus(store, req.user, USED).size());
			data.addProperty("UnusedCount", ofStatus(store, req.user, UNUSED).size());
			data.add("List", list);
			return Reply.ok(data);
		});

		// Refund an unused card: ?id=, SerialNumber. The card's own price comes back to the balance.
		server.route("PUT", path(Constants.REFUNDS_CARD), true, req -> {
			synchronized (store) {
				JsonObject card = card(store, req.user, req.param("id"));
				if (card == null || !card.get("SerialNumber").getAsString().equals(req.param("SerialNumber"))) {
					return Reply.error(400, "没有这张卡");
				}
				if (card.get("Status").getAsInt() != UNUSED) {
					return Reply.error(400, "此卡已使用，不能退款！");
				}
				if (card.get("Rewarded").getAsBoolean()) {
					return Reply.error(400, "此卡不能退款！");
				}
				card.addProperty("Status", REFUNDED);
				card.addProperty("StatusDisplay", "已退款");
				store.book(req.user, REFUND, card.get("Price").getAsDouble(), "消费增值卡退款 " + card.get("SerialNumber").getAsString());
				return Reply.ok(JsonNull.INSTANCE, "退款成功");
			}
		});

		server.route("GET", path(Constants.CASHING_GOODS), true, req -> Reply.ok(store.list("cashingGoods").deepCopy()));

		// Exchange an unused card for goods: ?id=&passwordforpayment=<md5>, JSON {ConsigneeName,
		// ConsigneePhone, ConsigneeARCode (the area text), ConsigneeAddress, ProductList {goodID: count}}.
		// The goods together are worth EXCHANGE_MIN to EXCHANGE_MAX.
		server.route("PUT", path(Constants.CASHING), true, req -> {
			synchronized (store) {
				JsonObject card = card(store, req.user, req.param("id"));
				if (card == null || card.get("Status").getAsInt() != UNUSED) {
					return Reply.error(400, "此卡不能兑换");
				}
				if (!Store.payPasswordMatches(req.user, req.param("passwordforpayment"))) {
					return Reply.error(400, "支付密码错误");
				}
				if (req.param("ConsigneeName").isEmpty() || req.param("ConsigneePhone").isEmpty() || req.param("ConsigneeAddress").isEmpty()) {
					return Reply.error(400, "请选择收货地址");
				}
				JsonObject chosen = req.json.getAsJsonObject().getAsJsonObject("ProductList");
				JsonArray products = new JsonArray();
				double total = 0;
				for (Map.Entry<String, JsonElement> e : chosen == null ? new JsonObject().entrySet() : chosen.entrySet()) {
					JsonObject good = store.find("cashingGoods", "ID", e.getKey());
					int count = e.getValue().getAsInt();
					if (good == null || count <= 0) {
						return Reply.error(400, "请选择商品！");
					}
					JsonObject p = good.deepCopy();
					p.addProperty("Count", count);
					products.add(p);
					total += good.get("Price").getAsDouble() * count;
				}
				if (total < EXCHANGE_MIN || total > EXCHANGE_MAX) {
					return Reply.error(400, "所选商品总价值须在2000至2500之间！");
				}
				JsonObject exchange = new JsonObject();
				exchange.add("ProductList", products);
				exchange.addProperty("ConsigneeName", req.param("ConsigneeName"));
				exchange.addProperty("ConsigneePhone", req.param("ConsigneePhone"));
				exchange.addProperty("ARCodeDisplay", req.param("ConsigneeARCode"));
				exchange.addProperty("ConsigneeAddress", req.param("ConsigneeAddress"));
				exchange.addProperty("StatusChangeTime", now());
				card.add("Exchange", exchange);
				card.addProperty("Status", USED);
				card.addProperty("StatusDisplay", "已兑换");
				return Reply.ok(JsonNull.INSTANCE, "兑换成功");
			}
		});

		// The exchange order of a card: ?id=.
		server.route("GET", path(Constants.CASHING_DETAIL), true, req -> {
			JsonObject card = card(store, req.user, req.param("id"));
			if (card == null || !card.has("Exchange")) {
				return Reply.error(400, "此卡没有兑换记录");
			}
			JsonObject data = card.getAsJsonObject("Exchange").deepCopy();
			data.add("Deliverd", card.get("Deliverd"));
			return Reply.ok(data);
		});
	}

	private static boolean hasReferee(JsonObject user) {
		return user.has("Referee") && !user.get("Referee").getAsString().isEmpty();
	}

	/** The account's cards in this state. */
	private static java.util.List<JsonObject> ofStatus(Store store, JsonObject user, int status) {
		java.util.List<JsonObject> cards = MainFrameApi.ofUser(store, "vcards", user);
		cards.removeIf(c -> c.get("Status").getAsInt() != status);
		return cards;
	}

	/** The account's card with this ID, or null. */
	private static JsonObject card(Store store, JsonObject user, String id) {
		JsonObject card = store.find("vcards", "ID", id);
		return card != null && card.get("UserId").getAsInt() == user.get("UserId").getAsInt() ? card : null;
	}

	/** A refusal that asks the screen for one more proof (NeedSMSCode / NeedPasswordForPayment). */
	private static Reply ask(String need, String message) {
		JsonObject body = new JsonObject();
		body.addProperty(need, true);
		body.addProperty("Message", message);
		return new Reply(400, body.toString());
	}
}
