// Stand-in for the app's HTTPS server (Constants.SERVER) and its HTTP URL shortener, written from the app's calls:
// JDK HttpsServer (key and certificate: stubs/backend.p12, given to the JVM as javax.net.ssl.keyStore), in-memory
// state. Routes live in the *Routes classes of this package.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.net.ssl.SSLContext;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class Backend {
	public static final String PREFIX = "/CasualpayBackend";
	public static final String BASE = "https://api.shop.example:8080" + PREFIX;
	public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	static final SecureRandom RND = new SecureRandom();
	/** Global lock: every handler runs under it. */
	static final Object LOCK = new Object();

	// ---- routes ----
	public interface Handler {
		Object handle(Req r) throws Fail;
	}

	static final Map<String, Handler> ROUTES = new HashMap<>();

	/**
	 * Registers a handler; path is relative to /CasualpayBackend, e.g. "/mobile/login/index.jhtml". A path ending in
	 * "/" also takes every path below it (r.path tells which).
	 */
	public static void route(String path, Handler h) {
		ROUTES.put(path, h);
	}

	/** A failure answered as status {succeed:0, errorCode, errorDesc}. */
	public static class Fail extends RuntimeException {
		public final int code;
		public final String desc;

		public Fail(int code, String desc) {
			super(desc);
			this.code = code;
			this.desc = desc;
		}
	}

	public static Fail fail(int code, String desc) {
		return new Fail(code, desc);
	}

	/** A reply sent as is, without the envelope (HTML pages, images, bare arrays). */
	public static class Raw {
		public final String type;
		public final byte[] body;

		public Raw(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}

		public static Raw html(String title, String body) {
			String s = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
					+ "</h3>" + body + "</body></html>";
			return new Raw("text/html;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
		}

		/** A 302 to the given URL. */
		public static Raw redirect(String url) {
			return new Raw("redirect", url.getBytes(StandardCharsets.UTF_8));
		}

		public static Raw json(JsonElement e) {
			return new Raw("application/json;charset=UTF-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A parsed request. */
	public static class Req {
		public String method, path;
		/** The "json" parameter (query or form), {} when absent. */
		public JsonObject json = new JsonObject();
		/** Plain parameters (query, form, multipart text parts). */
		public Map<String, String> params = new LinkedHashMap<>();
		/** Multipart file parts by part name. */
		public Map<String, byte[]> files = new LinkedHashMap<>();
		/** Extra top-level members of the reply, beside status and data. */
		public JsonObject top = new JsonObject();
		public String sessionId;
		HttpExchange ex;

		/** The session's user, or Fail(500, "invalid session"). */
		public User user() {
			User u = userOrNull();
			if (u == null)
				throw fail(500, "invalid session");
			return u;
		}

		public User userOrNull() {
			Long id = sessionId == null ? null : SESSIONS.get(sessionId);
			return id == null ? null : USERS.get(id);
		}

		/** Binds the session cookie to the user (login). */
		public void login(User u) {
			sessionId = Long.toHexString(RND.nextLong()) + Long.toHexString(RND.nextLong());
			SESSIONS.put(sessionId, u.id);
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sessionId + "; Path=/");
		}

		public void logout() {
			if (sessionId != null)
				SESSIONS.remove(sessionId);
		}

		/** A json member as string, else the plain param, else null. */
		public String str(String key) {
			JsonElement e = json.get(key);
			if (e != null && !e.isJsonNull())
				return e.isJsonPrimitive() ? e.getAsString() : e.toString();
			return params.get(key);
		}

		/** As str, but Fail(1, key + " missing") when absent or empty. */
		public String need(String key) {
			String s = str(key);
			if (s == null || s.isEmpty())
				throw fail(1, "缺少参数 " + key);
			return s;
		}

		public int integer(String key, int def) {
			String s = str(key);
			try {
				return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s);
			} catch (NumberFormatException e) {
				throw fail(1, "参数错误 " + key);
			}
		}

		public long lng(String key) {
			try {
				return (long) Double.parseDouble(need(key));
			} catch (NumberFormatException e) {
				throw fail(1, "参数错误 " + key);
			}
		}

		public boolean bool(String key, boolean def) {
			String s = str(key);
			return s == null ? def : "true".equalsIgnoreCase(s) || "1".equals(s);
		}

		public BigDecimal money(String key) {
			try {
				return new BigDecimal(need(key).trim());
			} catch (NumberFormatException e) {
				throw fail(1, "金额格式错误");
			}
		}

		/** The RSA-decrypted value of a field; Fail when missing or undecryptable. */
		public String rsa(String key) {
			String s = str(key);
			if (s == null || s.isEmpty())
				throw fail(1, "密码不能为空");
			return decrypt(s);
		}

		/** Current page number ("current", default 1). */
		public int current() {
			return Math.max(1, integer("current", 1));
		}
	}

	// ---- paging ----
	public static final int PAGE_SIZE = 10;

	/** {content:[view(item)...], pageInfo:{current, more, total(pages)}} */
	public static <T> JsonObject page(List<T> all, int current, Function<T, Object> view) {
		int total = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		JsonArray content = new JsonArray();
		for (int i = (current - 1) * PAGE_SIZE; i >= 0 && i < all.size() && i < current * PAGE_SIZE; i++)
			content.add(GSON.toJsonTree(view.apply(all.get(i))));
		JsonObject pi = new JsonObject();
		pi.addProperty("current", current);
		pi.addProperty("more", current < total ? 1 : 0);
		pi.addProperty("total", total);
		JsonObject o = new JsonObject();
		o.add("content", content);
		o.add("pageInfo", pi);
		return o;
	}

	// ---- shared state ----
	public static class User {
		public long id;
		public String mobile, password, tradePassword;
		public String username = "", image;
		public long registerTime = System.currentTimeMillis();
		/** registered | unmerchant | merchant | agent | partner */
		public String userType = "registered";
		public boolean authenticated, hasWithdrawCard;
		public String realName, idCard;
		public BigDecimal saleAmount = BigDecimal.ZERO, saleAmountWithdraw = BigDecimal.ZERO,
				feeSplittingAmount = BigDecimal.ZERO, feeSplittingAmountWithdraw = BigDecimal.ZERO;
		public String spreadCode;
		/** The upline's id, or 0. */
		public long referrerId;

		public boolean hasTradePassword() {
			return tradePassword != null;
		}

		public Shop shop() {
			return SHOPS.get(id);
		}
	}

	public static class Shop {
		public long ownerId;
		public String name, img, desc;
		public int visitorsToday;
	}

	/** One sellable variant of a goods item. */
	public static class Product {
		public long id;
		public Goods goods;
		public String name, thumbnail;
		public BigDecimal price, marketPrice;
		public long stock;
		/** Spec pairs {name, value}. */
		public List<String[]> specs = new ArrayList<>();
	}

	public static class Goods {
		public long id;
		/** Seller's user id; 0 for platform (quality) goods. */
		public long ownerId;
		public boolean platform;
		public String name, categoryName, brief;
		public long categoryId;
		public BigDecimal price, marketPrice, freight = BigDecimal.ZERO;
		public long stock;
		public List<String> photos = new ArrayList<>();
		public boolean marketable;
		/** unchecked | fail | pass */
		public String checkStatus = "pass";
		public long createDate = System.currentTimeMillis(), modifyDate;
		public List<Product> products = new ArrayList<>();

		public String thumbnail() {
			return photos.isEmpty() ? null : photos.get(0);
		}

		public String shopName() {
			if (platform)
				return "平台自营";
			Shop s = SHOPS.get(ownerId);
			return s == null ? "" : s.name;
		}

		public Product product() {
			return products.get(0);
		}
	}

	public static final Map<Long, User> USERS = new LinkedHashMap<>();
	/** Shops by owner id. */
	public static final Map<Long, Shop> SHOPS = new LinkedHashMap<>();
	public static final Map<Long, Goods> GOODS = new LinkedHashMap<>();
	public static final Map<Long, Product> PRODUCTS = new LinkedHashMap<>();
	static final Map<String, Long> SESSIONS = new HashMap<>();
	static long nextId = 1000;

	public static long newId() {
		synchronized (LOCK) {
			return ++nextId;
		}
	}

	public static User userByMobile(String mobile) {
		for (User u : USERS.values())
			if (u.mobile.equals(mobile))
				return u;
		return null;
	}

	/** Order figures for the seller's home page; OrderRoutes may replace it. */
	public interface OrderStats {
		int pendingForSeller(User seller);

		BigDecimal turnoverToday(User seller);

		int ordersToday(User seller);
	}

	public static OrderStats orderStats = new OrderStats() {
		public int pendingForSeller(User s) {
			return 0;
		}

		public BigDecimal turnoverToday(User s) {
			return BigDecimal.ZERO;
		}

		public int ordersToday(User s) {
			return 0;
		}
	};

	/** Money as a "12.50" string. */
	public static String amount(BigDecimal b) {
		return (b == null ? BigDecimal.ZERO : b).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
	}

	// ---- SMS codes ----
	static final Map<String, String> SMS = new HashMap<>();

	/** Makes a new 4-digit code for (purpose, mobile) and prints it. */
	public static String newSmsCode(String purpose, String mobile) {
		String code = String.format("%04d", RND.nextInt(10000));
		SMS.put(purpose + ":" + mobile, code);
		SMS.put(mobile, code);
		System.out.println("[backend] SMS code for " + mobile + " (" + purpose + "): " + code);
		return code;
	}

	/** Checks and uses up the code; Fail when wrong. */
	public static void checkSmsCode(String purpose, String mobile, String code) {
		String k = purpose + ":" + mobile;
		if (code == null || !code.equals(SMS.get(k)))
			throw fail(1, "验证码错误");
		SMS.remove(k);
	}

	/** Test accessor: the last code made for this mobile, or null. */
	public static String smsCode(String mobile) {
		synchronized (LOCK) {
			return SMS.get(mobile);
		}
	}

	/** Test accessor: publishes an app release that the update check offers. */
	public static void release(String version, String des) {
		synchronized (LOCK) {
			OtherRoutes.version = version;
			OtherRoutes.des = des;
		}
	}

	/** Test accessor: the platform's review of a seller's unchecked goods (pass or fail). */
	public static void reviewGoods(long goodsId, boolean pass) {
		synchronized (LOCK) {
			Goods g = GOODS.get(goodsId);
			if (g != null && g.checkStatus.equals("unchecked"))
				g.checkStatus = pass ? "pass" : "fail";
		}
	}

	// ---- RSA ----
	static KeyPair keys;

	static String b64(BigInteger i) {
		return Base64.getEncoder().encodeToString(i.toByteArray());
	}

	public static JsonObject publicKey() {
		RSAPublicKey pk = (RSAPublicKey) keys.getPublic();
		JsonObject o = new JsonObject();
		o.addProperty("modulus", b64(pk.getModulus()));
		o.addProperty("exponent", b64(pk.getPublicExponent()));
		return o;
	}

	/** Decrypts a Base64 RSA/PKCS#1 text; Fail(1) when it cannot. */
	public static String decrypt(String b64) {
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, keys.getPrivate());
			byte[] in = Base64.getDecoder().decode(b64.replaceAll("\\s", ""));
			return new String(c.doFinal(in), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw fail(1, "密码解密失败");
		}
	}

	// ---- uploaded images ----
	static final Map<String, byte[]> IMAGES = new HashMap<>();

	/** Stores picture bytes and gives the URL they are served back at. */
	public static String storeImage(byte[] bytes, String ext) {
		String name = newId() + "." + (ext == null || ext.isEmpty() ? "jpg" : ext);
		IMAGES.put(name, bytes);
		return BASE + "/upload/" + name;
	}

	// ---- server ----
	static HttpServer server, shortener;

	public static synchronized void start() {
		if (server != null)
			return;
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			keys = g.generateKeyPair();
			route("/upload/", r -> {
				byte[] b = IMAGES.get(r.path.substring("/upload/".length()));
				if (b == null)
					throw fail(404, "not found");
				return new Raw(r.path.endsWith(".png") ? "image/png" : "image/jpeg", b);
			});
			AccountRoutes.register();
			ShopRoutes.register();
			OtherRoutes.register();
			OrderRoutes.register();
			MoneyRoutes.register();
			// the app's host names resolve through the hosts file given to the JVM (stubs/hosts)
			HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.shop.example"), 8080), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
			server = https;
			server.createContext("/", Backend::serve);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}));
			server.start();
			try {
				shortener = HttpServer.create(new InetSocketAddress(InetAddress.getByName("dwz.cn"), 80), 10);
				shortener.createContext("/", Backend::serve);
				shortener.setExecutor(server.getExecutor());
				shortener.start();
			} catch (IOException e) {
				System.out.println("[backend] port 80 not available (URL shortener off): " + e);
			}
			System.out.println("[backend] listening on " + server.getAddress() + PREFIX);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}

	static void serve(HttpExchange ex) throws IOException {
		int http = 200;
		byte[] out;
		String type = "application/json;charset=UTF-8";
		try {
			Req r = parse(ex);
			Handler h = ROUTES.get(r.path);
			for (int i = r.path.lastIndexOf('/'); h == null && i >= 0; i = r.path.lastIndexOf('/', i - 1))
				h = ROUTES.get(r.path.substring(0, i + 1));
			Object data;
			JsonObject env = new JsonObject();
			JsonObject st = new JsonObject();
			env.add("status", st);
			if (h == null) {
				http = 404;
				data = null;
				st.addProperty("succeed", 0);
				st.addProperty("errorCode", 404);
				st.addProperty("errorDesc", "no such path: " + r.path);
			} else {
				try {
					synchronized (LOCK) {
						// a portrait upload also comes from the register screen, before any session
						if (r.path.startsWith("/mobile/member/") && !(r.path.equals("/mobile/member/common_img_upload.jhtml")
								&& r.integer("fileType", 0) == 2))
							r.user();
						data = h.handle(r);
					}
					st.addProperty("succeed", 1);
					st.addProperty("errorCode", 0);
					st.addProperty("errorDesc", "");
				} catch (Fail f) {
					data = null;
					if (f.code == 404)
						http = 404;
					st.addProperty("succeed", 0);
					st.addProperty("errorCode", f.code);
					st.addProperty("errorDesc", f.desc);
				}
			}
			if (data instanceof Raw && ((Raw) data).type.equals("redirect")) {
				ex.getResponseHeaders().set("Location", new String(((Raw) data).body, StandardCharsets.UTF_8));
				http = 302;
				out = new byte[0];
			} else if (data instanceof Raw) {
				type = ((Raw) data).type;
				out = ((Raw) data).body;
			} else {
				env.add("data", data == null ? JsonNull.INSTANCE
						: data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
				for (Map.Entry<String, JsonElement> e : r.top.entrySet())
					env.add(e.getKey(), e.getValue());
				out = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			http = 500;
			out = ("{\"status\":{\"succeed\":0,\"errorCode\":500,\"errorDesc\":\"server error\"},\"data\":null}")
					.getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(http, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.ex = ex;
		r.method = ex.getRequestMethod();
		String p = ex.getRequestURI().getPath();
		r.path = p.startsWith(PREFIX) ? p.substring(PREFIX.length()) : p;
		form(ex.getRequestURI().getRawQuery(), r.params);
		byte[] body = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().startsWith("multipart/"))
			multipart(body, ct, r);
		else if (body.length > 0)
			form(new String(body, StandardCharsets.UTF_8), r.params);
		String j = r.params.get("json");
		if (j != null && !j.isEmpty()) {
			try {
				JsonElement e = JsonParser.parseString(j);
				if (e.isJsonObject())
					r.json = e.getAsJsonObject();
			} catch (Exception e) {
				System.out.println("[backend] bad json on " + r.path + ": " + j);
			}
		}
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null)
			for (String c : cookie.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("JSESSIONID"))
					r.sessionId = kv[1];
			}
		return r;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			bo.write(buf, 0, n);
		return bo.toByteArray();
	}

	static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	static void multipart(byte[] body, String ct, Req r) {
		int bi = ct.indexOf("boundary=");
		if (bi < 0)
			return;
		String b = ct.substring(bi + 9).split(";")[0].replace("\"", "").trim();
		byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
		List<Integer> at = new ArrayList<>();
		for (int i = 0; i + delim.length <= body.length; i++) {
			boolean m = true;
			for (int k = 0; k < delim.length && m; k++)
				m = body[i + k] == delim[k];
			if (m) {
				at.add(i);
				i += delim.length - 1;
			}
		}
		for (int n = 0; n + 1 < at.size(); n++) {
			int s = at.get(n) + delim.length + 2, e = at.get(n + 1) - 2;
			String part = new String(body, s, Math.max(0, e - s), StandardCharsets.ISO_8859_1);
			int h = part.indexOf("\r\n\r\n");
			if (h < 0)
				continue;
			String head = part.substring(0, h);
			java.util.regex.Matcher nm = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!nm.find())
				continue;
			byte[] content = java.util.Arrays.copyOfRange(body, s + h + 4, e);
			if (head.contains("filename="))
				r.files.put(nm.group(1), content);
			else
				r.params.put(nm.group(1), new String(content, StandardCharsets.UTF_8));
		}
	}
}
