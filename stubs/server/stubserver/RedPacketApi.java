/*
 * Backend stand-in (see BackendServer): red packets, messages and adverts. A red packet ("redPackets")
 * is shared out to accounts ("redPacketItems": each account's share); opening one's share credits it
 * once through Store.book, and a packet can be opened for 24 hours after it was sent. Messages
 * ("messages") are read a page at a time; an advert ("advers") pays its ClickReward in points once
 * per account after it has been watched ("adverClaims").
 * Seed times may be relative, so the seed stays fresh: "{now-2h}" (hours before now), "{year}" and
 * "{year-1}" (this year, last year) inside a time; they are fixed on first use after a reset.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.zalvotor.account_android_client.common.Constants;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.AccountApi.path;
import static stubserver.BackendServer.Reply;
import static stubserver.Store.now;

public class RedPacketApi implements BackendServer.Api {

	/** Bill type of an opened red packet (收益). */
	static final int INCOME = 500;
	/** A red packet can be opened this long after it was sent. */
	static final int VALID_HOURS = 24;

	private static final Pattern NOW = Pattern.compile("\\{now-(\\d+)h\\}");
	private static final Pattern YEAR = Pattern.compile("\\{year(-(\\d+))?\\}");

	@Override
	public void register(BackendServer server) {
		Store store = server.store;

		// ?pagesize=&pagenumber=: the account's shares, newest page first, each page oldest first
		// (the list reads like a chat: older pages go above).
		server.route("GET", path(Constants.RED_PACKET_LIST), true, req -> {
			synchronized (store) {
				List<JsonObject> mine = MainFrameApi.ofUser(store, "redPacketItems", req.user);
				mine.sort(Comparator.comparing((JsonObject i) -> sentTime(store, i)).thenComparing(i -> i.get("ID").getAsInt()).reversed());
				JsonObject data = req.page(mine, 10, item -> share(store, item));
				List<JsonElement> page = data.getAsJsonArray("List").asList();
				Collections.reverse(page);
				return Reply.ok(data);
			}
		});

		// ?id=: opens the account's share and credits it once; a share already opened is not paid again.
		server.route("GET", path(Constants.RED_PACKET_OPEN), true, req -> {
			synchronized (store) {
				JsonObject item = myItem(store, req);
				if (item == null) {
					return Reply.error(400, "没有这个红包");
				}
				if (isOpen(item)) {
					return Reply.ok(share(store, item), "红包已领取");
				}
				JsonObject packet = packet(store, item);
				if (LocalDateTime.now().isAfter(LocalDateTime.parse(endTime(store, packet)))) {
					return Reply.error(400, "该红包已过期");
				}
				item.addProperty("OpenTime", now());
				double amount = item.get("Amount").getAsDouble();
				store.book(req.user, INCOME, amount, "红包：" + packet.get("TypeDisplay").getAsString());
				return Reply.ok(share(store, item), "领取成功，获得" + amount);
			}
		});

		// ?id=: the account's share, its packet and who has opened that packet.
		server.route("GET", path(Constants.RED_PACKET_DETAIL), true, req -> {
			synchronized (store) {
				JsonObject item = myItem(store, req);
				if (item == null) {
					return Reply.error(400, "没有这个红包");
				}
				JsonObject data = share(store, item);
				JsonArray users = new JsonArray();
				for (JsonObject other : opened(store, packet(store, item))) {
					JsonObject account = store.find("users", "UserId", other.get("UserId").getAsString());
					JsonObject u = new JsonObject();
					u.addProperty("ID", account.get("UserId").getAsString());
					u.addProperty("CellPhoneNumber", account.get("CellPhoneNumber").getAsString());
					u.addProperty("Name", account.get("RealName").getAsString());
					u.add("Logo", account.has("UserLogo") ? account.get("UserLogo") : JsonNull.INSTANCE);
					u.addProperty("Amount", other.get("Amount").getAsDouble());
					u.addProperty("OpenTime", other.get("OpenTime").getAsString());
					users.add(u);
				}
				data.add("UserList", users);
				return Reply.ok(data);
			}
		});

		// ?year=: the shares the account opened that year, their count and total.
		server.route("GET", path(Constants.RED_PACKET_HIS), true, req -> {
			synchronized (store) {
				int year = req.intParam("year", LocalDateTime.now().getYear());
				List<JsonObject> found = new ArrayList<>();
				for (JsonObject item : MainFrameApi.ofUser(store, "redPacketItems", req.user)) {
					if (isOpen(item) && LocalDateTime.parse(time(item, "OpenTime")).getYear() == year) {
						found.add(item);
					}
				}
				found.sort(Comparator.comparing((JsonObject i) -> i.get("OpenTime").getAsString()).reversed());
				JsonArray list = new JsonArray();
				double total = 0;
				for (JsonObject item : found) {
					JsonObject packet = packet(store, item);
					JsonObject h = new JsonObject();
					h.addProperty("ID", item.get("ID").getAsString());
					h.addProperty("Amount", item.get("Amount").getAsDouble());
					h.addProperty("CreateTime", sentTime(store, item));
					h.addProperty("OpenTime", item.get("OpenTime").getAsString());
					h.addProperty("Type", packet.get("Type").getAsString());
					h.addProperty("TypeDisplay", packet.get("TypeDisplay").getAsString());
					list.add(h);
					total += item.get("Amount").getAsDouble();
				}
				JsonObject user = new JsonObject();
				user.addProperty("Name", req.user.get("RealName").getAsString());
				user.addProperty("CellPhoneNumber", req.user.get("CellPhoneNumber").getAsString());
				user.add("Logo", req.user.has("UserLogo") ? req.user.get("UserLogo") : JsonNull.INSTANCE);
				JsonObject data = new JsonObject();
				data.addProperty("Count", found.size());
				data.addProperty("TotalAmount", Math.round(total * 100) / 100.0);
				data.add("User", user);
				data.add("List", list);
				return Reply.ok(data);
			}
		});

		// ?pagesize=&pagenumber=&read=: the account's messages (read=false: those not read yet), newest first.
		server.route("GET", path(Constants.MSG_LIST), true, req -> {
			synchronized (store) {
				String read = req.param("read");
				List<JsonObject> found = new ArrayList<>();
				for (JsonObject m : MainFrameApi.ofUser(store, "messages", req.user)) {
					if (read.isEmpty() || String.valueOf(m.get("IsRead").getAsBoolean()).equalsIgnoreCase(read)) {
						found.add(m);
					}
				}
				found.sort(Comparator.comparing((JsonObject m) -> m.get("CreateTime").getAsString()).thenComparing(m -> m.get("ID").getAsInt()).reversed());
				return Reply.ok(req.page(found, 20, msg -> {
					JsonObject m = new JsonObject();
					for (String f : new String[] {"ID", "Title", "Content", "CreateTime"}) {
						m.add(f, msg.get(f));
					}
					return m;
				}));
			}
		});

		// ?pagesize=&pagenumber=: the adverts, with their picture and reward.
		server.route("GET", path(Constants.ADVER_LIST), true, req -> {
			synchronized (store) {
				return Reply.ok(req.page(ShopApi.objects(store.list("advers")), 20, a -> {
					JsonObject row = new JsonObject();
					row.addProperty("ID", a.get("ID").getAsString());
					row.addProperty("Src", a.get("Src").getAsString());
					row.addProperty("ClickReward", a.get("ClickReward").getAsInt());
					return row;
				}));
			}
		});

		// ?id=: the advert's page (HTML).
		server.route("GET", path(Constants.ADVER_DETAIL), true, req -> {
			JsonObject adver = store.find("advers", "ID", req.param("id"));
			if (adver == null) {
				return Reply.error(400, "广告不存在");
			}
			JsonObject data = new JsonObject();
			data.addProperty("ID", adver.get("ID").getAsString());
			data.addProperty("Title", adver.get("Title").getAsString());
			data.addProperty("Content", adver.get("Content").getAsString());
			return Reply.ok(data);
		});

		// ?id=: the advert has been watched: its ClickReward is added to the account's points, once.
		server.route("GET", path(Constants.ADVER_DETAIL_INCOME), true, req -> {
			synchronized (store) {
				JsonObject adver = store.find("advers", "ID", req.param("id"));
				if (adver == null) {
					return Reply.error(400, "广告不存在");
				}
				JsonObject data = new JsonObject();
				for (JsonObject claim : MainFrameApi.ofUser(store, "adverClaims", req.user)) {
					if (claim.get("AdverID").getAsString().equals(adver.get("ID").getAsString())) {
						data.addProperty("Message", "您已领取过该广告的奖励");
						return Reply.ok(data);
					}
				}
				int reward = adver.get("ClickReward").getAsInt();
				double points = req.user.has("Points") ? req.user.get("Points").getAsDouble() : 0;
				req.user.addProperty("Points", points + reward);
				JsonObject claim = new JsonObject();
				claim.addProperty("UserId", req.user.get("UserId").getAsInt());
				claim.addProperty("AdverID", adver.get("ID").getAsString());
				claim.addProperty("Reward", reward);
				claim.addProperty("Time", now());
				store.list("adverClaims").add(claim);
				data.addProperty("Message", "观看完成，获得" + reward + "积分");
				return Reply.ok(data);
			}
		});
	}

	/** The account's share ?id=, or null. */
	private static JsonObject myItem(Store store, Request req) {
		JsonObject item = store.find("redPacketItems", "ID", req.param("id"));
		return item != null && item.get("UserId").getAsInt() == req.user.get("UserId").getAsInt() ? item : null;
	}

	private static JsonObject packet(Store store, JsonObject item) {
		return store.find("redPackets", "ID", item.get("PacketID").getAsString());
	}

	private static boolean isOpen(JsonObject item) {
		return item.has("OpenTime") && !item.get("OpenTime").isJsonNull();
	}

	/** The shares of the packet that have been opened, first opened first. */
	private static List<JsonObject> opened(Store store, JsonObject packet) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : store.list("redPacketItems")) {
			JsonObject i = e.getAsJsonObject();
			if (i.get("PacketID").getAsString().equals(packet.get("ID").getAsString()) && isOpen(i)) {
				time(i, "OpenTime");
				found.add(i);
			}
		}
		found.sort(Comparator.comparing((JsonObject i) -> i.get("OpenTime").getAsString()));
		return found;
	}

	/** A share as the list and the detail give it: its own figures and its packet's. */
	private static JsonObject share(Store store, JsonObject item) {
		JsonObject packet = packet(store, item);
		JsonObject p = new JsonObject();
		p.addProperty("CreateTime", time(packet, "CreateTime"));
		p.addProperty("StartTime", time(packet, "CreateTime"));
		p.addProperty("EndTime", endTime(store, packet));
		p.addProperty("Source", packet.get("Source").getAsString());
		p.addProperty("TargetIDs", packet.get("TargetIDs").getAsString());
		p.addProperty("TotalAmount", packet.get("TotalAmount").getAsDouble());
		p.addProperty("TotalCount", packet.get("TotalCount").getAsInt());
		p.addProperty("RemainCount", packet.get("TotalCount").getAsInt() - opened(store, packet).size());
		p.addProperty("Type", packet.get("Type").getAsString());
		p.addProperty("TypeDisplay", packet.get("TypeDisplay").getAsString());
		boolean open = isOpen(item);
		JsonObject s = new JsonObject();
		s.addProperty("ID", item.get("ID").getAsString());
		s.addProperty("Amount", open ? item.get("Amount").getAsDouble() : 0);
		s.addProperty("CreateTime", sentTime(store, item));
		s.add("OpenTime", open ? item.get("OpenTime") : JsonNull.INSTANCE);
		s.addProperty("IsOpen", open);
		s.add("RedPacket", p);
		return s;
	}

	private static String sentTime(Store store, JsonObject item) {
		return time(packet(store, item), "CreateTime");
	}

	private static String endTime(Store store, JsonObject packet) {
		return LocalDateTime.parse(time(packet, "CreateTime")).plusHours(VALID_HOURS).format(Store.TIME);
	}

	/** The time field of o; a relative seed time is fixed here, on first use. */
	private static String time(JsonObject o, String field) {
		String t = o.get(field).getAsString();
		if (t.contains("{")) {
			LocalDateTime now = LocalDateTime.now();
			Matcher m = NOW.matcher(t);
			if (m.matches()) {
				t = now.minusHours(Integer.parseInt(m.group(1))).format(Store.TIME);
			} else {
				m = YEAR.matcher(t);
				StringBuilder b = new StringBuilder();
				while (m.find()) {
					m.appendReplacement(b, String.valueOf(now.getYear() - (m.group(2) == null ? 0 : Integer.parseInt(m.group(2)))));
				}
				t = m.appendTail(b).toString();
			}
			o.addProperty(field, t);
		}
		return t;
	}
}
