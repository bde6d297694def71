package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * The runner server stand-in's data, kept in memory (accounts, runs, feed, friends, plans,
 * greenways, competitions, uploads), with the JSON helpers its handlers share. Keys that start
 * with "_" are internal and never sent.
 */
class Store {
	static final ObjectMapper M = new ObjectMapper();
	static final long DAY = 24L * 3600 * 1000;
	static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();

	final JsonNode seed;
	final long started = System.currentTimeMillis();
	final Map<Integer, ObjectNode> users = new LinkedHashMap<Integer, ObjectNode>();
	final Map<String, Integer> tokens = new HashMap<String, Integer>();
	final List<ObjectNode> runs = new ArrayList<ObjectNode>();
	final List<ObjectNode> events = new ArrayList<ObjectNode>();
	final List<ObjectNode> comments = new ArrayList<ObjectNode>();
	final Set<String> friends = new HashSet<String>();
	final List<ObjectNode> requests = new ArrayList<ObjectNode>();
	final List<ObjectNode> hall = new ArrayList<ObjectNode>();
	final List<ObjectNode> plans = new ArrayList<ObjectNode>();
	final List<ObjectNode> greenways = new ArrayList<ObjectNode>();
	final List<ObjectNode> wall = new ArrayList<ObjectNode>();
	final List<ObjectNode> exercises = new ArrayList<ObjectNode>();
	final Set<String> joined = new HashSet<String>();
	final List<ObjectNode> competes = new ArrayList<ObjectNode>();
	final List<ObjectNode> invites = new ArrayList<ObjectNode>();
	final Set<String> members = new HashSet<String>();
	final List<JsonNode> logins = new ArrayList<JsonNode>();
	final List<JsonNode> visitors = new ArrayList<JsonNode>();
	final List<JsonNode> feedback = new ArrayList<JsonNode>();
	final Map<Integer, long[]> seen = new HashMap<Integer, long[]>();
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	final Set<String> art = ConcurrentHashMap.newKeySet();
	String latestVersion;
	boolean forceUpdate;
	private int seq = 1000;

	Store() throws IOException {
		seed = M.readTree(Store.class.getResourceAsStream("seed.json"));
		for (JsonNode p : seed.path("hallPlans")) {
			hall.add(set((ObjectNode) p, "planType", 0, "rate", 0, "startTime", started));
		}
		for (JsonNode g : seed.path("greenways")) {
			int id = g.path("id").asInt();
			String b = "greenway/gw" + id;
			ObjectNode w = copy(g, "id", "regionCode", "name", "station", "straightLength", "curveLength", "info", "food", "num");
			set(w, "picPath", b + ".jpg", "smallPicPath", b + "_s.jpg");
			art.addAll(Arrays.asList(b + ".jpg", b + "_s.jpg"));
			ArrayNode det = w.putArray("greenwayDetails"), coord = w.putArray("coordinate");
			JsonNode route = g.path("route");
			List<JsonNode> lines = new ArrayList<JsonNode>(Arrays.asList(route));
			g.path("pois").forEach(lines::add);
			// line 0 is the route, line n the points of category n: wd/jd in microdegrees, wd1/jd1 in degrees
			for (int c = 0; c < lines.size(); c++) {
				ArrayNode pts = M.createArrayNode();
				for (JsonNode p : lines.get(c)) {
					pts.add(o("wd", e6(p.get(0)), "jd", e6(p.get(1)), "wd1", p.get(0).asText(), "jd1", p.get(1).asText()));
				}
				coord.add(M.writeValueAsString(o(String.valueOf(c), pts)));
			}
			for (int i = 0; i < g.path("details").asInt(); i++) {
				JsonNode p = route.path(i % route.size());
				det.add(o("wd", p.get(0).asText(), "jd", p.get(1).asText(), "picUrl", b + "_" + i + ".jpg", "smallPicUrl", b + "_" + i + "_s.jpg"));
				art.addAll(Arrays.asList(b + "_" + i + ".jpg", b + "_" + i + "_s.jpg"));
			}
			greenways.add(w);
		}
		for (JsonNode e : seed.path("exercises")) {
			String pic = e.path("pic").asText();
			art.add("exercise/" + pic.replace("_", "_0."));
			exercises.add(set(copy(e, "id", "name", "pic", "place", "participateWay"), "num", 0, "startTime", started + e.path("startDay").asLong() * DAY,
					"endTime", started + e.path("endDay").asLong() * DAY, "exerciseStartTime", started + e.path("exerciseDay").asLong() * DAY));
		}
		for (JsonNode b : seed.path("backgrounds")) {
			String img = b.path("image").asText(), stem = img.substring(0, img.lastIndexOf('.')), ext = img.substring(img.lastIndexOf('.'));
			art.add("imageResolution/" + stem + "_s" + ext);
			for (JsonNode r : seed.path("resolutions")) {
				art.add("imageResolution/" + stem + "_@_" + r.asText() + ext);
			}
		}
		if (has(seed.path("update"))) {
			offer(seed.path("update").path("version").asText(), seed.path("update").path("force").asBoolean());
		}
	}

