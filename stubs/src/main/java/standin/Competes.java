/*
 * Answers competition calls from the Store, keeping each membership as a "competeId:userId" string
 * in s.members. The public and own lists show only competitions not yet ended, the history list
 * only ended ones, each latest-added first; a private one shows publicly only to its creator and
 * their friends. queryCompeteById ranks members by runLength summed over the competition's span,
 * highest first. An accepted invitation adds its invitee as a member.
 */
package standin;

import static standin.Store.fail;
import static standin.Store.o;
import static standin.Store.ok;
import static standin.Store.set;
import static standin.Store.strip;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

/** ICompete of the stand-in: competitions, their members and invitations, ranked by distance run. */
class Competes implements RunnerServer.Api {
	private final Store s;

	Competes(Store s) {
		this.s = s;
	}

	@Override
	public JsonNode call(String method, JsonNode q, List<byte[]> files) throws UnsupportedEncodingException {
		int me = q.path("userId").asInt(), cid = q.path("competeId").asInt();
		long now = System.currentTimeMillis();
		ObjectNode c = compete(cid);
		List<JsonNode> list = new ArrayList<JsonNode>();
		switch (method) {
		case "queryCompeteList":
			for (int i = s.competes.size() - 1; i >= 0; i--) {
				ObjectNode x = s.competes.get(i);
				int owner = x.path("_uid").asInt();
				if (x.path("endTime").asLong() >= now && (x.path("secretType").asInt() == 0 || owner == me || s.isFriend(me, owner))) {
					list.add(view(x, me));
				}
			}
			return ok("competeList", Store.array(Store.page(list, q.path("pageNum").asInt(), Store.num(q.path("pageSize"), 10))));
		case "addCompete":
			String title = URLDecoder.decode(q.path("title").asText(), "UTF-8");
			long start = q.path("startTime").asLong(), end = q.path("endTime").asLong();
			if (!s.users.containsKey(me)) {
				return fail(-30, "登录已过期");
			}
			if (title.trim().isEmpty() || end <= start) {
				return fail(-4, title.trim().isEmpty() ? "竞赛名称不能为空" : "结束时间必须晚于开始时间");
			}
			int id = s.next();
			c = o("id", id, "type", 1, "title", title, "status", 1, "remark", URLDecoder.decode(q.path("remark").asText(), "UTF-8"),
					"secretType", q.path("secretType").asInt(), "startTime", start, "endTime", end, "createTime", now, "_uid", me);
			s.competes.add(c);
			s.members.add(id + ":" + me);
			for (JsonNode f : q.path("friendIds")) {
				s.invites.add(o("id", s.next(), "type", 1, "status", 0, "_compete", id, "_to", f.asInt()));
			}
			return ok("message", "发起竞赛成功", "compete", view(c, me));
		case "queryMyCompeteList":
		case "queryMyHistoryCompeteList":
			for (int i = s.competes.size() - 1; i >= 0; i--) {
				ObjectNode x = s.competes.get(i);
				if (s.members.contains(x.path("id").asInt() + ":" + me) && (x.path("endTime").asLong() < now) == method.contains("History")) {
					list.add(view(x, me));
				}
			}
			return ok("competeList", Store.array(list));
		case "queryInventCompeteList":
			for (ObjectNode v : s.invites) {
				if (v.path("_to").asInt() == me && v.path("status").asInt() == 0) {
					list.add(set(strip(v), "compete", view(compete(v.path("_compete").asInt()), me)));
				}
			}
			return ok("tbInventCompete", Store.array(list));
		case "queryCompeteById":
			if (c == null) {
				return fail(-1, "竞赛不存在");
			}
			for (String m : s.members) {
				if (m.startsWith(cid + ":")) {
					int u = Integer.parseInt(m.substring(m.indexOf(':') + 1));
					ObjectNode user = s.user(u, u);
					list.add(o("id", u, "nickname", user.get("nickname"), "headPic", user.get("headPic"),
							"runLength", Store.round(Store.sum(s.runs(u, c.path("startTime").asLong(), c.path("endTime").asLong() + 1), "runLength"))));
				}
			}
			list.sort((a, b) -> Double.compare(b.path("runLength").asDouble(), a.path("runLength").asDouble()));
			return ok("compete", view(c, me), "userRunLogs", Store.array(list));
		case "takePartCompete":
			if (c == null || c.path("endTime").asLong() < now) {
				return fail(-5, "竞赛已结束");
			}
			return s.members.add(cid + ":" + me) ? ok("message", "报名成功") : fail(-6, "您已参加该竞赛");
		case "quitCompete":
			if (c != null && c.path("_uid").asInt() == me) {
				return fail(-7, "发起者不能退出竞赛");
			}
			return s.members.remove(cid + ":" + me) ? ok("message", "已退出竞赛") : fail(-1, "您未参加该竞赛");
		case "updateInventCompete":
			int status = q.path("status").asInt();
			for (ObjectNode v : s.invites) {
				if (v.path("id").asInt() == q.path("inventCompeteId").asInt() && v.path("status").asInt() == 0) {
					v.put("status", status);
					if (status == 1) {
						s.members.add(v.path("_compete").asInt() + ":" + v.path("_to").asInt());
					}
					return ok("message", status == 1 ? "已接受邀请" : "已拒绝邀请");
				}
			}
			return fail(-1, "邀请不存在");
		default:
			return null;
		}
	}

	private ObjectNode compete(int id) {
		for (ObjectNode x : s.competes) {
			if (x.path("id").asInt() == id) {
				return x;
			}
		}
		return null;
	}

	private ObjectNode view(ObjectNode c, int me) {
		return set(strip(c), "createUser", s.user(c.path("_uid").asInt(), me));
	}
}
