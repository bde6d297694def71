package standin;

import static standin.Store.DAY;
import static standin.Store.copy;
import static standin.Store.fail;
import static standin.Store.has;
import static standin.Store.num;
import static standin.Store.o;
import static standin.Store.ok;
import static standin.Store.set;
import static standin.Store.strip;
import static standin.Store.uid;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/** IRunLog (runs, totals, medals, ranking, feedback, exercises) and IUserPlan of the stand-in. */
class Runs implements RunnerServer.Api {
	static final String[] RUN_FIELDS = { "id", "userId", "mood", "runLength", "useTime", "runTime", "calory", "speed", "avgSpeed",
			"roadType", "roadId", "runMap", "coordinate" };
	private final Store s;

	Runs(Store s) {
		this.s = s;
	}

	@Override
	public JsonNode call(String method, JsonNode q, List<byte[]> files) {
		int me = uid(q);
		long now = System.currentTimeMillis();
		switch (method) {
		case "addRunLog":
			return addRunLog(q, now);
		case "addRunRelease":
			JsonNode rel = q.path("runRelease");
			int author = has(rel.path("userId")) ? rel.path("userId").asInt() : me, runId = rel.path("runLogId").asInt();
			if (!s.users.containsKey(author)) {
				return fail(-30, "登录已过期");
			}
			ObjectNode run = null;
			for (ObjectNode r : s.runs) {
				run = r.path("id").asInt() == runId ? r : run;
			}
			ObjectNode body = copy(rel, "detail", "expression", "userId", "isReleaseMap", "runLogId");
			int id = s.next();
			set(body, "id", id, "pic", s.pics("runRelease", "rr" + id + "x", files), "tbRunLog", run != null ? strip(run) : copy(rel.path("tbRunLog"), RUN_FIELDS));
			s.event(author, "tbRunRelease", body);
			return ok("runLogId", runId);
		case "getRunLogList":
			List<ObjectNode> mine = s.runs(me, 0, Long.MAX_VALUE);
			mine.sort(Comparator.comparingLong((ObjectNode r) -> r.path("runTime").asLong()).reversed());
			List<ObjectNode> page = Store.page(mine, q.path("curPage").asInt(), num(q.path("pageSize"), 10));
			if (page.isEmpty()) {
				return ok();
			}
			Map<String, JsonNode> months = new LinkedHashMap<String, JsonNode>();
			List<JsonNode> data = new ArrayList<JsonNode>();
			for (ObjectNode r : page) {
				data.add(strip(r));
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(r.path("runTime").asLong());
				c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1, 0, 0, 0);
				long from = c.getTimeInMillis();
				String month = String.valueOf(c.get(Calendar.MONTH) + 1);
				c.add(Calendar.MONTH, 1);
				months.put(month, Store.totals(s.runs(me, from, c.getTimeInMillis())));
			}
			ObjectNode map = o();
			map.putAll(months);
			return ok("curPage", q.path("curPage").asInt(), "pageSize", page.size(), "data", Store.array(data), "runLog", map);
		case "getRunLogMedal":
			ObjectNode medal = ok();
			best(medal, s.runs(me, 0, now), "_km", true, "max_Kio", "maxKioCreateTime");
			best(medal, s.runs(me, 0, now), "useTime", false, "max_UseTime", "maxUseTimeCreateTime");
			best(medal, s.runs(me, 0, now), "runLength", false, "max_Length", "maxLengthCreateTime");
			best(medal, s.runs(me, 0, now), "speed", false, "max_Speed", "maxSpeedCreateTime");
			return medal;
		case "getRunLogCnt":
			ObjectNode t = Store.totals(s.runs(me, 0, Long.MAX_VALUE)), m = o();
			best(m, s.runs(me, 0, Long.MAX_VALUE), "_km", true, "fastestKilometer", null);
			best(m, s.runs(me, 0, Long.MAX_VALUE), "useTime", false, "longestTime", null);
			best(m, s.runs(me, 0, Long.MAX_VALUE), "runLength", false, "longestDistance", null);
			best(m, s.runs(me, 0, Long.MAX_VALUE), "speed", false, "maxAvgkm", null);
			return ok("runLog", set(t, "fastestKilometer", m.path("fastestKilometer").asInt(), "longestTime", m.path("longestTime").asInt() / 60,
					"longestDistance", m.path("longestDistance").asDouble(), "maxAvgkm", m.has("maxAvgkm") ? m.get("maxAvgkm").asText() : "0"));
		case "getRankingUser":
			return ranking(me, q.path("sortType").asInt(), q.path("rankType").asInt() == 1 ? now - 7 * DAY : 0);
		case "opinionFeedbackNew":
			s.feedback.add(set(copy(q, "userId", "option"), "pictures", s.pics("feedback", "fb" + s.next() + "x", files)));
			System.out.println("[standin] feedback from " + me + ": " + q.path("option").asText());
			return ok();
		case "getExerciseList":
			return ok("tbExerciseList", Store.array(s.exercises));
		case "addExercise":
		case "isParticipateExercise":
			int ex = q.path("exerciseId").asInt(), who = num(q.path("tbExercise").path("userId"), me);
			ObjectNode exercise = null;
			for (ObjectNode e : s.exercises) {
				exercise = e.path("id").asInt() == ex ? e : exercise;
			}
			if (exercise == null) {
				return fail(-1, "活动不存在");
			}
			if (method.equals("isParticipateExercise")) {
				return ok("isParticipate", s.joined.contains(ex + ":" + who) ? "Y" : "N");
			}
			if (s.joined.add(ex + ":" + who)) {
				exercise.put("num", exercise.path("num").asInt() + 1);
			}
			return ok("message", "参与成功");
		case "findUserPlan":
			return findPlans(q, me, now);
		case "save":
			return savePlan(q, me, now);
		case "deleteUserPlan":
			s.plans.removeIf(p -> p.path("id").asInt() == q.path("tbUserPlan").path("id").asInt() && p.path("_uid").asInt() == me);
			return ok("message", "删除成功");
		default:
			return null;
		}
	}

	private ObjectNode addRunLog(JsonNode q, long now) {
		JsonNode r = q.path("runner");
		int me = has(r.path("userId")) ? r.path("userId").asInt() : uid(q), id = s.next();
		if (!s.users.containsKey(me)) {
			return fail(-30, "登录已过期");
		}
		long time = has(r.path("runTime")) ? r.path("runTime").asLong() : num(r.path("runRelease").path("createTime"), now);
		String map = "http://203.0.113.10:8901/runner/runMap.jsp?runLogId=" + id;
		ObjectNode run = set(copy(r, RUN_FIELDS), "id", id, "userId", me, "runTime", time, "runMap", map);
		int km = Integer.MAX_VALUE;
		for (JsonNode d : q.path("tbRunLogDetails")) {
			km = d.path("useTime").asInt() > 0 ? Math.min(km, d.path("useTime").asInt()) : km;
		}
		double len = run.path("runLength").asDouble();
		if (km == Integer.MAX_VALUE && len >= 1) {
			km = (int) (run.path("useTime").asInt() / len);
		}
		set(run, "_km", km == Integer.MAX_VALUE ? null : km);
		s.runs.add(run);
		return ok("runLogId", id, "mapUrl", map);
	}

	/** Puts the best value of key over the runs (least when least) and the day it was set. */
	private static void best(ObjectNode out, List<ObjectNode> runs, String key, boolean least, String name, String dayName) {
		ObjectNode top = null;
		for (ObjectNode r : runs) {
			double v = r.path(key).asDouble();
			if (r.has(key) && (top == null || (least ? v < top.path(key).asDouble() : v > top.path(key).asDouble()))) {
				top = r;
			}
		}
		if (top != null) {
			set(out, name, top.get(key));
			if (dayName != null) {
				set(out, dayName, new SimpleDateFormat("yyyy-MM-dd").format(new Date(top.path("runTime").asLong())));
			}
		}
	}

	/** Users with runs since from, ranked by mileage (1), average speed (2) or run count (3). */
	private ObjectNode ranking(int me, int sort, long from) {
		List<ObjectNode> rows = new ArrayList<ObjectNode>();
		for (Integer id : s.users.keySet()) {
			List<ObjectNode> rs = s.runs(id, from, Long.MAX_VALUE);
			if (!rs.isEmpty() || id == me) {
				ObjectNode t = Store.totals(rs);
				rows.add(o("user", s.user(id, me), "totalLength", t.get("runLengthCnt"), "avgKm", t.get("avgKm"), "runCnt", t.get("runCnt")));
			}
		}
		String key = sort == 2 ? "avgKm" : sort == 3 ? "runCnt" : "totalLength";
		rows.sort((a, b) -> Double.compare(b.path(key).asDouble(), a.path(key).asDouble()));
		ObjectNode self = null;
		ArrayNode list = Store.M.createArrayNode();
		for (int i = 0; i < rows.size(); i++) {
			ObjectNode r = rows.get(i);
			r.put("rankNum", i + 1);
			if (r.path("user").path("id").asInt() == me) {
				self = r;
			} else {
				list.add(r);
			}
		}
		return ok("rankUserList", list, "selfUser", self);
	}

	private ObjectNode active(int me, long now) {
		for (ObjectNode p : s.plans) {
			if (p.path("_uid").asInt() == me && !p.path("_ended").asBoolean() && p.path("endTime").asLong() > now) {
				return p;
			}
		}
		return null;
	}

	/** Run times inside the plan that last its minutes per run. */
	private ArrayNode planRuns(ObjectNode p) {
		ArrayNode times = Store.M.createArrayNode();
		for (ObjectNode r : s.runs(p.path("_uid").asInt(), p.path("startTime").asLong(), p.path("endTime").asLong())) {
			if (r.path("useTime").asInt() >= p.path("timesLength").asInt() * 60) {
				times.add(r.path("runTime").asLong());
			}
		}
		return times;
	}

	private ObjectNode plan(ObjectNode p) {
		int goal = p.path("planCycle").asInt() * p.path("weekRate").asInt();
		return set(strip(p), "rate", goal > 0 ? Math.min(100, planRuns(p).size() * 100 / goal) : 0);
	}

	private ObjectNode findPlans(JsonNode q, int me, long now) {
		int pageNo = q.path("pageNo").asInt(), size = num(q.path("pageSize"), 10);
		if (q.path("planType").asInt() == 0) {
			return ok("userPlans", Store.array(Store.page(s.hall, pageNo, size)));
		}
		ObjectNode current = active(me, now);
		if (q.path("currentPlan").asInt() == 0) {
			return ok("userPlans", current == null ? Store.array(new ArrayList<JsonNode>()) : Store.array(List.of(plan(current))),
					"runTimeList", current == null ? null : planRuns(current));
		}
		List<ObjectNode> past = new ArrayList<ObjectNode>();
		for (int i = s.plans.size() - 1; i >= 0; i--) {
			ObjectNode p = s.plans.get(i);
			if (p.path("_uid").asInt() == me && p != current) {
				past.add(p);
			}
		}
		List<JsonNode> shown = new ArrayList<JsonNode>(), times = new ArrayList<JsonNode>();
		for (ObjectNode p : Store.page(past, pageNo, size)) {
			shown.add(plan(p));
		}
		for (ObjectNode p : past.subList(0, Math.min(past.size(), (pageNo + 1) * size))) {
			times.add(planRuns(p));
		}
		return ok("userPlans", Store.array(shown), "histroyRunTime", Store.array(times));
	}

	/** Abandons a plan (no planType), or starts one: custom or rejoined (1), or from the hall (2). */
	private ObjectNode savePlan(JsonNode q, int me, long now) {
		JsonNode p = q.path("tbUserPlan");
		if (!s.users.containsKey(me)) {
			return fail(-30, "登录已过期");
		}
		if (!has(q.path("planType"))) {
			for (ObjectNode x : s.plans) {
				if (x.path("id").asInt() == p.path("id").asInt() && x.path("_uid").asInt() == me) {
					set(x, "endTime", Math.min(now, x.path("endTime").asLong()), "_ended", true);
					return ok("message", "已放弃计划");
				}
			}
			return fail(-1, "计划不存在");
		}
		if (active(me, now) != null) {
			return fail(-200, "您还有未完成的计划");
		}
		int type = q.path("planType").asInt();
		if (type == 2) {
			p = null;
			for (ObjectNode h : s.hall) {
				p = h.path("id").asInt() == q.path("planId").asInt() ? h : p;
			}
			if (p == null) {
				return fail(-1, "计划不存在");
			}
			((ObjectNode) p).put("numberOfParticipants", p.path("numberOfParticipants").asInt() + 1);
		}
		ObjectNode plan = copy(p, "planName", "planCycle", "weekRate", "timesLength", "desc", "content");
		s.plans.add(set(plan, "id", s.next(), "planType", type, "startTime", now, "endTime", now + num(p.path("planCycle"), 4) * 7 * DAY, "_uid", me));
		return ok("message", "加入计划成功");
	}
}
