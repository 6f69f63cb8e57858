/*
 * Backend stand-in (see BackendServer): the profile — editing my information (kept on the account,
 * where USERINFO reads it), the avatar upload (the picture is kept in "files" and the account's
 * UserLogo points at it), real-name verification, and the delivery addresses ("addresses").
 * Area codes are read with their names from the app's own area table, src/main/assets/area.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.common.ContactsForShop;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import static stubserver.AccountApi.path;
import static stubserver.BackendServer.Reply;

public class ProfileApi implements BackendServer.Api {

	/** The app's area table; -Dstubserver.areas=FILE points elsewhere. */
	static final String AREA_FILE = System.getProperty("stubserver.areas", "src/main/assets/area.json");
	/** Where an uploaded picture is served: this plus "<id>.jpg". */
	static final String FILES_PATH = "/files/";
	static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	static final Pattern ID_NUMBER = Pattern.compile("\\d{15}|\\d{17}[0-9Xx]");

	private static Map<String, String> areaNames;

	@Override
	public void register(BackendServer server) {
		Store store = server.store;

		// My information: Gender ("true" 男, "false" 女, "" 保密), EmailAddress, Birthday, HomeArCode,
		// HomeAddress, WorkArCode, WorkAddress.
		server.route("POST", path(Constants.EDIT_USER_INFO), true, req -> {
			String mail = req.param("EmailAddress").trim();
			if (!mail.isEmpty() && !EMAIL.matcher(mail).matches()) {
				return Reply.error(400, "请输入正确的邮箱地址！");
			}
			JsonObject home = place(req.param("HomeArCode"), req.param("HomeAddress"));
			JsonObject work = place(req.param("WorkArCode"), req.param("WorkAddress"));
			if (home == null || work == null) {
				return Reply.error(400, "地区编码有误");
			}
			synchronized (store) {
				JsonObject user = req.user;
				String gender = req.param("Gender");
				user.addProperty("Gender", gender.equals("true") ? 1 : gender.equals("false") ? 2 : 0);
				user.addProperty("EmailAddress", mail);
				user.addProperty("Birthday", req.param("Birthday"));
				user.add("HomeAddress", home);
				user.add("WorkAddress", work);
			}
			return Reply.ok(JsonNull.INSTANCE, "修改成功");
		});

		// The avatar: a multipart upload with the picture in the part "images".
		server.route("POST", path(Constants.UPLOAD_HEADER_IMG_URL), true, req -> {
			Part image = part(req, "images");
			if (image == null || image.bytes.length == 0 || !image.type.startsWith("image/")) {
				return Reply.error(400, "请选择图片");
			}
			JsonObject data = new JsonObject();
			synchronized (store) {
				JsonObject file = new JsonObject();
				int id = store.newId();
				file.addProperty("ID", id);
				file.add("UserId", req.user.get("UserId"));
				file.addProperty("ContentType", image.type);
				file.addProperty("Content", Base64.getEncoder().encodeToString(image.bytes));
				store.list("files").add(file);
				String url = Constants.BASE_URL + FILES_PATH + id + ".jpg";
				req.user.addProperty("UserLogo", url);
				data.addProperty("UserLogo", url);
			}
			return Reply.ok(data, "上传成功");
		});

		// An uploaded picture, as the URL the upload gave: /files/<id>.jpg.
		server.route("GET", FILES_PATH, false, req -> {
			JsonObject file = store.find("files", "ID", req.tail.replace(".jpg", ""));
			if (file == null) {
				return Reply.error(404, "没有这个文件");
			}
			Reply reply = new Reply(200, null);
			reply.contentType = file.get("ContentType").getAsString();
			reply.bytes = Base64.getDecoder().decode(file.get("Content").getAsString());
			return reply;
		});

		// Real-name verification: Name, Number (the ID number; its first six digits are the area of
		// the household register, kept as IDCardAddress).
		server.route("POST", path(Constants.REAL_NAME_URL), true, req -> {
			String name = req.param("Name").trim();
			String number = req.param("Number").trim().toUpperCase();
			if (name.isEmpty()) {
				return Reply.error(400, "请输入真实姓名！");
			}
			if (!ID_NUMBER.matcher(number).matches() || number.length() == 18 && checkDigit(number) != number.charAt(17)) {
				return Reply.error(400, "身份证号码有误！");
			}
			synchronized (store) {
				JsonObject user = req.user;
				if (!user.get("IDCardNumber").getAsString().isEmpty()) {
					return Reply.error(400, "您已通过实名认证！");
				}
				if (store.find("users", "IDCardNumber", number) != null) {
					return Reply.error(400, "该身份证号码已被认证！");
				}
				user.addProperty("RealName", name);
				user.addProperty("IDCardNumber", number);
				JsonObject register = new JsonObject();
				register.addProperty("ARCode", number.substring(0, 6));
				register.addProperty("ARCodeDisplay", areas().getOrDefault(number.substring(0, 6), ""));
				user.add("IDCardAddress", register);
				JsonObject data = new JsonObject();
				data.addProperty("Name", name);
				data.addProperty("Number", number);
				return Reply.ok(data, "认证成功");
			}
		});

		// The account's default address, or no Data when it has none.
		server.route("GET", path(ContactsForShop.ADDRESS_GET_DEFAULT), true, req -> {
			for (JsonObject a : MainFrameApi.ofUser(store, "addresses", req.user)) {
				if (a.has("IsDefault") && a.get("IsDefault").getAsBoolean()) {
					return Reply.ok(a.deepCopy());
				}
			}
			return Reply.ok(JsonNull.INSTANCE);
		});

		// Delivery addresses: mine, the default first.
		server.route("GET", path(ContactsForShop.ADDRESS_LIST), true, req -> {
			List<JsonObject> mine = MainFrameApi.ofUser(store, "addresses", req.user);
			mine.sort((x, y) -> Boolean.compare(y.get("IsDefault").getAsBoolean(), x.get("IsDefault").getAsBoolean()));
			JsonArray list = new JsonArray();
			for (JsonObject a : mine) {
				JsonObject shown = a.deepCopy();
				shown.remove("UserId");
				list.add(shown);
			}
			return Reply.ok(list);
		});

		// Add: ContactName, ContactPhoneNumber, AddressARCode, AddressDetails. My first one is the default.
		server.route("POST", path(ContactsForShop.ADDRESS_ADD), true, req -> {
			JsonObject refused = checkAddress(req);
			if (refused != null) {
				return Reply.error(400, "地址信息有误", refused);
			}
			synchronized (store) {
				JsonObject a = new JsonObject();
				a.addProperty("ID", store.newId());
				a.add("UserId", req.user.get("UserId"));
				fill(a, req);
				a.addProperty("IsDefault", MainFrameApi.ofUser(store, "addresses", req.user).isEmpty());
				store.list("addresses").add(a);
				return Reply.ok(a.deepCopy(), "添加成功");
			}
		});

		// Edit /<id>: the same fields.
		server.route("PUT", path(ContactsForShop.ADDRESS_EDIT), true, req -> {
			JsonObject refused = checkAddress(req);
			if (refused != null) {
				return Reply.error(400, "地址信息有误", refused);
			}
			synchronized (store) {
				JsonObject a = mine(store, req);
				if (a == null) {
					return Reply.error(400, "地址不存在");
				}
				fill(a, req);
				return Reply.ok(a.deepCopy(), "修改成功");
			}
		});

		server.route("DELETE", path(ContactsForShop.ADDRESS_DELETE), true, req -> {
			synchronized (store) {
				JsonObject a = mine(store, req);
				if (a == null) {
					return Reply.error(400, "地址不存在");
				}
				store.list("addresses").remove(a);
				return Reply.ok(JsonNull.INSTANCE, "删除成功");
			}
		});

		// Set default /<id>: the only default among mine.
		server.route("GET", path(ContactsForShop.ADDRESS_SET_DEFAULT), true, req -> {
			synchronized (store) {
				JsonObject a = mine(store, req);
				if (a == null) {
					return Reply.error(400, "地址不存在");
				}
				for (JsonObject other : MainFrameApi.ofUser(store, "addresses", req.user)) {
					other.addProperty("IsDefault", other == a);
				}
				return Reply.ok(a.deepCopy(), "设置成功");
			}
		});
	}

	/** The field checks of an address, as {field: message}, or null when it is right. */
	private static JsonObject checkAddress(Request req) {
		JsonObject refused = new JsonObject();
		if (req.param("ContactName").trim().isEmpty()) {
			refused.addProperty("ContactName", "请填写收货人姓名");
		}
		if (!MOBILE.matcher(req.param("ContactPhoneNumber").trim()).matches()) {
			refused.addProperty("ContactPhoneNumber", "手机号码有误");
		}
		if (!areas().containsKey(req.param("AddressARCode"))) {
			refused.addProperty("AddressARCode", "请选择所在地区");
		}
		if (req.param("AddressDetails").trim().isEmpty()) {
			refused.addProperty("AddressDetails", "请填写详细地址");
		}
		return refused.size() == 0 ? null : refused;
	}

	private static void fill(JsonObject a, Request req) {
		String code = req.param("AddressARCode");
		a.addProperty("ContactName", req.param("ContactName").trim());
		a.addProperty("ContactPhoneNumber", req.param("ContactPhoneNumber").trim());
		a.addProperty("AddressARCode", code);
		a.addProperty("AddressARCodeDisplay", areas().get(code));
		a.addProperty("AddressDetails", req.param("AddressDetails").trim());
	}

	/** My address of the id after the route's path, or null. */
	private static JsonObject mine(Store store, Request req) {
		JsonObject a = store.find("addresses", "ID", req.tail);
		return a != null && a.get("UserId").getAsInt() == req.user.get("UserId").getAsInt() ? a : null;
	}

	/** A home or work address {ARCode, ARCodeDisplay, Details}; null when the code is not an area. */
	private static JsonObject place(String code, String details) {
		if (!code.isEmpty() && !areas().containsKey(code)) {
			return null;
		}
		JsonObject p = new JsonObject();
		p.addProperty("ARCode", code);
		p.addProperty("ARCodeDisplay", areas().getOrDefault(code, ""));
		p.addProperty("Details", details.trim());
		return p;
	}

	/** Each district code of the area table with its full name, named as the app's CityPicker names it. */
	static synchronized Map<String, String> areas() {
		if (areaNames == null) {
			try {
				Map<String, String> names = new HashMap<>();
				for (JsonElement p : JsonParser.parseString(Files.readString(Paths.get(AREA_FILE), StandardCharsets.UTF_8)).getAsJsonArray()) {
					String province = p.getAsJsonObject().get("name").getAsString();
					for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
						String city = c.getAsJsonObject().get("name").getAsString();
						for (JsonElement d : c.getAsJsonObject().getAsJsonArray("districts")) {
							names.put(d.getAsJsonObject().get("code").getAsString(), province + (city.equals(province) ? "" : city)
									+ d.getAsJsonObject().get("name").getAsString());
						}
					}
				}
				areaNames = names;
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return areaNames;
	}

	/** The check character of an 18-digit ID number (GB 11643). */
	static char checkDigit(String number) {
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (number.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11);
	}

	/** One part of a multipart body. */
	record Part(String type, byte[] bytes) {
	}

	/** The part of this name of a multipart/form-data body, or null. */
	static Part part(Request req, String name) {
		int b = req.contentType.indexOf("boundary=");
		if (!req.contentType.startsWith("multipart/form-data") || b < 0) {
			return null;
		}
		byte[] delimiter = ("\r\n--" + req.contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
		byte[] body = new byte[req.raw.length + 2];
		body[0] = '\r';
		body[1] = '\n';
		System.arraycopy(req.raw, 0, body, 2, req.raw.length);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2;
			int next = indexOf(body, delimiter, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				return null;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			if (head.contains("name=\"" + name + "\"")) {
				String type = "";
				for (String line : head.split("\r\n")) {
					if (line.toLowerCase().startsWith("content-type:")) {
						type = line.substring(13).trim();
					}
				}
				return new Part(type, Arrays.copyOfRange(body, headEnd + 4, next));
			}
			at = next;
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
