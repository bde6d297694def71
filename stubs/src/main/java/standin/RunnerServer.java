package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the runner app's server on 127.0.0.1: the JSON-RPC calls under /runner/, the
 * pictures under /images/, the help and recommend pages, the APK download, the weather pages and
 * the friend-notice relay; other paths go to the analytics stand-in. The app reaches it through
 * the JVM's http.proxyHost/http.proxyPort, so requests come in absolute form and are served by
 * path, whatever the host; https addresses come through https.proxyHost/https.proxyPort to the
 * Tunnel beside it, which serves them the same way over TLS.
 */
public class RunnerServer implements HttpHandler {

	/** One group of the server's interfaces; answers null for a method it lacks. */
	interface Api {
		JsonNode call(String method, JsonNode q, List<byte[]> files) throws IOException;
	}

	private final HttpServer http;
	private Tunnel tunnel;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "runner-standin");
		t.setDaemon(true);
		return t;
	});
	private final HttpHandler analytics = new AnalyticsHandler();
	private final Relay relay = new Relay();
	private final Map<String, Api> apis = new HashMap<String, Api>();
	final Store store = new Store();

	private RunnerServer(int port) throws IOException {
		Api accounts = new Accounts(store), runs = new Runs(store), social = new Social(store);
		for (String i : new String[] { "IUser", "ILoginInfo", "IConfig", "IProduct", "IImage", "IWeather" }) {
			apis.put(i, accounts);
		}
		apis.put("IRunLog", runs);
		apis.put("IUserPlan", runs);
		apis.put("IRunnerCircle", social);
		apis.put("IRunnerEvent", social);
		apis.put("IFriends", social);
		apis.put("IGreenway", new Greenways(store));
		apis.put("ICompete", new Competes(store));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this);
		http.setExecutor(pool);
	}

	public static RunnerServer start(int port) throws IOException {
		RunnerServer s = new RunnerServer(port);
		s.http.start();
		s.tunnel = new Tunnel(port == 0 ? 0 : port + 1, s.getPort(), s.pool);
		return s;
	}

	public static void main(String[] args) throws IOException {
		RunnerServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8901);
		System.out.println("[standin] runner server on 127.0.0.1:" + s.getPort() + ", https proxy on 127.0.0.1:" + s.getHttpsPort());
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The port of the https proxy (CONNECT), for https.proxyPort. */
	public int getHttpsPort() {
		return tunnel.getPort();
	}

	public void stop() throws IOException {
		relay.close();
		tunnel.stop();
		http.stop(0);
		pool.shutdownNow();
	}

	/** The last verification code issued for a phone number (it is logged, not sent). */
	public static String verifyCode(String phone) {
		return Store.CODES.get(phone);
	}

	/** Makes IProduct.chkUpdate offer this version, downloadable from the stand-in. */
	public void offerUpdate(String version, boolean force) {
		synchronized (store) {
			store.offer(version, force);
		}
	}

	/** The feedback received (IRunLog.opinionFeedbackNew), as JSON. */
	public String feedback() throws IOException {
		synchronized (store) {
			return Store.M.writeValueAsString(store.feedback);
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/socket.io/")) {
				relay.handle(ex, path.substring(11), ex.getRequestURI().getRawQuery(), read(ex.getRequestBody()));
			} else if (path.startsWith("/images/")) {
				byte[] b = store.image(path.substring(8));
				// not image/*: for that type the JVM's URL.getContent() gives an AWT image source where Android gives the stream
				send(ex, b == null ? 404 : 200, "application/octet-stream", b == null ? new byte[0] : b);
			} else if (path.matches("/data/(sk|cityinfo)/\\w+\\.html")) {
				send(ex, 200, "application/json;charset=UTF-8", Store.M.writeValueAsBytes(weather(path)));
			} else if (path.equals("/ag/coord/convert")) {
				send(ex, 200, "application/json", coord(ex.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/runner/recommand.jsp") || path.equals("/runner/compete/getQuestionType")) {
				send(ex, 200, "text/html;charset=UTF-8", page(path.endsWith(".jsp") ? "recommend" : "help").getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/runner/download/")) {
				send(ex, 200, "application/vnd.android.package-archive", apk(path));
			} else if (path.startsWith("/runner/") && "POST".equals(ex.getRequestMethod())) {
				rpc(ex, path.substring(8).split("/"));
			} else {
				analytics.handle(ex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private void rpc(HttpExchange ex, String[] seg) throws IOException {
		Api api = seg.length == 2 ? apis.get(seg[0]) : null;
		byte[] body = read(ex.getRequestBody());
		List<byte[]> files = new ArrayList<byte[]>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			body = multipart(body, type.substring(type.indexOf("boundary=") + 9).trim(), files);
		}
		JsonNode q = body.length == 0 ? Store.o() : Store.M.readTree(body), r = null;
		if (api != null) {
			synchronized (store) {
				r = api.call(seg[1], q, files);
			}
		}
		if (r == null) {
			send(ex, 404, "text/plain", new byte[0]);
		} else {
			send(ex, 200, "application/json;charset=UTF-8", Store.M.writeValueAsBytes(r));
		}
	}

	/**
	 * Splits a form as RemoteInvoker writes it: a part "data" holding the JSON, then one part per
	 * file. Returns the JSON and adds the files' bytes in order.
	 */
	static byte[] multipart(byte[] body, String boundary, List<byte[]> files) {
		String s = new String(body, StandardCharsets.ISO_8859_1), b = "--" + boundary;
		byte[] json = new byte[0];
		for (int p = s.indexOf(b); p >= 0 && !s.startsWith("--", p + b.length());) {
			int head = s.indexOf("\r\n\r\n", p), end = s.indexOf("\r\n" + b, head);
			if (head < 0 || end < 0) {
				break;
			}
			byte[] part = Arrays.copyOfRange(body, head + 4, end);
			String h = s.substring(p, head);
			if (h.contains("name=\"data\"") && !h.contains("filename=")) {
				json = part;
			} else {
				files.add(part);
			}
			p = end + 2;
		}
		return json;
	}

	private ObjectNode weather(String path) {
		String code = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
		String city = Store.str(store.seed.path("weatherCities").path(code));
		int h = Math.abs((code + System.currentTimeMillis() / Store.DAY).hashCode());
		int low = 8 + h % 20, high = low + 3 + h % 7;
		ObjectNode w = Store.o("city", city == null ? code : city, "cityid", code);
		if (path.startsWith("/data/sk/")) {
			Store.set(w, "temp", String.valueOf((low + high) / 2), "WD", "东南风", "WS", (1 + h % 4) + "级", "SD", (40 + h % 50) + "%",
					"time", String.format("%tR", System.currentTimeMillis()));
		} else {
			Store.set(w, "temp1", high + "℃", "temp2", low + "℃", "weather", new String[] { "晴", "多云", "阴", "小雨" }[h % 4], "ptime", "08:00");
		}
		return Store.o("weatherinfo", w);
	}

	/** Baidu's coordinate conversion: the map stand-in draws GPS coordinates as they are, so x and y come back unchanged. */
	private static String coord(String query) {
		Map<String, String> q = new HashMap<String, String>();
		for (String kv : query.split("&")) {
			q.put(kv.substring(0, kv.indexOf('=')), java.util.Base64.getEncoder().encodeToString(kv.substring(kv.indexOf('=') + 1).getBytes(StandardCharsets.UTF_8)));
		}
		return "{\"error\":0,\"x\":\"" + q.get("x") + "\",\"y\":\"" + q.get("y") + "\"}";
	}

	private String page(String kind) {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body>");
		for (JsonNode item : store.seed.path(kind)) {
			sb.append("<h3>").append(item.get(0).asText()).append("</h3><p>").append(item.get(1).asText()).append("</p>");
		}
		return sb.append("</body></html>").toString();
	}

	private static byte[] apk(String path) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		zip.write(path.getBytes(StandardCharsets.UTF_8));
		zip.close();
		return out.toByteArray();
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head || b.length == 0 ? -1 : b.length);
		if (!head) {
			ex.getResponseBody().write(b);
		}
	}
}
