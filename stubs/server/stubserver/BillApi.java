/*
 * Backend stand-in (see BackendServer): the account's bills — the entries Store.book keeps for every
 * transfer, withdrawal, payment and top-up (list "bills"), paged and filtered by type and time; and
 * the statistics of a month: the sums of the entries' amounts per kind of trade.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.zalvotor.account_android_client.common.Constants;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.AccountApi.path;
import static stubserver.BackendServer.Reply;

public class BillApi implements BackendServer.Api {

	/** The bill types (codes and texts of the bill filter). */
	static final Map<Integer, String> TYPES = new LinkedHashMap<>();

	static {
		TYPES.put(0, "未知");
		TYPES.put(100, "充值");
		TYPES.put(200, "转入");
		TYPES.put(300, "退款");
		TYPES.put(-100, "取现");
		TYPES.put(-400, "扣除");
		TYPES.put(-300, "消费");
		TYPES.put(-200, "转出");
		TYPES.put(500, "收益");
		TYPES.put(-500, "理财");
	}

	/** The statistics' kinds of trade and their bill type; a top-up made by an administrator is its own kind. */
	static final Object[][] KINDS = {
			{"Cashout", -100}, {"Deduct", -400}, {"Pay", -300}, {"Recharge", 100},
			{"RechargeByAdministrator", 100}, {"Refund", 300}, {"TransferIn", 200}, {"TransferOut", -200},
	};

	static final String[] COINS = {"VCoins", "SCoins", "Points", "VPoints"};

	private static final DateTimeFormatter FILTER_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static String typeDisplay(int type) {
		return TYPES.getOrDefault(type, "未知");
	}

	@Override
	public void register(BackendServer server) {
		Store store = server.store;

		// ?pageSize=&pageNumber=&type=&beginTime=&endTime= (empty: no filter), newest first.
		server.route("GET", path(Constants.BILL_URL), true, req -> {
			String type = req.param("type");
			LocalDateTime begin = filterTime(req.param("beginTime"));
			LocalDateTime end = filterTime(req.param("endTime"));
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject bill : MainFrameApi.ofUser(store, "bills", req.user)) {
				LocalDateTime t = LocalDateTime.parse(bill.get("TradeTime").getAsString());
				if ((type.isEmpty() || bill.get("Type").getAsString().equals(type))
						&& (begin == null || !t.isBefore(begin)) && (end == null || !t.isAfter(end))) {
					found.add(bill);
				}
			}
			found.sort(Comparator.comparing((JsonObject b) -> b.get("TradeTime").getAsString())
					.thenComparing(b -> b.get("ID").getAsInt()).reversed());
			return Reply.ok(req.page(found, 20, JsonObject::deepCopy));
		});

		// ?year=&month= (empty: this year / this month): per kind of trade the sums of its amounts.
		server.route("GET", path(Constants.RECORDS), true, req -> {
			LocalDate now = LocalDate.now();
			int year = req.intParam("year", now.getYear());
			int month = req.intParam("month", now.getMonthValue());
			JsonObject data = new JsonObject();
			for (Object[] kind : KINDS) {
				JsonObject sums = new JsonObject();
				for (String coin : COINS) {
					sums.addProperty(coin, 0.0);
				}
				data.add((String) kind[0], sums);
			}
			for (JsonObject bill : MainFrameApi.ofUser(store, "bills", req.user)) {
				LocalDateTime t = LocalDateTime.parse(bill.get("TradeTime").getAsString());
				if (t.getYear() != year || t.getMonthValue() != month) {
					continue;
				}
				boolean byAdministrator = bill.has("ByAdministrator") && bill.get("ByAdministrator").getAsBoolean();
				for (Object[] kind : KINDS) {
					if (bill.get("Type").getAsInt() == (Integer) kind[1]
							&& byAdministrator == kind[0].equals("RechargeByAdministrator")) {
						JsonObject sums = data.getAsJsonObject((String) kind[0]);
						JsonObject amount = bill.getAsJsonObject("Amount");
						for (String coin : COINS) {
							double sum = sums.get(coin).getAsDouble() + amount.get(coin).getAsDouble();
							sums.addProperty(coin, Math.round(sum * 100) / 100.0);
						}
					}
				}
			}
			return Reply.ok(data);
		});
	}

	private static LocalDateTime filterTime(String text) {
		return text.isEmpty() ? null : LocalDateTime.parse(text.trim(), FILTER_TIME);
	}
}
