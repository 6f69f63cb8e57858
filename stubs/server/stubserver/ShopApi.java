/*
 * Backend stand-in (see BackendServer): shop browsing — the home's banners and "you may like", the
 * category tree, goods lists (keyword, category, shop or label; sorted and paged), hot keywords, a
 * product with its options, its reviews and their counts; adding to the cart ("cart") and favourite
 * goods ("favouriteGoods"). The catalogue (shopCategories, merchants, products, homeBanners,
 * hotKeywords, reviews) is the seed data/shop.json. It also serves the pictures the seed data names
 * (/img/<name>) as placeholders.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.common.ContactsForShop;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static stubserver.AccountApi.path;
import static stubserver.BackendServer.Reply;

public class ShopApi implements BackendServer.Api {

	@Override
	public void register(BackendServer server) {
		Store store = server.store;

		// A picture the data names: a placeholder, one solid square in a colour taken from the name, as a
		// small PNG. A name the data doesn't hold answers 404.
		server.route("GET", "/img/", false, req -> {
			String url = Constants.BASE_URL + "/img/" + req.tail, data;
			synchronized (store) {
				data = store.data.toString();
			}
			if (req.tail.isEmpty() || !data.contains(url + "\"") && !data.contains(url + "\\\"")) {
				return Reply.error(404, "没有这张图片");
			}
			BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB(Integer.parseInt(Store.md5(req.tail).substring(0, 4), 16) % 360 / 360f, 0.6f, 0.85f);
			for (int i = 0; i < 120 * 120; i++) {
				image.setRGB(i % 120, i / 120, rgb);
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			Reply reply = new Reply(200, null);
			reply.contentType = "image/png";
			reply.bytes = png.toByteArray();
			return reply;
		});

		server.route("GET", path(ContactsForShop.HOME_BANNERE), false, req -> Reply.ok(store.list("homeBanners").deepCopy()));

		server.route("GET", path(ContactsForShop.GOODS_CLASS), false, req -> Reply.ok(store.list("shopCategories").deepCopy()));

		server.route("GET", path(ContactsForShop.SEARCH_HOOT), false, req -> Reply.ok(store.list("hotKeywords").deepCopy()));

		// "You may like": the best sellers first; pagenumber, pagesize.
		server.route("GET", path(ContactsForShop.YOU_LIKE), false, req -> {
			synchronized (store) {
				List<JsonObject> goods = objects(store.list("products"));
				goods.sort(Comparator.comparingInt((JsonObject p) -> p.get("SaleCount").getAsInt()).reversed());
				return Reply.ok(req.page(goods, 10, p -> listItem(store, p)));
			}
		});

		// Goods of a shop (merchantid), a category (categoryid), a shop label (labelid) or a keyword
		// (searchkey: in the name or the names of the goods' categories); type 1 sales, 2 price, 3 newest,
		// else as listed; orderbydesc; pagenumber, pagesize.
		server.route("GET", path(ContactsForShop.GOODS_LIST), false, req -> {
			synchronized (store) {
				Map<String, String> categoryNames = categoryNames(store);
				String key = req.param("searchkey").trim().toLowerCase();
				List<JsonObject> goods = new ArrayList<>();
				for (JsonObject p : objects(store.list("products"))) {
					if (matches(req, "merchantid", p, "MerchantID") && matches(req, "categoryid", p, "CategoryID")
							&& matches(req, "labelid", p, "LabelID") && (p.get("Name").getAsString().toLowerCase().contains(key)
							|| categoryNames.getOrDefault(p.get("CategoryID").getAsString(), "").toLowerCase().contains(key))) {
						goods.add(p);
					}
				}
				switch (req.param("type")) {
				case "1":
					goods.sort(Comparator.comparingInt(p -> p.get("SaleCount").getAsInt()));
					break;
				case "2":
					goods.sort(Comparator.comparingDouble(p -> vCoins(cheapest(p))));
					break;
				case "3":
					goods.sort(Comparator.comparing(p -> p.get("CreateTime").getAsString()));
					break;
				default:
					break;
				}
				if (req.param("orderbydesc").equals("true")) {
					Collections.reverse(goods);
				}
				return Reply.ok(req.page(goods, 10, p -> listItem(store, p)));
			}
		});

		// A product with one of its options (optionid, else the first); IsCollect for the token's account.
		server.route("GET", path(ContactsForShop.GOOD_DETAIL), false, req -> {
			synchronized (store) {
				JsonObject p = store.find("products", "ID", req.param("id"));
				if (p == null) {
					return Reply.error(400, "商品不存在");
				}
				JsonObject option = option(p, req.param("optionid"));
				if (option == null) {
					option = p.getAsJsonArray("Options").get(0).getAsJsonObject();
				}
				JsonObject m = store.find("merchants", "MerchantID", p.get("MerchantID").getAsString());
				JsonObject merchant = new JsonObject();
				merchant.add("ID", m.get("MerchantID"));
				merchant.add("Name", m.get("MerchantName"));
				for (String f : new String[]{"Address", "Freight", "ScoreOfDelivery", "ScoreOfProduct", "ScoreOfService", "CollectCount", "Logo"}) {
					merchant.add(f, m.get(f));
				}
				merchant.addProperty("ProductCount", objects(store.list("products")).stream()
						.filter(o -> o.get("MerchantID").getAsString().equals(p.get("MerchantID").getAsString())).count());
				JsonObject data = new JsonObject();
				for (String f : new String[]{"ID", "Name", "CreateTime", "Description", "Deliveriable", "IsLocked", "OnSelling", "IsCompanySelf"}) {
					data.add(f, p.get(f));
				}
				data.addProperty("IsCollect", req.user != null && favourite(store, req.user, p.get("ID").getAsString(), option.get("ID").getAsString()) != null);
				data.add("Merchant", merchant);
				JsonObject shown = option.deepCopy();
				shown.addProperty("Display", display(option));
				data.add("Option", shown);
				data.add("Price", cheapest(p).get("Price").deepCopy());
				data.add("Pictures", p.get("Pictures").deepCopy());
				return Reply.ok(data);
			}
		});

		// Every option of a product; the one asked for (optionid) is Selected.
		server.route("GET", path(ContactsForShop.GOOD_PARAMETER), false, req -> {
			synchronized (store) {
				JsonObject p = store.find("products", "ID", req.param("id"));
				if (p == null) {
					return Reply.error(400, "商品不存在");
				}
				JsonArray options = new JsonArray();
				for (JsonObject o : objects(p.getAsJsonArray("Options"))) {
					JsonObject shown = o.deepCopy();
					shown.addProperty("Selected", o.get("ID").getAsString().equals(req.param("optionid")));
					options.add(shown);
				}
				return Reply.ok(options);
			}
		});

		// The product's review counts by score (Score1..Score5), with pictures, and in all.
		server.route("GET", path(ContactsForShop.GOOD_COMMENT_COUNT), false, req -> {
			synchronized (store) {
				int[] scores = new int[6];
				int pictures = 0;
				List<JsonObject> reviews = reviews(store, req.tail);
				for (JsonObject r : reviews) {
					scores[r.get("Score").getAsInt()]++;
					pictures += r.getAsJsonArray("FeedbackPictures").size() > 0 ? 1 : 0;
				}
				JsonObject data = new JsonObject();
				for (int s = 1; s <= 5; s++) {
					data.addProperty("Score" + s, scores[s]);
				}
				data.addProperty("HasPicture", pictures);
				data.addProperty("Total", reviews.size());
				return Reply.ok(data);
			}
		});

		// A product's reviews, newest first: productid, score (empty: any), hasPicture=true (only those
		// with pictures), pageNumber, pagesize.
		server.route("GET", path(ContactsForShop.COMMENT_LIST), false, req -> {
			synchronized (store) {
				JsonObject p = store.find("products", "ID", req.param("productid"));
				List<JsonObject> found = new ArrayList<>();
				for (JsonObject r : reviews(store, req.param("productid"))) {
					if ((req.param("score").isEmpty() || r.get("Score").getAsString().equals(req.param("score")))
							&& (!req.param("hasPicture").equals("true") || r.getAsJsonArray("FeedbackPictures").size() > 0)) {
						found.add(r);
					}
				}
				found.sort(Comparator.comparing((JsonObject r) -> r.get("FeedbackCreateTime").getAsString()).reversed());
				return Reply.ok(req.page(found, 10, r -> {
					JsonObject shown = r.deepCopy();
					JsonObject option = p == null || !r.has("ProductOptionID") ? null : option(p, r.get("ProductOptionID").getAsString());
					shown.addProperty("ProductOptionDesc", option == null ? "" : display(option));
					return shown;
				}));
			}
		});

		// ProductID, ProductOptionID, Count: into the account's cart (more of an option already there).
		server.route("POST", path(ContactsForShop.ADD_IN_CAR), true, req -> {
			synchronized (store) {
				JsonObject option = productOption(store, req.param("ProductID"), req.param("ProductOptionID"));
				int count = req.intParam("Count", 0);
				if (option == null) {
					return Reply.error(400, "商品不存在");
				}
				if (count < 1) {
					return Reply.error(400, "购买数量不能为0");
				}
				JsonObject item = null;
				for (JsonObject c : MainFrameApi.ofUser(store, "cart", req.user)) {
					if (c.get("ProductOptionID").getAsString().equals(req.param("ProductOptionID"))) {
						item = c;
					}
				}
				int had = item == null ? 0 : item.get("Count").getAsInt();
				if (had + count > option.get("Stock").getAsInt()) {
					return Reply.error(400, "库存不足");
				}
				if (item == null) {
					item = new JsonObject();
					item.add("UserId", req.user.get("UserId"));
					item.addProperty("ProductID", req.param("ProductID"));
					item.addProperty("ProductOptionID", req.param("ProductOptionID"));
					store.list("cart").add(item);
				}
				item.addProperty("Count", had + count);
				return Reply.ok(JsonNull.INSTANCE, "添加购物车成功");
			}
		});

		// ProductID, ProductOptionID: a favourite of the account (once).
		server.route("POST", path(ContactsForShop.ADD_COLLECT), true, req -> {
			synchronized (store) {
				String id = req.param("ProductID"), optionId = req.param("ProductOptionID");
				if (productOption(store, id, optionId) == null) {
					return Reply.error(400, "商品不存在");
				}
				if (favourite(store, req.user, id, optionId) == null) {
					JsonObject f = new JsonObject();
					f.add("UserId", req.user.get("UserId"));
					f.addProperty("ProductID", id);
					f.addProperty("ProductOptionID", optionId);
					f.addProperty("CreateTime", Store.now());
					store.list("favouriteGoods").add(f);
				}
				return Reply.ok(JsonNull.INSTANCE, "收藏成功");
			}
		});

		// ?id=<ProductID>&optionid=<ProductOptionID>: no longer a favourite of the account.
		server.route("DELETE", path(ContactsForShop.DELETE_COLLECT_GOOD), true, req -> {
			synchronized (store) {
				JsonObject f = favourite(store, req.user, req.param("id"), req.param("optionid"));
				if (f == null) {
					return Reply.error(400, "该商品未收藏");
				}
				store.list("favouriteGoods").remove(f);
				return Reply.ok(JsonNull.INSTANCE, "已取消收藏");
			}
		});
	}

	/** The objects of an array, as a list the caller may sort. */
	static List<JsonObject> objects(JsonArray array) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : array) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	/** A filter the request leaves empty lets every product pass. */
	private static boolean matches(Request req, String param, JsonObject p, String field) {
		return req.param(param).isEmpty() || req.param(param).equals(p.get(field).getAsString());
	}

	/** Level-3 category ID → the names of it and its parents, as one text. */
	private static Map<String, String> categoryNames(Store store) {
		Map<String, String> names = new HashMap<>();
		for (JsonObject c1 : objects(store.list("shopCategories"))) {
			for (JsonObject c2 : objects(c1.getAsJsonArray("Children"))) {
				for (JsonObject c3 : objects(c2.getAsJsonArray("Children"))) {
					names.put(c3.get("ID").getAsString(), c1.get("Name").getAsString() + " " + c2.get("Name").getAsString()
							+ " " + c3.get("Name").getAsString());
				}
			}
		}
		return names;
	}

	/** A product as the goods lists show it: its lowest price, first picture, the shop's freight. */
	private static JsonObject listItem(Store store, JsonObject p) {
		JsonObject item = new JsonObject();
		for (String f : new String[]{"ID", "Name", "Deliveriable", "IsCompanySelf", "SaleCount"}) {
			item.add(f, p.get(f));
		}
		item.add("Price", cheapest(p).get("Price").deepCopy());
		item.addProperty("CollectCount", objects(store.list("favouriteGoods")).stream()
				.filter(f -> f.get("ProductID").getAsString().equals(p.get("ID").getAsString())).count());
		item.add("Freight", store.find("merchants", "MerchantID", p.get("MerchantID").getAsString()).get("Freight"));
		item.add("Picture", p.getAsJsonArray("Pictures").get(0));
		return item;
	}

	private static double vCoins(JsonObject option) {
		return option.getAsJsonObject("Price").get("VCoins").getAsDouble();
	}

	private static JsonObject cheapest(JsonObject p) {
		return Collections.min(objects(p.getAsJsonArray("Options")), Comparator.comparingDouble(ShopApi::vCoins));
	}

	private static JsonObject option(JsonObject p, String optionId) {
		for (JsonObject o : objects(p.getAsJsonArray("Options"))) {
			if (o.get("ID").getAsString().equals(optionId)) {
				return o;
			}
		}
		return null;
	}

	/** The option of that product, or null. */
	static JsonObject productOption(Store store, String productId, String optionId) {
		JsonObject p = store.find("products", "ID", productId);
		return p == null ? null : option(p, optionId);
	}

	/** The option's attribute values, e.g. "黑色 64G". */
	static String display(JsonObject option) {
		StringBuilder sb = new StringBuilder();
		for (String k : new String[]{"A", "B", "C"}) {
			if (option.has(k)) {
				sb.append(sb.length() == 0 ? "" : " ").append(option.getAsJsonObject(k).get("Display").getAsString());
			}
		}
		return sb.toString();
	}

	private static List<JsonObject> reviews(Store store, String productId) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject r : objects(store.list("reviews"))) {
			if (r.get("ProductID").getAsString().equals(productId)) {
				found.add(r);
			}
		}
		return found;
	}

	private static JsonObject favourite(Store store, JsonObject user, String productId, String optionId) {
		for (JsonObject f : MainFrameApi.ofUser(store, "favouriteGoods", user)) {
			if (f.get("ProductID").getAsString().equals(productId) && f.get("ProductOptionID").getAsString().equals(optionId)) {
				return f;
			}
		}
		return null;
	}
}