	int next() {
		return ++seq;
	}

	void offer(String version, boolean force) {
		latestVersion = version;
		forceUpdate = force;
	}

	/** An upload, or a plain solid-colour PNG for a seeded picture name; null when absent. */
	byte[] image(String path) throws IOException {
		byte[] b = files.get(path);
		if (b == null && art.contains(path)) {
			boolean bg = path.startsWith("imageResolution/") && !path.contains("_s.");
			BufferedImage img = new BufferedImage(bg ? 72 : 64, bg ? 128 : 48, BufferedImage.TYPE_INT_RGB);
			int[] px = new int[img.getWidth() * img.getHeight()];
			Arrays.fill(px, 0x404040 | (path.hashCode() & 0xbfbfbf));
			img.setRGB(0, 0, img.getWidth(), img.getHeight(), px, 0, img.getWidth());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			files.put(path, b = out.toByteArray());
		}
		return b;
	}

	/** Stores up to 9 pictures as dir/stemN_i.jpg (and .png thumbnails); returns "stemN.jpg". */
	String pics(String dir, String stem, List<byte[]> fs) {
		if (fs.isEmpty()) {
			return null;
		}
		int n = Math.min(fs.size(), 9);
		for (int i = 0; i < n; i++) {
			files.put(dir + "/" + stem + n + "_" + i + ".jpg", fs.get(i));
			files.put(dir + "/" + stem + n + "_" + i + ".png", fs.get(i));
		}
		return stem + n + ".jpg";
	}

	// ---- people

	boolean isFriend(int a, int b) {
		return friends.contains(a + ":" + b);
	}

	List<Integer> friendsOf(int uid) {
		List<Integer> l = new ArrayList<Integer>();
		for (Integer id : users.keySet()) {
			if (isFriend(uid, id)) {
				l.add(id);
			}
		}
		return l;
	}

	/** A TbUser as the viewer sees it: the password only for oneself, isFriend always set. */
	ObjectNode user(int id, int viewer) {
		ObjectNode u = users.get(id);
		if (u == null) {
			return o("id", id, "isFriend", false);
		}
		ObjectNode v = copy(u, "id", "name", "nickname", "headPic", "weight", "height", "sex", "isForbidRelease");
		return set(v, "pwd", id == viewer ? u.get("pwd") : null, "isFriend", isFriend(viewer, id),
				"movementDistance", round(sum(runs(id, 0, Long.MAX_VALUE), "runLength")));
	}

	/** The user a request speaks for: token.userId, else userId, else user.id. */
	static int uid(JsonNode q) {
		JsonNode t = q.path("token").path("userId");
		if (!has(t) || t.asInt() == 0) {
			t = has(q.path("userId")) ? q.path("userId") : q.path("user").path("id");
		}
		return t.asInt();
	}

	// ---- runs

	List<ObjectNode> runs(int uid, long from, long to) {
		List<ObjectNode> l = new ArrayList<ObjectNode>();
		for (ObjectNode r : runs) {
			long t = r.path("runTime").asLong();
			if (r.path("userId").asInt() == uid && t >= from && t < to) {
				l.add(r);
			}
		}
		return l;
	}

