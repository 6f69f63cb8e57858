/*
 * Backend stand-in (see BackendServer): what the main frame's first screens load — fee rates, the
 * user's VVIP status, whether the token is bound to this device, the profile, the balances with the
 * bank-card count, and the order counts by state.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.common.ContactsForShop;

import java.util.ArrayList;
import java.util.List;

import static stubserver.AccountApi.path;
import static stubserver.BackendServer.Reply;

public class MainFrameApi implements BackendServer.Api {

	/** Order states as the order lists ask for them (status=0/100/200); 300 = signed for. */
	static final int CREATED = 0, PAYED = 100, DELIVERED = 200, SIGNED = 300;
	/** Profile fields the account keeps in the shape the profile answer gives them. */
	static final String[] PROFILE_FIELDS = {"Birthday", "EmailAddress", "UserLogo", "IDCardAddress", "HomeAddress", "WorkAddress"};
	/** Amounts besides the balance (VCoins); an account without one has none of it. */
	static final String[] AMOUNTS = {"VPoints", "Points", "SCoins", "FCoins"};

	@Override
	public void register(BackendServer server) {
		Store store = server.store;
		server.route("GET", path(Constants.FEE_URL), true, req -> Reply.ok(store.data.getAsJsonObject("feeRates")));

		server.route("GET", path(Constants.V_PURSE_USER_STATUS), true, req -> {
			JsonObject data = new JsonObject();
			data.addProperty("IsVVIP", req.user.get("IsVip").getAsBoolean());
			return Reply.ok(data);
		});

		// The token is bound to one device (BINDOTP keeps it on the account as BoundDevice).
		server.route("GET", path(Constants.BIND_DEVICE_URL), true, req -> {
			JsonObject data = new JsonObject();
			data.addProperty("IsCurrent", req.user.has("BoundDevice") && req.user.get("BoundDevice").getAsString().equals(req.param("device")));
			return Reply.ok(data);
		});

		server.route("GET", path(Constants.USERINFO), true, req -> {
			JsonObject user = req.user;
			JsonObject data = new JsonObject();
			data.addProperty("CellPhoneNumber", user.get("CellPhoneNumber").getAsString());
			// The account keeps 1 男, 2 女, 0 保密; the screens read true, false or nothing.
			int gender = user.get("Gender").getAsInt();
			data.add("Gender", gender == 0 ? JsonNull.INSTANCE : new JsonPrimitive(gender == 1));
			for (String f : PROFILE_FIELDS) {
				if (user.has(f)) {
					data.add(f, user.get(f).deepCopy());
				}
			}
			JsonObject idCard = new JsonObject();
			idCard.addProperty("Name", user.get("RealName").getAsString());
			idCard.addProperty("Number", user.get("IDCardNumber").getAsString());
			data.add("IDCard", idCard);
			return Reply.ok(data);
		});

		server.route("GET", path(Constants.getLimit), true, req -> {
			JsonObject user = req.user;
			JsonObject amount = new JsonObject();
			amount.addProperty("VCoins", Store.balance(user));
			for (String a : AMOUNTS) {
				amount.addProperty(a, user.has(a) ? user.get(a).getAsDouble() : 0);
			}
			JsonObject data = new JsonObject();
			data.add("Amount", amount);
			data.addProperty("BankCardCount", ofUser(store, "cards", user).size());
			return Reply.ok(data);
		});

		server.route("GET", path(ContactsForShop.ORDER_RECORED), true, req -> {
			int created = 0, payed = 0, delivered = 0, signed = 0;
			for (JsonObject o : ofUser(store, "orders", req.user)) {
				int status = o.get("Status").getAsInt();
				created += status == CREATED ? 1 : 0;
				payed += status == PAYED ? 1 : 0;
				delivered += status == DELIVERED ? 1 : 0;
				signed += status == SIGNED && !(o.has("IsFeedbacked") && o.get("IsFeedbacked").getAsBoolean()) ? 1 : 0;
			}
			JsonObject data = new JsonObject();
			data.addProperty("CreatedCount", created);
			data.addProperty("PayedCount", payed);
			data.addProperty("DeliveredCount", delivered);
			data.addProperty("SignedCount", signed);
			return Reply.ok(data);
		});
	}

	/** The entries of list(key) that belong to the account (their UserId). */
	static List<JsonObject> ofUser(Store store, String key, JsonObject user) {
		List<JsonObject> mine = new ArrayList<>();
		synchronized (store) {
			for (JsonElement e : store.list(key)) {
				if (e.getAsJsonObject().get("UserId").getAsInt() == user.get("UserId").getAsInt()) {
					mine.add(e.getAsJsonObject());
				}
			}
		}
		return mine;
	}
}
