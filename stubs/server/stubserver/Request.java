/*
 * Backend stand-in (see BackendServer): one parsed request — query, form or JSON body, raw body for
 * multipart uploads, and the account its usertoken header belongs to.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class Request {
	public String method;
	public String path;
	/** What follows a prefix route's path (an id, a phone number ...). */
	public String tail = "";
	public final Map<String, String> query = new LinkedHashMap<>();
	public final Map<String, String> form = new LinkedHashMap<>();
	public JsonElement json;
	public byte[] raw;
	public String contentType = "";
	/** The account of the usertoken header, or null. */
	public JsonObject user;

	static Request read(HttpExchange ex, Store store) throws IOException {
		Request r = new Request();
		r.method = ex.getRequestMethod();
		r.path = ex.getRequestURI().getRawPath();
		parsePairs(ex.getRequestURI().getRawQuery(), r.query);
		r.raw = ex.getRequestBody().readAllBytes();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		r.contentType = ct == null ? "" : ct;
		String text = new String(r.raw, StandardCharsets.UTF_8);
		if (r.contentType.startsWith("application/x-www-form-urlencoded")) {
			parsePairs(text, r.form);
		} else if (text.startsWith("{") || text.startsWith("[")) {
			// the app's JSON requests may come without their Content-Type
			r.json = JsonParser.parseString(text);
		}
		r.user = store.userByToken(ex.getRequestHeaders().getFirst("usertoken"));
		return r;
	}

	private static void parsePairs(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** A parameter from the query, the form or a JSON object body, matched without case; or "". */
	public String param(String name) {
		for (Map<String, String> m : java.util.List.of(query, form)) {
			for (Map.Entry<String, String> e : m.entrySet()) {
				if (e.getKey().equalsIgnoreCase(name)) {
					return e.getValue();
				}
			}
		}
		if (json != null && json.isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
				if (e.getKey().equalsIgnoreCase(name) && e.getValue().isJsonPrimitive()) {
					return e.getValue().getAsString();
				}
			}
		}
		return "";
	}

	/**
	 * One page of the list (?pagesize=&pagenumber=, any case; pages from 1), each item shown by
	 * view: {List, Pager{PageSize, PageNumber, PageCount, DataCount, TotalCount}}.
	 */
	public JsonObject page(List<JsonObject> all, int defaultSize, Function<JsonObject, ? extends JsonElement> view) {
		int size = Math.max(1, intParam("pagesize", defaultSize));
		int number = Math.max(1, intParam("pagenumber", 1));
		JsonArray list = new JsonArray();
		for (int i = (number - 1) * size; i < Math.min(all.size(), number * size); i++) {
			list.add(view.apply(all.get(i)));
		}
		JsonObject pager = new JsonObject();
		pager.addProperty("PageSize", size);
		pager.addProperty("PageNumber", number);
		pager.addProperty("PageCount", (all.size() + size - 1) / size);
		pager.addProperty("DataCount", all.size());
		pager.addProperty("TotalCount", all.size());
		JsonObject data = new JsonObject();
		data.add("List", list);
		data.add("Pager", pager);
		return data;
	}

	public int intParam(String name, int fallback) {
		String v = param(name);
		try {
			return v.isEmpty() ? fallback : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	public double doubleParam(String name) {
		String v = param(name);
		return v.isEmpty() ? 0 : Double.parseDouble(v.trim());
	}
}
