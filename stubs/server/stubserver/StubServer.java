/*
 * Stand-in for the app's backend, which is not in this tree: a small HTTP server on 127.0.0.1 that answers the
 * app's form posts ("<module>!<method>.action") in the app's envelope {result, data, error}, with data and error as
 * strings. Its data lives in memory (tables of rows); each area registers its calls in its own class.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

public class StubServer {

	/** One call: takes the posted form, answers the data (a String as is, anything else as JSON text). */
	public interface Call {
		Object answer(Map<String, String> form) throws Fail;
	}

	/** A refused call: answered with result 0 and {errorCode, errorInfo}. */
	public static class Fail extends Exception {
		final String code;

		public Fail(String code, String info) {
			super(info);
			this.code = code;
		}
	}

	public static final Gson GSON = new GsonBuilder().serializeNulls().create();
	private static StubServer running;

	final Map<String, Call> calls = new HashMap<String, Call>();
	private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
	private final AtomicLong ids = new AtomicLong(1000);
	private HttpServer http;
	private String base;

	/** Starts the server once per process on the given port of 127.0.0.1. */
	public static synchronized StubServer start(int port) throws IOException {
		if (running == null) {
			StubServer server = new StubServer();
			server.reset();
			server.listen(port);
			running = server;
		}
		return running;
	}

	/** Forgets every record and registers the calls anew, as a newly started server. */
	public synchronized void reset() throws IOException {
		tables.clear();
		calls.clear();
		new Accounts(this);
		new Me(this);
		new Circles(this);
		new Social(this);
		new Companies(this);
		new Cloud(this);
	}

	/** Runs the server alone, at the address that the app's assets/config.properties names. */
	public static void main(String[] args) throws IOException {
		Properties p = new Properties();
		try (InputStream in = new java.io.FileInputStream("src/main/assets/config.properties")) {
			p.load(in);
		}
		start(java.net.URI.create(p.getProperty("webserver")).getPort());
		System.out.println("stand-in server listening on " + p.getProperty("webserver"));
	}

	private void listen(int port) throws IOException {
		base = "http://127.0.0.1:" + port + "/";
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.createContext("/upload/", this::serveImage);
		http.createContext("/download/", this::serveFile);
		http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
		http.start();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String action = path.substring(path.lastIndexOf('/') + 1);
		Map<String, Object> env = new LinkedHashMap<String, Object>();
		try {
			Map<String, String> form = form(ex);
			Object data;
			synchronized (this) {
				Call call = calls.get(action);
				if (call == null)
					throw new Fail("404", "未知请求 " + action);
				data = call.answer(form);
			}
			env.put("result", 1);
			env.put("data", data instanceof String ? data : GSON.toJson(data));
			env.put("error", null);
		} catch (Fail f) {
			Map<String, String> err = new LinkedHashMap<String, String>();
			err.put("errorCode", f.code);
			err.put("errorInfo", f.getMessage());
			env.put("result", 0);
			env.put("data", null);
			env.put("error", GSON.toJson(err));
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
			ex.close();
			return;
		}
		byte[] body = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Answers GET /upload/<id>.jpg with the bytes of that uploaded image. */
	private void serveImage(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, Object> row;
		synchronized (this) {
			row = find("image", "id", path.substring(path.lastIndexOf('/') + 1).replace(".jpg", ""));
		}
		send(ex, "image/jpeg", row == null ? null : java.util.Base64.getMimeDecoder().decode((String) row.get("data")));
	}

	/** Answers GET /download/<name> with the file of that name in download/ beside the server (the app's update). */
	private void serveFile(HttpExchange ex) throws IOException {
		java.io.File file = new java.io.File("stubs/server/stubserver/download", new java.io.File(ex.getRequestURI().getPath()).getName());
		send(ex, "application/vnd.android.package-archive", file.isFile() ? java.nio.file.Files.readAllBytes(file.toPath()) : null);
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		String text = buf.toString("UTF-8");
		String query = ex.getRequestURI().getRawQuery();
		if (query != null)
			text = text.isEmpty() ? query : text + "&" + query;
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			form.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	/** Makes a call in process, as the app's post would, and answers its data as the app receives it. */
	public synchronized String post(String action, String... kv) throws Fail {
		Map<String, String> form = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			form.put(kv[i], kv[i + 1]);
		Object data = calls.get(action).answer(form);
		return data instanceof String ? (String) data : GSON.toJson(data);
	}

	// ---- the store ----

	public List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> t = tables.get(name);
		if (t == null)
			tables.put(name, t = new ArrayList<Map<String, Object>>());
		return t;
	}

	/** Adds a row with a new string id and returns it; a test puts what no call of the app makes this way. */
	public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
		row.put("id", String.valueOf(ids.incrementAndGet()));
		table(table).add(row);
		return row;
	}

	/** The address of a path of this server, as the app fetches it. */
	public String url(String path) {
		return base + path;
	}

	/** Keeps an uploaded image (Base64 text from the app) and answers the URL it is served at ("" for none). */
	public String image(String base64) {
		if (base64 == null || base64.isEmpty())
			return "";
		return url("upload/" + insert("image", row("data", base64)).get("id") + ".jpg");
	}

	public Map<String, Object> find(String table, String key, Object value) {
		for (Map<String, Object> row : table(table))
			if (value != null && value.toString().equals(String.valueOf(row.get(key))))
				return row;
		return null;
	}

	public Map<String, Object> get(String table, String id) throws Fail {
		Map<String, Object> row = find(table, "id", id);
		if (row == null)
			throw new Fail("1000", "记录不存在");
		return row;
	}

	/** The page that the form's pnum (1-based) and num ask for; all rows when they are absent. */
	public static <T> List<T> page(List<T> rows, Map<String, String> form) {
		String pnum = form.get("pnum"), num = form.get("num");
		if (pnum == null || num == null || pnum.isEmpty() || num.isEmpty())
			return rows;
		int size = Integer.parseInt(num), from = (Integer.parseInt(pnum) - 1) * size;
		return from >= rows.size() ? new ArrayList<T>() : new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	public static String need(Map<String, String> form, String key) throws Fail {
		String v = form.get(key);
		if (v == null || v.trim().isEmpty())
			throw new Fail("1000", "缺少参数 " + key);
		return v.trim();
	}

	public static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}
}
