/*
 * Stand-in for the cloud server that the SDK's c2s_* calls post to: a small working replacement
 * on the JDK's HTTP server, started in-process on 127.0.0.1 at a free port. It takes each POSTed
 * JSON request, or a GET's query string (the event pages), picks its handler by `msg` (whatever
 * the path), checks the request's `key` as the client builds it, and keeps its state (users,
 * verification codes) in memory. Its SMS and mail gateways are the maps `codes` and
 * `resetMails`, which tests and the example read.
 *
 * HTTP status codes it answers with:
 *   200  success (a JSON body, or a PNG picture)
 *   400  a body that is not a JSON object, or lacks a value that the message needs
 *   403  a key that does not match (wrong app key, app pass or user password)
 *   404  an unknown msg, or no user with that name, mobile or email
 *   406  a wrong verification code
 *   409  the user name, mobile or email is taken already
 */
package cloudstub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CloudServer {
	/** Answers one request (its JSON body) with a reply, or throws Refused. */
	public interface Handler {
		Reply handle(JsonObject req);
	}

	/** An HTTP status with a body and its content type. */
	public static class Reply {
		public final int code;
		public final String type;
		public final byte[] body;

		public Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	/** Thrown by a handler or a helper to answer with this status and an empty body. */
	public static class Refused extends RuntimeException {
		public final int code;

		public Refused(int code) {
			super("HTTP " + code);
			this.code = code;
		}
	}

	public final String appKey;
	public final String appPass;
	/** Users by name. */
	public final Map<String, User> users = new ConcurrentHashMap<>();
	/**
	 * Verification codes it made, by where they went: the mobile (SMS), the email address (mail)
	 * or the picture session.
	 */
	public final Map<String, String> codes = new ConcurrentHashMap<>();
	/** New passwords that a reset by mail sent, by email address. */
	public final Map<String, String> resetMails = new ConcurrentHashMap<>();
	/** What c2s.get_regverify_type answers: 0 picture code, 1 SMS code, 2 mail code. */
	public volatile int regVerifyType = 1;
	/** The devices, cameras and groups bound to each account, and the device side (DeviceApi). */
	public final DeviceApi devices;
	/** Friends, shares and share requests (ShareApi). */
	public final ShareApi shares;
	/** Events, camera alert and private states, firmware info and the event pages (EventApi). */
	public final EventApi events;

	private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();
	private HttpServer http;

	public CloudServer(String appKey, String appPass) {
		this.appKey = appKey;
		this.appPass = appPass;
		AccountApi.register(this);
		devices = DeviceApi.register(this);
		shares = ShareApi.register(this);
		events = EventApi.register(this);
	}

	public void on(String msg, Handler handler) {
		handlers.put(msg, handler);
	}

	public void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	/** The address for SetAppInfo's svraddress. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try (InputStream in = ex.getRequestBody()) {
			JsonObject req = "GET".equals(ex.getRequestMethod()) ? query(ex.getRequestURI().getRawQuery())
					: JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			Handler h = handlers.get(str(req, "msg"));
			reply = h == null ? status(404) : h.handle(req);
		} catch (Refused e) {
			reply = status(e.code);
		} catch (RuntimeException e) {
			reply = status(400);
		}
		if (reply.type != null) {
			ex.getResponseHeaders().set("Content-Type", reply.type);
		}
		ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	/** A GET's query string as a request of text values. */
	private static JsonObject query(String query) {
		JsonObject req = new JsonObject();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			req.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return req;
	}

	// ---- helpers for the handlers ----

	/** A request value as text, or null when the request lacks it. */
	public static String str(JsonObject req, String name) {
		JsonElement e = req.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** A request value that must be there; 400 otherwise. */
	public static String need(JsonObject req, String name) {
		String s = str(req, name);
		if (s == null) {
			throw new Refused(400);
		}
		return s;
	}

	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Checks the key as the client builds it: MD5 of msg|app_key|timestamp|app pass, then each
	 * part joined with "|" (a part that the client had as null is "null", as Java joins it).
	 * Refuses with 403 when it does not match.
	 */
	public void checkKey(JsonObject req, String... parts) {
		StringBuilder s = new StringBuilder();
		s.append(str(req, "msg")).append('|').append(appKey).append('|')
				.append(str(req, "timestamp")).append('|').append(appPass);
		for (String p : parts) {
			s.append('|').append(p);
		}
		if (!md5(s.toString()).equals(str(req, "key"))) {
			throw new Refused(403);
		}
	}

	/**
	 * The request's user (404 when unknown), after checking a key made with that user's stored
	 * MD5 password followed by the parts given (403 when it does not match).
	 */
	public User checkUser(JsonObject req, String... parts) {
		User u = user(str(req, "user"));
		String[] all = new String[parts.length + 1];
		all[0] = u.pass;
		System.arraycopy(parts, 0, all, 1, parts.length);
		checkKey(req, all);
		return u;
	}

	/** The user of that name; 404 when there is none. */
	public User user(String name) {
		User u = name == null ? null : users.get(name);
		if (u == null) {
			throw new Refused(404);
		}
		return u;
	}

	/** The user with that mobile or email (an empty one matches none), or null. */
	public User userBy(String mobile, String email) {
		for (User u : users.values()) {
			if ((mobile != null && !mobile.isEmpty() && mobile.equals(u.mobile))
					|| (email != null && !email.isEmpty() && email.equals(u.email))) {
				return u;
			}
		}
		return null;
	}

	/** A new random code of that many digits. */
	public String newCode(int digits) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < digits; i++) {
			s.append((char) ('0' + random.nextInt(10)));
		}
		return s.toString();
	}

	/** 406 unless code is the code kept for where. */
	public void checkCode(String where, String code) {
		if (where == null || code == null || !code.equals(codes.get(where))) {
			throw new Refused(406);
		}
	}

	public static Reply status(int code) {
		return new Reply(code, null, new byte[0]);
	}

	/** 200 with the object as JSON. */
	public Reply json(Object body) {
		return new Reply(200, "application/json; charset=utf-8",
				gson.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	/** 200 with a PNG picture. */
	public static Reply png(byte[] png) {
		return new Reply(200, "image/png", png);
	}
}
