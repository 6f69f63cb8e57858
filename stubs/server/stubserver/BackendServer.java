/*
 * Backend stand-in: the app's server can't be had, so this small HTTP server (JDK httpserver + Gson)
 * answers the app's endpoints on 127.0.0.1 with an in-memory store seeded from stubs/server/data.
 * Each area of endpoints is an Api class registered in API_CLASSES; it does the real work on the store.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class BackendServer {

	/** The port Constants.BASE_URL points at when -Dbackend.port doesn't say. */
	public static final int PORT = 18080;

	/** One line per area of endpoints; each registers its routes. */
	static final Api[] API_CLASSES = {
			new AccountApi(),
			new MainFrameApi(),
			new WalletApi(),
			new PayApi(),
			new BillApi(),
			new CardApi(),
			new ProfileApi(),
			new RedPacketApi(),
			new PromotionApi(),
			new OtpApi(),
			new ShopApi(),
			new OrderApi(),
			new MerchantApi(),
	};

	public interface Api {
		void register(BackendServer server);
	}

	public interface Handler {
		Reply handle(Request req) throws Exception;
	}

	private static final class Route {
		final String method;
		final String path;
		final boolean prefix;
		final boolean needToken;
		final Handler handler;

		Route(String method, String path, boolean needToken, Handler handler) {
			this.method = method;
			this.prefix = path.endsWith("/");
			this.path = path;
			this.needToken = needToken;
			this.handler = handler;
		}
	}

	private static BackendServer running;

	public final Store store;
	private final List<Route> routes = new ArrayList<>();
	private HttpServer http;

	public BackendServer(Store store) {
		this.store = store;
		for (Api api : API_CLASSES) {
			api.register(this);
		}
	}

	/**
	 * A path ending in "/" matches that prefix; the rest of the path is Request.tail. needToken: the
	 * usertoken header must be one the store issued (else 401).
	 */
	public void route(String method, String path, boolean needToken, Handler handler) {
		routes.add(new Route(method, path, needToken, handler));
	}

	/**
	 * Starts the shared server once (tests and the launcher) with a fresh store, on the port
	 * Constants.BASE_URL points at: -Dbackend.port (the build reserves a free one for the tests).
	 */
	public static synchronized BackendServer startShared() throws IOException {
		if (running == null) {
			// Robolectric gives each kind of test sandbox its own copy of this class: the one that
			// starts now stops the other copy's server first, through a JVM-wide stop handle.
			Object other = System.getProperties().get("stubserver.stop");
			if (other instanceof Runnable) {
				((Runnable) other).run();
			}
			BackendServer server = new BackendServer(Store.seeded());
			server.start(Integer.getInteger("backend.port", PORT));
			running = server;
			System.getProperties().put("stubserver.stop", (Runnable) () -> {
				synchronized (BackendServer.class) {
					server.stop();
					running = null;
				}
			});
		}
		return running;
	}

	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.createContext("/", this::serve);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Request req = Request.read(ex, store);
			reply = dispatch(req);
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.error(500, "服务器错误：" + e.getMessage());
		}
		byte[] body = reply.bytes != null ? reply.bytes
				: reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", reply.contentType);
		ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}

	private Reply dispatch(Request req) throws Exception {
		Route best = null;
		for (Route r : routes) {
			boolean match = r.prefix ? req.path.startsWith(r.path) : req.path.equals(r.path);
			if (match && r.method.equals(req.method) && (best == null || r.path.length() > best.path.length())) {
				best = r;
			}
		}
		if (best == null) {
			return Reply.error(404, "没有这个接口：" + req.method + " " + req.path);
		}
		if (best.prefix) {
			req.tail = req.path.substring(best.path.length());
		}
		if (best.needToken && req.user == null) {
			JsonObject body = new JsonObject();
			body.addProperty("Message", "未授权，请登录！");
			return new Reply(401, body.toString());
		}
		return best.handler.handle(req);
	}

	public static void main(String[] args) throws IOException {
		System.setProperty("backend.port", System.getProperty("backend.port", String.valueOf(PORT)));
		startShared();
		System.out.println("backend stand-in on http://127.0.0.1:" + System.getProperty("backend.port") + " (Ctrl-C to stop)");
	}

	/** An answer: the app parses {"Data": ..., "Message": ...}. */
	public static class Reply {
		public final int status;
		public final String body;
		public String contentType = "application/json; charset=utf-8";
		/** A binary answer (a file), sent instead of body when set. */
		public byte[] bytes;

		public Reply(int status, String body) {
			this.status = status;
			this.body = body;
		}

		public static Reply ok(JsonElement data) {
			return ok(data, null);
		}

		public static Reply ok(JsonElement data, String message) {
			JsonObject body = new JsonObject();
			body.add("Data", data);
			if (message != null) {
				body.addProperty("Message", message);
			}
			return new Reply(200, body.toString());
		}

		/** A refusal the screens show: status 400 (or another), "Message", and "Data" when given. */
		public static Reply error(int status, String message) {
			return error(status, message, null);
		}

		public static Reply error(int status, String message, JsonElement data) {
			JsonObject body = new JsonObject();
			body.addProperty("Message", message);
			if (data != null) {
				body.add("Data", data);
			}
			return new Reply(status, body.toString());
		}

		public static Reply html(String html) {
			Reply r = new Reply(200, html);
			r.contentType = "text/html; charset=utf-8";
			return r;
		}
	}
}
