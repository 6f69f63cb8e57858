/*
 * Backend stand-in (see BackendServer): the promotion centre — the account's rewards ("rewards", each
 * from one Source: Advertise, Fans, Rich or Shopping, in V coins and V points) summed for today and in
 * total against the daily caps ("rewardCaps") and listed as income; its fans (the accounts that name
 * it as Referee) and adding one by phone; its tree of positions ("positions": each member's place A,
 * B or C under a parent position) with adding and deleting a member; its promotion link; and the
 * wealth products ("financeProducts"), buying one with the payment password, the purchases
 * ("financePurchases") and cancelling one. Money moves through Store.book.
 * Seed times may be relative: "{now-Nd}" (N days before now), fixed on first use after a reset.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.zalvotor.account_android_client.common.Constants;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.AccountApi.path;
import static stubserver.BackendServer.Reply;

public class PromotionApi implements BackendServer.Api {

	/** Purchase states: cancelled (the amount came back, the yield is lost), earning. */
	static final int CANCELLED = -100, EARNING = 100;
	/** Bill types: a purchase is 理财; the amount of a cancelled one comes back as a refund. */
	static final int FINANCE = -500, REFUND = 300;
	static final String[] SLOTS = {"A", "B", "C"};

	private static final Pattern DAYS_AGO = Pattern.compile("\\{now-(\\d+)d\\}");
	private static final DateTimeFormatter FILTER_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	@Override
	public void register(BackendServer server) {
		Store store = server.store;

		// Rewards of today and in total: points per source for members, V coins of today per source
		// with the daily caps for VVIP.
		server.route("GET", path(Constants.V_PURSE_STATUS), true, req -> {
			String today = LocalDate.now().toString();
			JsonObject member = new JsonObject();
			JsonObject vvip = store.data.getAsJsonObject("rewardCaps").deepCopy();
			for (JsonObject r : MainFrameApi.ofUser(store, "rewards", req.user)) {
				String source = r.get("Source").getAsString();
				double points = r.get("VPoints").getAsDouble();
				sum(member, "TotalByPoints", points);
				sum(member, "From" + source + "ByPointsTotal", points);
				if (time(r, "TradeTime").startsWith(today)) {
					double coins = r.get("VCoins").getAsDouble();
					sum(member, "TotalByPointsToday", points);
					sum(vvip, "TotalByVCoinsToday", coins);
					sum(vvip, source.equals("Rich") ? "OfRichByVCoinsToday" : "From" + source + "ByVCoinsToday", coins);
				}
			}
			JsonObject data = new JsonObject();
			data.add("rewardOfMember", member);
			data.add("rewardOfVVIP", vvip);
			return Reply.ok(data);
		});

		// Income: ?pagesize=&pagenumber=&type= (a source; empty: all), newest first, as bill entries.
		server.route("GET", path(Constants.INCOME_LIST), true, req -> {
			String type = req.param("type");
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject r : MainFrameApi.ofUser(store, "rewards", req.user)) {
				if (type.isEmpty() || r.get("Source").getAsString().equals(type)) {
					JsonObject amount = new JsonObject();
					amount.add("VCoins", r.get("VCoins"));
					amount.add("VPoints", r.get("VPoints"));
					amount.addProperty("SCoins", 0);
					amount.addProperty("Points", 0);
					JsonObject entry = new JsonObject();
					entry.add("ID", r.get("ID"));
					entry.addProperty("TypeDisplay", BillApi.typeDisplay(500));
					entry.add("Amount", amount);
					entry.add("Remark", r.get("Remark"));
					entry.addProperty("TradeTime", time(r, "TradeTime"));
					found.add(entry);
				}
			}
			found.sort(Comparator.comparing((JsonObject e) -> e.get("TradeTime").getAsString()).reversed());
			return Reply.ok(req.page(found, 20, o -> o));
		});

		// My fans: the accounts that name me as their referrer; the phone shown masked.
		server.route("GET", path(Constants.FANS_LIST), true, req -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : store.list("users")) {
				JsonObject u = e.getAsJsonObject();
				if (u.has("Referee") && u.get("Referee").getAsString().equals(phone(req.user))) {
					JsonObject fan = new JsonObject();
					fan.add("Name", u.get("RealName"));
					fan.addProperty("CellPhoneNumber", phone(u).substring(0, 3) + "····" + phone(u).substring(7));
					fan.add("CreateTime", u.get("CreateTime"));
					fan.add("IsVVIP", u.get("IsVip"));
					fan.addProperty("Achievement", achievement(store, u));
					fan.addProperty("Logo", u.has("UserLogo") ? u.get("UserLogo").getAsString() : "");
					list.add(fan);
				}
			}
			JsonObject data = new JsonObject();
			data.add("List", list);
			return Reply.ok(data);
		});

		// Add a fan: CellPhoneNumber of an account that has no referrer yet; it gets me as its referrer.
		server.route("POST", path(Constants.ADD_FANS), true, req -> {
			synchronized (store) {
				JsonObject fan = store.user(req.param("CellPhoneNumber"));
				if (fan == null) {
					return Reply.error(400, "该手机号未注册");
				}
				if (fan == req.user) {
					return Reply.error(400, "不能添加自己为粉丝");
				}
				if (fan.has("Referee") && !fan.get("Referee").getAsString().isEmpty()) {
					return Reply.error(400, "该用户已有推荐人");
				}
				fan.addProperty("Referee", phone(req.user));
				return Reply.ok(JsonNull.INSTANCE, "添加成功");
			}
		});

		// The tree from ?id= (a position in my tree; 0 or empty: my own) two levels down. The top
		// ParentID is the position its slots A, B, C hang from: the one an added member goes under.
		server.route("GET", path(Constants.FANS_MANAGE), true, req -> {
			synchronized (store) {
				JsonObject mine = own(store, req.user);
				String id = req.param("id");
				JsonObject root = id.isEmpty() || id.equals("0") ? mine : store.find("positions", "ID", id);
				if (root == null || !within(store, mine, root)) {
					return Reply.error(400, "没有这个位置");
				}
				JsonObject data = node(store, root, 2);
				data.add("ParentID", root.get("ID"));
				return Reply.ok(data);
			}
		});

		// Put a member into an empty slot of my tree: JSON {ParentID, Type (A|B|C), Username (phone)}.
		// The member must have no place yet (or only an empty top position of its own).
		server.route("POST", path(Constants.ADDFANSPOSTION), true, req -> {
			synchronized (store) {
				JsonObject parent = store.find("positions", "ID", req.param("ParentID"));
				String type = req.param("Type");
				if (parent == null || !within(store, own(store, req.user), parent) || !List.of(SLOTS).contains(type)) {
					return Reply.error(400, "没有这个位置");
				}
				if (slot(store, parent, type) != null) {
					return Reply.error(400, "该位置已有会员");
				}
				JsonObject member = store.user(req.param("Username"));
				if (member == null) {
					return Reply.error(400, "该手机号未注册");
				}
				JsonObject place = store.find("positions", "UserId", member.get("UserId").getAsString());
				if (member == req.user || place != null && (place.get("ParentID").getAsInt() != 0 || !children(store, place).isEmpty())) {
					return Reply.error(400, "该会员已有位置");
				}
				if (place == null) {
					place = position(store, member);
				}
				place.add("ParentID", parent.get("ID"));
				place.addProperty("Type", type);
				return Reply.ok(node(store, place, 0));
			}
		});

		// Delete a member's place in my tree: ?positionID=, only where nobody is under it.
		server.route("DELETE", path(Constants.DEL_URL), true, req -> {
			synchronized (store) {
				JsonObject mine = own(store, req.user);
				JsonObject place = store.find("positions", "ID", req.param("positionID"));
				if (place == null || place == mine || !within(store, mine, place)) {
					return Reply.error(400, "没有这个位置");
				}
				if (!children(store, place).isEmpty()) {
					return Reply.error(400, "该位置下还有会员，不能删除");
				}
				store.list("positions").remove(place);
				return Reply.ok(JsonNull.INSTANCE, "删除成功");
			}
		});

		// My promotion link: whoever registers through it names me as referrer.
		server.route("GET", path(Constants.TUIGUANG_LINK), true,
				req -> Reply.ok(new JsonPrimitive(Constants.BASE_URL + "/share?referee=" + phone(req.user))));

		// Products: ?pagesize=&pagenumber=&isonselling=true (only those on sale), with the part sold.
		server.route("GET", path(Constants.FINACING_PRODUCTS), true, req -> {
			List<JsonObject> found = new ArrayList<>();
			for (JsonElement e : store.list("financeProducts")) {
				JsonObject p = e.getAsJsonObject().deepCopy();
				if (!req.param("isonselling").equals("true") || p.get("IsOnSelling").getAsBoolean()) {
					p.addProperty("BlockedPer", p.get("BlockedAmount").getAsDouble() / p.get("TotalAmount").getAsDouble());
					found.add(p);
				}
			}
			return Reply.ok(req.page(found, 20, o -> o));
		});

		// Buy: ?passwordforpayment=<md5>&productid=, Amount; paid from the balance.
		server.route("PUT", path(Constants.FINACING_PURCHASE), true, req -> {
			synchronized (store) {
				JsonObject product = store.find("financeProducts", "ID", req.param("productid"));
				if (product == null || !product.get("IsOnSelling").getAsBoolean()) {
					return Reply.error(400, "该理财产品不在售");
				}
				double amount = req.doubleParam("Amount");
				if (amount < product.get("MinAmount").getAsDouble()) {
					return Reply.error(400, "购买金额不得低于" + product.get("MinAmount").getAsInt() + "元！");
				}
				double blocked = product.get("BlockedAmount").getAsDouble();
				if (amount > product.get("TotalAmount").getAsDouble() - blocked) {
					return Reply.error(400, "购买金额超出该产品剩余额度");
				}
				if (!Store.payPasswordMatches(req.user, req.param("passwordforpayment"))) {
					return Reply.error(400, "支付密码错误");
				}
				if (Store.balance(req.user) < amount) {
					return Reply.error(400, "您当前的账户余额不足，请充值!");
				}
				store.book(req.user, FINANCE, -amount, "购买理财产品：" + product.get("Name").getAsString());
				product.addProperty("BlockedAmount", blocked + amount);
				JsonObject purchase = new JsonObject();
				purchase.addProperty("ID", store.newId());
				purchase.add("UserId", req.user.get("UserId"));
				purchase.add("ProductID", product.get("ID"));
				purchase.addProperty("Amount", amount);
				purchase.addProperty("Status", EARNING);
				purchase.addProperty("CreateTime", Store.now());
				store.list("financePurchases").add(purchase);
				return Reply.ok(view(store, purchase), "购买成功");
			}
		});

		// My purchases: ?pagesize=&pagenumber=&status= (empty or 0: all)&begindate=&endDate=
		// ("yyyy-MM-dd HH:mm:ss"; empty: no bound), newest first.
		server.route("GET", path(Constants.FINACING_RECORDS), true, req -> {
			String status = req.param("status");
			LocalDateTime begin = filterTime(req.param("begindate"));
			LocalDateTime end = filterTime(req.param("endDate"));
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject p : MainFrameApi.ofUser(store, "financePurchases", req.user)) {
				LocalDateTime t = LocalDateTime.parse(time(p, "CreateTime"));
				if ((status.isEmpty() || status.equals("0") || p.get("Status").getAsString().equals(status))
						&& (begin == null || !t.isBefore(begin)) && (end == null || !t.isAfter(end))) {
					found.add(view(store, p));
				}
			}
			found.sort(Comparator.comparing((JsonObject p) -> p.get("CreateTime").getAsString()).reversed());
			return Reply.ok(req.page(found, 20, o -> o));
		});

		// Cancel an earning purchase: ?passwordforpayment=<md5>&id=. The amount comes back, the yield is lost.
		server.route("DELETE", path(Constants.FINACING_REDEEM), true, req -> {
			synchronized (store) {
				JsonObject purchase = store.find("financePurchases", "ID", req.param("id"));
				if (purchase == null || purchase.get("UserId").getAsInt() != req.user.get("UserId").getAsInt()
						|| purchase.get("Status").getAsInt() != EARNING) {
					return Reply.error(400, "该理财不能赎回");
				}
				if (!Store.payPasswordMatches(req.user, req.param("passwordforpayment"))) {
					return Reply.error(400, "支付密码错误");
				}
				JsonObject product = store.find("financeProducts", "ID", purchase.get("ProductID").getAsString());
				double amount = purchase.get("Amount").getAsDouble();
				purchase.addProperty("Status", CANCELLED);
				product.addProperty("BlockedAmount", product.get("BlockedAmount").getAsDouble() - amount);
				store.book(req.user, REFUND, amount, "取消理财产品：" + product.get("Name").getAsString());
				return Reply.ok(JsonNull.INSTANCE, "赎回成功");
			}
		});
	}

	private static String phone(JsonObject user) {
		return user.get("CellPhoneNumber").getAsString();
	}

	private static void sum(JsonObject o, String key, double value) {
		o.addProperty(key, Math.round(((o.has(key) ? o.get(key).getAsDouble() : 0) + value) * 100) / 100.0);
	}

	/** A fan's achievement: the amount of its wealth purchases that were not cancelled. */
	private static double achievement(Store store, JsonObject user) {
		double total = 0;
		for (JsonObject p : MainFrameApi.ofUser(store, "financePurchases", user)) {
			total += p.get("Status").getAsInt() == CANCELLED ? 0 : p.get("Amount").getAsDouble();
		}
		return total;
	}

	/** A purchase as the records list shows it; the yield so far is earned by day over its term. */
	private static JsonObject view(Store store, JsonObject purchase) {
		JsonObject product = store.find("financeProducts", "ID", purchase.get("ProductID").getAsString());
		JsonObject v = new JsonObject();
		JsonObject named = new JsonObject();
		named.add("ID", product.get("ID"));
		named.add("Name", product.get("Name"));
		v.add("Product", named);
		v.add("ID", purchase.get("ID"));
		v.add("TimeLimit", product.get("TimeLimit"));
		v.add("YieldRate", product.get("YieldRate"));
		v.add("Amount", purchase.get("Amount"));
		v.addProperty("CreateTime", time(purchase, "CreateTime"));
		v.add("Status", purchase.get("Status"));
		long days = Math.min(product.get("TimeLimit").getAsInt(),
				ChronoUnit.DAYS.between(LocalDateTime.parse(time(purchase, "CreateTime")).toLocalDate(), LocalDate.now()));
		double yield = purchase.get("Amount").getAsDouble() * product.get("YieldRate").getAsDouble() * days / 365;
		v.addProperty("TotalYield", purchase.get("Status").getAsInt() == CANCELLED ? 0 : (int) yield);
		return v;
	}

	/** The account's own position; an account not yet placed gets one at the top. */
	private static JsonObject own(Store store, JsonObject user) {
		JsonObject p = store.find("positions", "UserId", user.get("UserId").getAsString());
		return p != null ? p : position(store, user);
	}

	private static JsonObject position(Store store, JsonObject user) {
		JsonObject p = new JsonObject();
		p.addProperty("ID", store.newId());
		p.add("UserId", user.get("UserId"));
		p.addProperty("ParentID", 0);
		p.addProperty("Type", "");
		store.list("positions").add(p);
		return p;
	}

	private static List<JsonObject> children(Store store, JsonObject parent) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : store.list("positions")) {
			if (e.getAsJsonObject().get("ParentID").getAsInt() == parent.get("ID").getAsInt()) {
				found.add(e.getAsJsonObject());
			}
		}
		return found;
	}

	private static JsonObject slot(Store store, JsonObject parent, String type) {
		for (JsonObject c : children(store, parent)) {
			if (c.get("Type").getAsString().equals(type)) {
				return c;
			}
		}
		return null;
	}

	/** Whether the position is the top one or lies under it. */
	private static boolean within(Store store, JsonObject top, JsonObject position) {
		for (JsonObject p = position; p != null; p = store.find("positions", "ID", p.get("ParentID").getAsString())) {
			if (p == top) {
				return true;
			}
		}
		return false;
	}

	/** A position with its member, and its slots this many levels down; deletable when nobody is under it. */
	private static JsonObject node(Store store, JsonObject position, int levels) {
		JsonObject user = store.find("users", "UserId", position.get("UserId").getAsString());
		JsonObject n = new JsonObject();
		n.add("ID", position.get("ID"));
		n.add("CellPhoneNumber", user.get("CellPhoneNumber"));
		n.add("Name", user.get("RealName"));
		n.add("ParentID", position.get("ParentID"));
		n.addProperty("Deleteable", children(store, position).isEmpty());
		for (String type : SLOTS) {
			JsonObject child = levels > 0 ? slot(store, position, type) : null;
			if (child != null) {
				n.add(type, node(store, child, levels - 1));
			}
		}
		return n;
	}

	private static LocalDateTime filterTime(String text) {
		return text.isEmpty() ? null : LocalDateTime.parse(text.trim(), FILTER_TIME);
	}

	/** The time field of o; a relative seed time ("{now-Nd}") is fixed here, on first use. */
	private static String time(JsonObject o, String field) {
		String t = o.get(field).getAsString();
		Matcher m = DAYS_AGO.matcher(t);
		if (m.matches()) {
			t = LocalDateTime.now().minusDays(Integer.parseInt(m.group(1))).format(Store.TIME);
			o.addProperty(field, t);
		}
		return t;
	}
}
