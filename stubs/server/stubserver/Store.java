/*
 * Backend stand-in (see BackendServer): the in-memory store. It is seeded from every JSON file in
 * stubs/server/data (each file's top-level keys, one area each) and changed by the Api classes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvotor.account_android_client.common.Constants;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {
	/** Folder of the seed files; -Dstubserver.data=DIR points elsewhere. */
	static final String DATA_DIR = System.getProperty("stubserver.data", "stubs/server/data");
	/** The base the seed files write their addresses with; read as Constants.BASE_URL, whatever the port. */
	static final String SEED_BASE = "http://127.0.0.1:" + BackendServer.PORT;

	public final JsonObject data = new JsonObject();
	private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
	private final AtomicInteger nextId = new AtomicInteger(100000);

	public static Store seeded() throws IOException {
		Store s = new Store();
		s.reset();
		return s;
	}

	/** Back to the seed: every area's data reloaded, every token dropped. */
	public synchronized void reset() throws IOException {
		tokens.clear();
		for (String key : data.keySet().toArray(new String[0])) {
			data.remove(key);
		}
		try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get(DATA_DIR), "*.json")) {
			for (Path f : files) {
				JsonObject part = JsonParser.parseString(Files.readString(f, StandardCharsets.UTF_8).replace(SEED_BASE, Constants.BASE_URL)).getAsJsonObject();
				for (Map.Entry<String, JsonElement> e : part.entrySet()) {
					// each area's file keeps its own keys, so the files' order doesn't matter
					if (data.has(e.getKey())) {
						throw new IllegalStateException("seed key " + e.getKey() + " stands twice: " + f);
					}
					data.add(e.getKey(), e.getValue());
				}
			}
		}
	}

	/** The array under a top-level key, made empty when the seed has none. */
	public synchronized JsonArray list(String key) {
		if (!data.has(key)) {
			data.add(key, new JsonArray());
		}
		return data.getAsJsonArray(key);
	}

	/** The first object of list(key) whose field equals value (as text), or null. */
	public synchronized JsonObject find(String key, String field, String value) {
		for (JsonElement e : list(key)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	public int newId() {
		return nextId.incrementAndGet();
	}

	public JsonObject user(String phone) {
		return find("users", "CellPhoneNumber", phone);
	}

	public String issueToken(JsonObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user);
		return token;
	}

	public JsonObject userByToken(String token) {
		return token == null || token.isEmpty() ? null : tokens.get(token);
	}

	/** Drops every token of the account (after a password change the user logs in again). */
	public void revokeTokens(JsonObject user) {
		tokens.values().removeIf(u -> u == user);
	}

	/** "Sends" an SMS code: it is kept on the account under SmsCode, where a test reads it. */
	public synchronized String sendSmsCode(JsonObject user) {
		String code = String.format("%06d", (int) (Math.random() * 1000000));
		user.addProperty("SmsCode", code);
		return code;
	}

	/** True once for the code last sent to the account; the code is used up. */
	public synchronized boolean takeSmsCode(JsonObject user, String code) {
		if (user == null || !user.has("SmsCode") || !user.get("SmsCode").getAsString().equals(code)) {
			return false;
		}
		user.remove("SmsCode");
		return true;
	}

	public static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The app sends the payment password as its MD5 (either case). */
	public static boolean payPasswordMatches(JsonObject user, String sentMd5) {
		return user.has("PayPassword") && md5(user.get("PayPassword").getAsString()).equalsIgnoreCase(sentMd5);
	}

	/** A time as the app parses it, "yyyy-MM-ddTHH:mm:ss", with the seconds even when they are 0. */
	public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

	public static String now() {
		return LocalDateTime.now().format(TIME);
	}

	public static double balance(JsonObject user) {
		return user.get("Balance").getAsDouble();
	}

	/**
	 * Moves the account's balance (V coins) and keeps a bill entry as the bill screens read it: Type
	 * (the bill filter's codes) and TypeDisplay, Amount per currency (VCoins signed), Balance after,
	 * Remark, TradeTime "yyyy-MM-ddTHH:mm:ss".
	 */
	public synchronized void book(JsonObject user, int type, double amount, String remark) {
		double b = Math.round((balance(user) + amount) * 100) / 100.0;
		user.addProperty("Balance", b);
		JsonObject bill = new JsonObject();
		bill.addProperty("ID", newId());
		bill.addProperty("UserId", user.get("UserId").getAsInt());
		bill.addProperty("Type", type);
		bill.addProperty("TypeDisplay", BillApi.typeDisplay(type));
		JsonObject coins = new JsonObject();
		coins.addProperty("VCoins", amount);
		coins.addProperty("SCoins", 0);
		coins.addProperty("Points", 0);
		coins.addProperty("VPoints", 0);
		bill.add("Amount", coins);
		bill.addProperty("Balance", b);
		bill.addProperty("Remark", remark);
		bill.addProperty("TradeTime", now());
		list("bills").add(bill);
	}
}
