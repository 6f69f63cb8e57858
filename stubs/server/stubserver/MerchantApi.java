/*
 * Backend stand-in (see BackendServer): a shop's page — its detail, its goods labels — and the
 * account's favourites: favourite shops ("favouriteShops", seed data/shops.json) on and off, the
 * lists of favourite goods ("favouriteGoods", kept by ShopApi) and favourite shops. The shops
 * themselves are the "merchants" of data/shop.json.
 */
package stubserver;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.zalvotor.account_android_client.common.ContactsForShop;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.AccountApi.path;
import static stubserver.BackendServer.Reply;

public class MerchantApi implements BackendServer.Api {

	@Override
	public void register(BackendServer server) {
		Store store = server.store;

		// <MerchantID>: the shop, its pictures, and IsCollect for the token's account.
		server.route("GET", path(ContactsForShop.SHOPER_DETAIL), false, req -> {
			synchronized (store) {
				JsonObject m = store.find("merchants", "MerchantID", req.tail);
				if (m == null) {
					return Reply.error(400, "店铺不存在");
				}
				JsonObject data = new JsonObject();
				data.add("ID", m.get("MerchantID"));
				data.add("Name", m.get("MerchantName"));
				data.add("AddressDetails", m.get("Address"));
				for (String f : new String[]{"Logo", "ContactNumber", "CreateTime", "Description", "CollectCount",
						"ScoreOfProduct", "ScoreOfDelivery", "ScoreOfService"}) {
					data.add(f, m.get(f));
				}
				data.add("Picture", m.get("Pictures").deepCopy());
				data.addProperty("IsCollect", req.user != null && favouriteShop(store, req.user, req.tail) != null);
				return Reply.ok(data);
			}
		});

		// <MerchantID>: the shop's goods labels.
		server.route("GET", path(ContactsForShop.SHOPER_CLASS_INFO), false, req -> {
			synchronized (store) {
				JsonObject m = store.find("merchants", "MerchantID", req.tail);
				if (m == null) {
					return Reply.error(400, "店铺不存在");
				}
				return Reply.ok(m.get("Labels").deepCopy());
			}
		});

		// MerchantID: a favourite shop of the account (once); the shop counts one more favourite.
		server.route("POST", path(ContactsForShop.SHOPER_COLLECT), true, req -> {
			synchronized (store) {
				String id = req.param("MerchantID");
				JsonObject m = store.find("merchants", "MerchantID", id);
				if (m == null) {
					return Reply.error(400, "店铺不存在");
				}
				if (favouriteShop(store, req.user, id) == null) {
					JsonObject f = new JsonObject();
					f.add("UserId", req.user.get("UserId"));
					f.addProperty("MerchantID", id);
					f.addProperty("CreateTime", Store.now());
					store.list("favouriteShops").add(f);
					m.addProperty("CollectCount", m.get("CollectCount").getAsInt() + 1);
				}
				return Reply.ok(JsonNull.INSTANCE, "收藏成功");
			}
		});

		// <MerchantID>: no longer a favourite shop of the account.
		server.route("DELETE", path(ContactsForShop.DELETE_COLLECT_SHOPER), true, req -> {
			synchronized (store) {
				JsonObject f = favouriteShop(store, req.user, req.tail);
				if (f == null) {
					return Reply.error(400, "该店铺未收藏");
				}
				store.list("favouriteShops").remove(f);
				JsonObject m = store.find("merchants", "MerchantID", req.tail);
				m.addProperty("CollectCount", Math.max(0, m.get("CollectCount").getAsInt() - 1));
				return Reply.ok(JsonNull.INSTANCE, "已取消收藏");
			}
		});

		// The account's favourite goods, newest first: pagenumber, pagesize.
		server.route("GET", path(ContactsForShop.COLLECT_LIST_GOODS), true, req -> {
			synchronized (store) {
				return Reply.ok(req.page(newestFirst(store, "favouriteGoods", req.user), 10, f -> {
					JsonObject p = store.find("products", "ID", f.get("ProductID").getAsString());
					JsonObject option = ShopApi.productOption(store, f.get("ProductID").getAsString(), f.get("ProductOptionID").getAsString());
					JsonObject item = new JsonObject();
					item.add("ID", p.get("ID"));
					item.add("ProductOptionID", option.get("ID"));
					item.add("Name", p.get("Name"));
					item.add("Price", option.get("Price").deepCopy());
					item.add("Picture", option.has("Picture") ? option.get("Picture") : p.getAsJsonArray("Pictures").get(0));
					return item;
				}));
			}
		});

		// The account's favourite shops, newest first: pagenumber, pagesize. Type: what the shop sells
		// (its labels).
		server.route("GET", path(ContactsForShop.COLLECT_LIST_SHOPER), true, req -> {
			synchronized (store) {
				return Reply.ok(req.page(newestFirst(store, "favouriteShops", req.user), 10, f -> {
					JsonObject m = store.find("merchants", "MerchantID", f.get("MerchantID").getAsString());
					List<String> labels = new ArrayList<>();
					for (JsonObject l : ShopApi.objects(m.getAsJsonArray("Labels"))) {
						labels.add(l.get("Name").getAsString());
					}
					JsonObject item = new JsonObject();
					item.add("ID", m.get("MerchantID"));
					item.add("Name", m.get("MerchantName"));
					item.addProperty("Type", String.join("、", labels));
					item.add("Logo", m.get("Logo"));
					return item;
				}));
			}
		});
	}

	private static JsonObject favouriteShop(Store store, JsonObject user, String merchantId) {
		for (JsonObject f : MainFrameApi.ofUser(store, "favouriteShops", user)) {
			if (f.get("MerchantID").getAsString().equals(merchantId)) {
				return f;
			}
		}
		return null;
	}

	private static List<JsonObject> newestFirst(Store store, String key, JsonObject user) {
		List<JsonObject> mine = MainFrameApi.ofUser(store, key, user);
		mine.sort(Comparator.comparing((JsonObject f) -> f.has("CreateTime") ? f.get("CreateTime").getAsString() : "").reversed());
		return mine;
	}
}