	/** RunLog totals of the given runs. */
	static ObjectNode totals(List<ObjectNode> rs) {
		double km = sum(rs, "runLength"), s = sum(rs, "useTime");
		return o("runLengthCnt", String.format("%.2f", km), "useTimeCnt", duration((long) s), "caloryCnt", String.format("%.1f", sum(rs, "calory")),
				"avgKm", String.format("%.2f", s > 0 ? km * 3600 / s : 0), "runCnt", String.valueOf(rs.size()));
	}

	static String duration(long s) {
		return s < 60 ? s + "\"" : s / 60 + "'" + (s % 60 < 10 ? "0" : "") + s % 60 + "\"";
	}

	static double sum(Collection<ObjectNode> l, String key) {
		double d = 0;
		for (ObjectNode n : l) {
			d += n.path(key).asDouble();
		}
		return d;
	}

	static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	// ---- feed

	ObjectNode event(int uid, String kind, ObjectNode body) {
		ObjectNode e = o("id", next(), "createTime", System.currentTimeMillis(), "_uid", uid);
		e.put(kind, set(body, "createTime", e.get("createTime")));
		events.add(e);
		return e;
	}

	/** A TbEvent with its author and its praise and comment lists, newest first. */
	ObjectNode event(ObjectNode e, int viewer) {
		ObjectNode v = set(strip(e), "tbUser", user(e.path("_uid").asInt(), viewer));
		ArrayNode praise = v.putArray("approveComments"), review = v.putArray("reviewList");
		for (int i = comments.size() - 1; i >= 0; i--) {
			ObjectNode c = comments.get(i);
			if (c.path("_event").asInt() == e.path("id").asInt()) {
				(c.path("type").asInt() == 2 ? praise : review).add(set(strip(c), "tbUser", user(c.path("_uid").asInt(), viewer)));
			}
		}
		return v;
	}

	long[] seen(int uid) {
		long[] s = seen.get(uid);
		if (s == null) {
			seen.put(uid, s = new long[2]);
		}
		return s;
	}

	// ---- JSON helpers

	static ObjectNode o(Object... kv) {
		return set(M.createObjectNode(), kv);
	}

	/** Puts the key/value pairs (null values left out) and returns n. */
	static ObjectNode set(ObjectNode n, Object... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				n.put((String) kv[i], kv[i + 1] instanceof JsonNode ? (JsonNode) kv[i + 1] : M.valueToTree(kv[i + 1]));
			}
		}
		return n;
	}

	static ObjectNode ok(Object... kv) {
		return set(o(kv), "code", 1);
	}

	static ObjectNode fail(int code, String message) {
		return o("code", code, "message", message);
	}

	static ObjectNode copy(JsonNode src, String... keys) {
		ObjectNode n = M.createObjectNode();
		for (String k : keys) {
			if (has(src.path(k))) {
				n.put(k, src.get(k));
			}
		}
		return n;
	}

	static ObjectNode strip(ObjectNode src) {
		ObjectNode n = M.createObjectNode();
		for (Iterator<Map.Entry<String, JsonNode>> it = src.getFields(); it.hasNext();) {
			Map.Entry<String, JsonNode> f = it.next();
			if (!f.getKey().startsWith("_")) {
				n.put(f.getKey(), f.getValue());
			}
		}
		return n;
	}

	static ArrayNode array(Collection<? extends JsonNode> l) {
		ArrayNode a = M.createArrayNode();
		for (JsonNode n : l) {
			a.add(n);
		}
		return a;
	}

	static <T> List<T> page(List<T> l, int page, int size) {
		int from = Math.max(0, page * size);
		return from >= l.size() ? new ArrayList<T>() : new ArrayList<T>(l.subList(from, Math.min(l.size(), from + size)));
	}

	static boolean has(JsonNode n) {
		return !n.isMissingNode() && !n.isNull();
	}

	static int num(JsonNode n, int otherwise) {
		return has(n) ? n.asInt() : otherwise;
	}

	static long num(JsonNode n, long otherwise) {
		return has(n) ? n.asLong() : otherwise;
	}

	static String e6(JsonNode degrees) {
		return String.valueOf(Math.round(degrees.asDouble() * 1e6));
	}

	static String str(JsonNode n) {
		return has(n) ? n.asText() : null;
	}
}
