/*
 * Backend stand-in (see BackendServer): the cart (list "cart": UserId, ProductID, ProductOptionID,
 * Count, filled by ShopApi's add) and its edits, the move of cart goods to the favourite goods, the
 * shop orders (list "orders") from their confirmation to their review, their payment through PayApi
 * (payorders of kind "shoporder"; once paid the orders wait for shipping), and the pre-orders
 * (list "predetermines", seed data/orders.json), running or ended by their times.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.common.ContactsForShop;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.AccountApi.path;
import static stubserver.BackendServer.Reply;
import static stubserver.Store.now;
import static stubserver.MainFrameApi.CREATED;
import static stubserver.MainFrameApi.DELIVERED;
import static stubserver.MainFrameApi.PAYED;
import static stubserver.MainFrameApi.SIGNED;
import static stubserver.ShopApi.objects;

public class OrderApi implements BackendServer.Api {

	/** An order that has been reviewed. */
	static final int FINISHED = 1000;
	/** Pre-order states: not started, running, ended (the lists ask for 2 and 3). */
	static final int NOT_STARTED = 1, RUNNING = 2, ENDED = 3;
	/** The payorders' kind of a shop payment. */
	static final String KIND = "shoporder";
	static final String[] COINS = {"VCoins", "Points", "VPoints", "SCoins", "FCoins"};

	@Override
	public void register(BackendServer server) {
		Store store = server.store;

		// A paid shop payment: its orders wait for the shops to ship them.
		PayApi.ON_PAID.put(KIND, (s, pay) -> {
			for (JsonObject o : objects(s.list("orders"))) {
				if (pay.get("SerialNumber").equals(o.get("PaySerialNumber")) && o.get("Status").getAsInt() == CREATED) {
					o.addProperty("Status", PAYED);
				}
			}
		});

		// My cart by shop, in the order the goods were added.
		server.route("GET", path(ContactsForShop.GOODS_IN_CAR), true, req -> {
			synchronized (store) {
				Map<String, JsonArray> shops = new LinkedHashMap<>();
				for (JsonObject c : MainFrameApi.ofUser(store, "cart", req.user)) {
					JsonObject p = store.find("products", "ID", c.get("ProductID").getAsString());
					JsonObject option = ShopApi.productOption(store, c.get("ProductID").getAsString(), c.get("ProductOptionID").getAsString());
					JsonObject item = new JsonObject();
					item.add("ProductID", p.get("ID"));
					item.add("ProductName", p.get("Name"));
					item.addProperty("Picture", picture(p, option));
					item.add("Count", c.get("Count"));
					item.add("ProductOptionID", option.get("ID"));
					item.add("Price", option.get("Price").deepCopy());
					shops.computeIfAbsent(p.get("MerchantID").getAsString(), k -> new JsonArray()).add(item);
				}
				JsonArray data = new JsonArray();
				for (Map.Entry<String, JsonArray> shop : shops.entrySet()) {
					JsonObject m = store.find("merchants", "MerchantID", shop.getKey());
					JsonObject merchant = new JsonObject();
					merchant.add("MerchantID", m.get("MerchantID"));
					merchant.add("MerchantName", m.get("MerchantName"));
					JsonObject group = new JsonObject();
					group.add("Merchant", merchant);
					group.add("List", shop.getValue());
					data.add(group);
				}
				return Reply.ok(data);
			}
		});

		// CartItemList [{ProductOldOptionID, ProductID, ProductOptionID, Count}]: my cart lines get
		// that option and count (a line already holding the new option gives way).
		server.route("POST", path(ContactsForShop.EDIT_GOOD_CAR), true, req -> {
			synchronized (store) {
				JsonArray list = array(req, "CartItemList");
				for (JsonElement e : list) {
					JsonObject it = e.getAsJsonObject();
					JsonObject option = ShopApi.productOption(store, str(it, "ProductID"), str(it, "ProductOptionID"));
					int count = integer(it, "Count");
					if (cartItem(store, req.user, str(it, "ProductOldOptionID")) == null) {
						return Reply.error(400, "购物车中没有该商品");
					}
					if (option == null) {
						return Reply.error(400, "商品不存在");
					}
					if (count < 1) {
						return Reply.error(400, "购买数量不能为0");
					}
					if (count > option.get("Stock").getAsInt()) {
						return Reply.error(400, "库存不足");
					}
				}
				for (JsonElement e : list) {
					JsonObject it = e.getAsJsonObject();
					JsonObject item = cartItem(store, req.user, str(it, "ProductOldOptionID"));
					JsonObject other = cartItem(store, req.user, str(it, "ProductOptionID"));
					if (other != null && other != item) {
						store.list("cart").remove(other);
					}
					item.addProperty("ProductID", str(it, "ProductID"));
					item.addProperty("ProductOptionID", str(it, "ProductOptionID"));
					item.addProperty("Count", integer(it, "Count"));
				}
				return Reply.ok(JsonNull.INSTANCE, "修改成功");
			}
		});

		// ProductOptionIDList: out of my cart.
		server.route("POST", path(ContactsForShop.DELETE_GOOD_CAR), true, req -> {
			synchronized (store) {
				int removed = 0;
				for (JsonElement e : array(req, "ProductOptionIDList")) {
					JsonObject item = cartItem(store, req.user, e.getAsString());
					if (item != null) {
						store.list("cart").remove(item);
						removed++;
					}
				}
				return removed == 0 ? Reply.error(400, "购物车中没有该商品") : Reply.ok(JsonNull.INSTANCE, "删除成功");
			}
		});

		// List [{ProductID, ProductOptionID}]: moved from my cart to my favourite goods. (The GET of
		// the same path, the favourites list, is MerchantApi's.)
		server.route("POST", path(ContactsForShop.COLLECT_LIST_GOODS), true, req -> {
			synchronized (store) {
				JsonArray list = array(req, "List");
				for (JsonElement e : list) {
					if (ShopApi.productOption(store, str(e.getAsJsonObject(), "ProductID"), str(e.getAsJsonObject(), "ProductOptionID")) == null) {
						return Reply.error(400, "商品不存在");
					}
				}
				for (JsonElement e : list) {
					String id = str(e.getAsJsonObject(), "ProductID"), optionId = str(e.getAsJsonObject(), "ProductOptionID");
					boolean had = false;
					for (JsonObject f : MainFrameApi.ofUser(store, "favouriteGoods", req.user)) {
						had |= f.get("ProductID").getAsString().equals(id) && f.get("ProductOptionID").getAsString().equals(optionId);
					}
					if (!had) {
						JsonObject f = new JsonObject();
						f.add("UserId", req.user.get("UserId"));
						f.addProperty("ProductID", id);
						f.addProperty("ProductOptionID", optionId);
						f.addProperty("CreateTime", now());
						store.list("favouriteGoods").add(f);
					}
					JsonObject item = cartItem(store, req.user, optionId);
					if (item != null) {
						store.list("cart").remove(item);
					}
				}
				return Reply.ok(JsonNull.INSTANCE, "收藏成功");
			}
		});

		// ItemList [{ProductOptionID, Count}]: the orders it makes, one per shop, with goods, amount
		// and the shop's freight.
		server.route("POST", path(ContactsForShop.ORDER_CONFIRM), true, req -> {
			synchronized (store) {
				Map<String, List<Line>> shops = new LinkedHashMap<>();
				String refused = lines(store, req, shops);
				if (refused != null) {
					return Reply.error(400, refused);
				}
				JsonArray data = new JsonArray();
				for (Map.Entry<String, List<Line>> shop : shops.entrySet()) {
					JsonObject m = store.find("merchants", "MerchantID", shop.getKey());
					JsonArray items = new JsonArray();
					JsonObject amount = coins();
					for (Line l : shop.getValue()) {
						JsonObject item = new JsonObject();
						item.addProperty("Count", l.count);
						item.add("Price", l.price());
						item.add("ProductOptionID", l.option.get("ID"));
						item.add("Name", l.product.get("Name"));
						item.addProperty("Picture", picture(l.product, l.option));
						for (String k : new String[]{"A", "B", "C"}) {
							item.addProperty(k, l.option.has(k) ? l.option.getAsJsonObject(k).get("Display").getAsString() : "");
						}
						items.add(item);
						add(amount, l.price(), l.count);
					}
					JsonObject order = new JsonObject();
					order.add("MerchantID", m.get("MerchantID"));
					order.add("MerchantName", m.get("MerchantName"));
					order.add("Items", items);
					order.add("Amount", amount);
					order.add("Freight", m.get("Freight"));
					data.add(order);
				}
				return Reply.ok(data);
			}
		});

		// AddressID, ItemList: one unpaid order per shop to my address, the goods taken from stock and
		// from my cart, and one payment for them all (goods and freight).
		server.route("POST", path(ContactsForShop.ORDER_CREATE), true, req -> {
			synchronized (store) {
				JsonObject address = store.find("addresses", "ID", req.param("AddressID"));
				if (address == null || address.get("UserId").getAsInt() != req.user.get("UserId").getAsInt()) {
					return Reply.error(400, "请先选择收货地址！");
				}
				Map<String, List<Line>> shops = new LinkedHashMap<>();
				String refused = lines(store, req, shops);
				if (refused != null) {
					return Reply.error(400, refused);
				}
				List<JsonObject> made = new ArrayList<>();
				for (Map.Entry<String, List<Line>> shop : shops.entrySet()) {
					JsonObject m = store.find("merchants", "MerchantID", shop.getKey());
					String id = String.valueOf(store.newId());
					JsonObject order = new JsonObject();
					order.addProperty("ID", id);
					order.addProperty("SerialNumber", "SO" + id);
					order.add("UserId", req.user.get("UserId"));
					order.addProperty("Status", CREATED);
					order.addProperty("IsFeedbacked", false);
					order.add("MerchantID", m.get("MerchantID"));
					JsonObject to = new JsonObject();
					to.add("Name", address.get("ContactName"));
					to.add("Number", address.get("ContactPhoneNumber"));
					to.add("ARCodeDisplay", address.get("AddressARCodeDisplay"));
					to.add("Details", address.get("AddressDetails"));
					order.add("Address", to);
					order.add("Freight", m.get("Freight"));
					order.addProperty("CreateTime", now());
					JsonArray items = new JsonArray();
					for (Line l : shop.getValue()) {
						JsonObject item = new JsonObject();
						item.addProperty("ID", String.valueOf(store.newId()));
						item.add("ProductID", l.product.get("ID"));
						item.add("ProductOptionID", l.option.get("ID"));
						item.addProperty("Count", l.count);
						item.add("Price", l.price());
						items.add(item);
						l.option.addProperty("Stock", l.option.get("Stock").getAsInt() - l.count);
						JsonObject inCart = cartItem(store, req.user, l.option.get("ID").getAsString());
						if (inCart != null && inCart.get("Count").getAsInt() > l.count) {
							inCart.addProperty("Count", inCart.get("Count").getAsInt() - l.count);
						} else if (inCart != null) {
							store.list("cart").remove(inCart);
						}
					}
					order.add("Items", items);
					store.list("orders").add(order);
					made.add(order);
				}
				return Reply.ok(PayApi.payable(payFor(store, req.user, made)));
			}
		});

		// OrderIdList (ids joined by ","): a new payment for these unpaid orders of mine.
		server.route("POST", path(ContactsForShop.ORDER_PAY), true, req -> {
			synchronized (store) {
				List<JsonObject> orders = new ArrayList<>();
				for (String id : req.param("OrderIdList").split(",")) {
					JsonObject o = mine(store, req.user, id.trim());
					if (o == null) {
						return Reply.error(400, "订单不存在");
					}
					if (o.get("Status").getAsInt() != CREATED) {
						return Reply.error(400, "该订单已付款");
					}
					orders.add(o);
				}
				return Reply.ok(PayApi.payable(payFor(store, req.user, orders)));
			}
		});

		// My orders, newest first: status (empty: any), isfeedback=true (the signed ones waiting for
		// a review), pagenumber, pagesize.
		server.route("GET", path(ContactsForShop.ORDER_LIST), true, req -> {
			synchronized (store) {
				List<JsonObject> found = new ArrayList<>();
				for (JsonObject o : MainFrameApi.ofUser(store, "orders", req.user)) {
					int status = o.get("Status").getAsInt();
					if ((req.param("status").isEmpty() || req.param("status").equals(String.valueOf(status)))
							&& (!req.param("isfeedback").equals("true") || status == SIGNED && !o.get("IsFeedbacked").getAsBoolean())) {
						found.add(o);
					}
				}
				found.sort(Comparator.comparing((JsonObject o) -> o.get("CreateTime").getAsString()).reversed());
				return Reply.ok(req.page(found, 10, o -> view(store, o)));
			}
		});

		// /<order ID>: one of my orders with its goods.
		server.route("GET", path(ContactsForShop.ORDER_DETAIL), true, req -> {
			synchronized (store) {
				JsonObject o = mine(store, req.user, req.tail);
				return o == null ? Reply.error(400, "订单不存在") : Reply.ok(view(store, o));
			}
		});

		// /<order ID>: an unpaid order is cancelled (its goods back in stock, its payment dropped), a
		// finished one deleted. The order screens read "status" "1" from the top of the answer.
		server.route("DELETE", path(ContactsForShop.ORDER_DELETE), true, req -> {
			synchronized (store) {
				JsonObject o = mine(store, req.user, req.tail);
				if (o == null) {
					return Reply.error(400, "订单不存在");
				}
				int status = o.get("Status").getAsInt();
				if (status != CREATED && status != FINISHED) {
					return Reply.error(400, "该订单不能删除");
				}
				if (status == CREATED) {
					for (JsonObject item : objects(o.getAsJsonArray("Items"))) {
						JsonObject option = ShopApi.productOption(store, item.get("ProductID").getAsString(), item.get("ProductOptionID").getAsString());
						option.addProperty("Stock", option.get("Stock").getAsInt() + item.get("Count").getAsInt());
					}
					dropPayment(store, o);
				}
				store.list("orders").remove(o);
				JsonObject body = new JsonObject();
				body.addProperty("status", "1");
				body.addProperty("Message", status == CREATED ? "订单已取消" : "订单已删除");
				return new Reply(200, body.toString());
			}
		});

		// /<order ID>: a delivered order of mine is signed for; Data.status "1" as the order screens read it.
		server.route("GET", path(ContactsForShop.ORDER_RECIEVED), true, req -> {
			synchronized (store) {
				JsonObject o = mine(store, req.user, req.tail);
				if (o == null || o.get("Status").getAsInt() != DELIVERED) {
					return Reply.error(400, "该订单不能确认收货");
				}
				o.addProperty("Status", SIGNED);
				JsonObject data = new JsonObject();
				data.addProperty("status", "1");
				return Reply.ok(data, "确认收货成功");
			}
		});

		// OrderID, List [{ProductID, Score 1-5, FeedbackComment}]: reviews of the goods of my signed
		// order, which is then finished.
		server.route("POST", path(Constants.COMMENT_ADD), true, req -> {
			synchronized (store) {
				JsonObject o = mine(store, req.user, req.param("OrderID"));
				if (o == null || o.get("Status").getAsInt() != SIGNED || o.get("IsFeedbacked").getAsBoolean()) {
					return Reply.error(400, "该订单不能评价");
				}
				JsonArray list = array(req, "List");
				for (JsonElement e : list) {
					JsonObject r = e.getAsJsonObject();
					if (item(o, str(r, "ProductID")) == null) {
						return Reply.error(400, "订单中没有该商品");
					}
					if (integer(r, "Score") < 1 || integer(r, "Score") > 5) {
						return Reply.error(400, "请为商品评分！");
					}
					if (str(r, "FeedbackComment").trim().isEmpty()) {
						return Reply.error(400, "请输入评价内容！");
					}
				}
				JsonObject user = req.user;
				for (JsonElement e : list) {
					JsonObject r = e.getAsJsonObject();
					JsonObject review = new JsonObject();
					review.addProperty("ID", "R" + store.newId());
					review.addProperty("ProductID", str(r, "ProductID"));
					review.add("ProductOptionID", item(o, str(r, "ProductID")).get("ProductOptionID"));
					review.add("UserID", user.get("UserId"));
					String name = user.has("RealName") ? user.get("RealName").getAsString() : "";
					review.addProperty("UserName", name.isEmpty() ? user.get("CellPhoneNumber").getAsString() : name);
					review.add("UserCellPhoneNumber", user.get("CellPhoneNumber"));
					review.addProperty("UserLogo", user.has("UserLogo") ? user.get("UserLogo").getAsString() : "");
					review.addProperty("Score", integer(r, "Score"));
					review.addProperty("FeedbackComment", str(r, "FeedbackComment").trim());
					review.add("FeedbackPictures", new JsonArray());
					review.addProperty("FeedbackCreateTime", now());
					review.add("OrderCreateTime", o.get("CreateTime"));
					store.list("reviews").add(review);
				}
				o.addProperty("IsFeedbacked", true);
				o.addProperty("Status", FINISHED);
				return Reply.ok(JsonNull.INSTANCE, "评价成功");
			}
		});

		// Pre-orders in a state (status 2 running, soonest end first; 3 ended, latest end first):
		// pagenumber, pagesize.
		server.route("GET", path(ContactsForShop.PREDETERMINE_GOODS), false, req -> {
			synchronized (store) {
				int status = req.intParam("status", RUNNING);
				List<JsonObject> found = new ArrayList<>();
				for (JsonObject p : objects(store.list("predetermines"))) {
					if (status(p) == status) {
						found.add(p);
					}
				}
				Comparator<JsonObject> byEnd = Comparator.comparing(p -> OffsetDateTime.parse(p.get("EndTime").getAsString()));
				found.sort(status == ENDED ? byEnd.reversed() : byEnd);
				return Reply.ok(req.page(found, 10, p -> preorder(store, p)));
			}
		});

		// ?id=: a pre-order with its product's description, its shop and its option.
		server.route("GET", path(ContactsForShop.PREDETERMINE_DETAIL), false, req -> {
			synchronized (store) {
				JsonObject p = store.find("predetermines", "ID", req.param("id"));
				if (p == null) {
					return Reply.error(400, "预定商品不存在");
				}
				JsonObject product = store.find("products", "ID", p.get("ProductID").getAsString());
				JsonObject option = ShopApi.productOption(store, p.get("ProductID").getAsString(), p.get("ProductOptionID").getAsString());
				JsonObject m = store.find("merchants", "MerchantID", product.get("MerchantID").getAsString());
				JsonObject data = preorder(store, p);
				for (String f : new String[]{"ProductID", "StartTime", "DeliverTime", "ReservedCount"}) {
					data.add(f, p.get(f));
				}
				data.add("Description", product.get("Description"));
				JsonObject merchant = new JsonObject();
				merchant.add("ID", m.get("MerchantID"));
				merchant.add("Name", m.get("MerchantName"));
				merchant.add("Freight", m.get("Freight"));
				data.add("Merchant", merchant);
				JsonObject shown = option.deepCopy();
				shown.addProperty("Display", ShopApi.display(option));
				data.add("Option", shown);
				return Reply.ok(data);
			}
		});
	}

	/** One ordered line: the product, its option, the count. */
	private static final class Line {
		final JsonObject product, option;
		final int count;

		Line(JsonObject product, JsonObject option, int count) {
			this.product = product;
			this.option = option;
			this.count = count;
		}

		JsonObject price() {
			JsonObject price = coins();
			add(price, option.getAsJsonObject("Price"), 1);
			return price;
		}
	}

	/** ItemList's lines by shop into shops; the refusal, or null when every line can be ordered. */
	private static String lines(Store store, Request req, Map<String, List<Line>> shops) {
		JsonArray list = array(req, "ItemList");
		if (list.size() == 0) {
			return "请选择商品";
		}
		for (JsonElement e : list) {
			String optionId = str(e.getAsJsonObject(), "ProductOptionID");
			int count = integer(e.getAsJsonObject(), "Count");
			JsonObject product = null, option = null;
			for (JsonObject p : objects(store.list("products"))) {
				for (JsonObject o : objects(p.getAsJsonArray("Options"))) {
					if (o.get("ID").getAsString().equals(optionId)) {
						product = p;
						option = o;
					}
				}
			}
			if (option == null) {
				return "商品不存在";
			}
			if (count < 1) {
				return "购买数量不能为0";
			}
			if (count > option.get("Stock").getAsInt()) {
				return product.get("Name").getAsString() + " 库存不足";
			}
			shops.computeIfAbsent(product.get("MerchantID").getAsString(), k -> new ArrayList<>()).add(new Line(product, option, count));
		}
		return null;
	}

	/**
	 * One payment (goods and freight in V coins) for these orders of the account; an earlier unpaid
	 * payment of theirs is dropped.
	 */
	private static JsonObject payFor(Store store, JsonObject user, List<JsonObject> orders) {
		double total = 0;
		List<String> serials = new ArrayList<>();
		for (JsonObject o : orders) {
			total += goods(o).get("VCoins").getAsDouble() + o.get("Freight").getAsDouble();
			serials.add(o.get("SerialNumber").getAsString());
			dropPayment(store, o);
		}
		JsonObject pay = PayApi.addOrder(store, user, KIND, Math.round(total * 100) / 100.0, "商城购物 " + String.join(",", serials),
				PayApi.BALANCE, PayApi.BANK);
		for (JsonObject o : orders) {
			o.add("PaySerialNumber", pay.get("SerialNumber"));
		}
		return pay;
	}

	/** The order's payment, when it has one still unpaid, is no longer payable. */
	private static void dropPayment(Store store, JsonObject o) {
		JsonObject pay = o.has("PaySerialNumber") ? store.find("payorders", "SerialNumber", o.get("PaySerialNumber").getAsString()) : null;
		if (pay != null && !pay.get("Paid").getAsBoolean()) {
			store.list("payorders").remove(pay);
		}
	}

	/** An order as the order list and the order detail read it. */
	private static JsonObject view(Store store, JsonObject o) {
		JsonObject v = new JsonObject();
		for (String f : new String[]{"ID", "SerialNumber", "Status", "IsFeedbacked", "CreateTime", "Freight"}) {
			v.add(f, o.get(f));
		}
		v.addProperty("StatusDisplay", statusDisplay(o.get("Status").getAsInt()));
		v.addProperty("Deliveriable", true);
		v.add("Address", o.get("Address").deepCopy());
		JsonObject m = store.find("merchants", "MerchantID", o.get("MerchantID").getAsString());
		JsonObject merchant = new JsonObject();
		merchant.add("ID", m.get("MerchantID"));
		merchant.add("Name", m.get("MerchantName"));
		merchant.add("Address", m.get("Address"));
		merchant.addProperty("IsCompanySelf", false);
		v.add("Merchant", merchant);
		v.add("Price", goods(o));
		JsonArray items = new JsonArray();
		int count = 0;
		for (JsonObject item : objects(o.getAsJsonArray("Items"))) {
			JsonObject p = store.find("products", "ID", item.get("ProductID").getAsString());
			JsonObject option = ShopApi.productOption(store, item.get("ProductID").getAsString(), item.get("ProductOptionID").getAsString());
			JsonObject product = new JsonObject();
			product.add("ID", p.get("ID"));
			product.add("Name", p.get("Name"));
			product.addProperty("Picture", picture(p, option));
			product.add("Barcode", option.get("Barcode"));
			JsonObject shownOption = new JsonObject();
			shownOption.add("ID", option.get("ID"));
			shownOption.addProperty("Display", ShopApi.display(option));
			shownOption.add("Stock", option.get("Stock"));
			JsonObject shown = new JsonObject();
			shown.add("ID", item.get("ID"));
			shown.add("Count", item.get("Count"));
			shown.add("Price", item.get("Price").deepCopy());
			shown.add("Product", product);
			shown.add("Option", shownOption);
			items.add(shown);
			count += item.get("Count").getAsInt();
		}
		v.addProperty("ProductCount", count);
		v.add("OrderItems", items);
		v.add("Items", items.deepCopy());
		return v;
	}

	private static String statusDisplay(int status) {
		switch (status) {
		case CREATED:
			return "待付款";
		case PAYED:
			return "待发货";
		case DELIVERED:
			return "待收货";
		case SIGNED:
			return "待评价";
		default:
			return "已完成";
		}
	}

	/** The goods' amount of an order, each coin kind. */
	private static JsonObject goods(JsonObject o) {
		JsonObject total = coins();
		for (JsonObject item : objects(o.getAsJsonArray("Items"))) {
			add(total, item.getAsJsonObject("Price"), item.get("Count").getAsInt());
		}
		return total;
	}

	/** A pre-order as its lists show it. */
	private static JsonObject preorder(Store store, JsonObject p) {
		JsonObject product = store.find("products", "ID", p.get("ProductID").getAsString());
		JsonObject option = ShopApi.productOption(store, p.get("ProductID").getAsString(), p.get("ProductOptionID").getAsString());
		JsonObject item = new JsonObject();
		item.add("ID", p.get("ID"));
		item.add("Name", product.get("Name"));
		item.add("Picture", product.getAsJsonArray("Pictures").get(0));
		JsonObject current = coins();
		add(current, p.getAsJsonObject("CurrentPrice"), 1);
		item.add("CurrentPrice", current);
		item.add("Price", option.get("Price").deepCopy());
		item.add("EndTime", p.get("EndTime"));
		int status = status(p);
		item.addProperty("Status", status);
		item.addProperty("StatusDisplay", status == RUNNING ? "预定中" : status == ENDED ? "已结束" : "未开始");
		return item;
	}

	private static int status(JsonObject p) {
		OffsetDateTime now = OffsetDateTime.now();
		if (now.isBefore(OffsetDateTime.parse(p.get("StartTime").getAsString()))) {
			return NOT_STARTED;
		}
		return now.isBefore(OffsetDateTime.parse(p.get("EndTime").getAsString())) ? RUNNING : ENDED;
	}

	/** My order of that ID, or null. */
	private static JsonObject mine(Store store, JsonObject user, String id) {
		JsonObject o = store.find("orders", "ID", id);
		return o != null && o.get("UserId").getAsInt() == user.get("UserId").getAsInt() ? o : null;
	}

	/** The order's line of that product, or null. */
	private static JsonObject item(JsonObject order, String productId) {
		for (JsonObject item : objects(order.getAsJsonArray("Items"))) {
			if (item.get("ProductID").getAsString().equals(productId)) {
				return item;
			}
		}
		return null;
	}

	/** My cart line of that option, or null. */
	private static JsonObject cartItem(Store store, JsonObject user, String optionId) {
		for (JsonObject c : MainFrameApi.ofUser(store, "cart", user)) {
			if (c.get("ProductOptionID").getAsString().equals(optionId)) {
				return c;
			}
		}
		return null;
	}

	private static String picture(JsonObject product, JsonObject option) {
		return (option.has("Picture") ? option.get("Picture") : product.getAsJsonArray("Pictures").get(0)).getAsString();
	}

	/** Every coin kind at 0. */
	private static JsonObject coins() {
		JsonObject c = new JsonObject();
		for (String k : COINS) {
			c.addProperty(k, 0.0);
		}
		return c;
	}

	/** Adds times the amounts of price to total, coin kind by coin kind. */
	private static void add(JsonObject total, JsonObject price, int times) {
		for (String k : COINS) {
			if (price.has(k)) {
				double sum = total.get(k).getAsDouble() + price.get(k).getAsDouble() * times;
				total.addProperty(k, Math.round(sum * 100) / 100.0);
			}
		}
	}

	/** The array under key in the JSON body, or an empty one. */
	private static JsonArray array(Request req, String key) {
		JsonObject body = req.json != null && req.json.isJsonObject() ? req.json.getAsJsonObject() : new JsonObject();
		return body.has(key) && body.get(key).isJsonArray() ? body.getAsJsonArray(key) : new JsonArray();
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	/** A whole number sent as a number or as text; 0 when it is neither. */
	private static int integer(JsonObject o, String key) {
		try {
			return Integer.parseInt(str(o, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
