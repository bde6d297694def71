package standin;

import static standin.Store.copy;
import static standin.Store.fail;
import static standin.Store.has;
import static standin.Store.num;
import static standin.Store.o;
import static standin.Store.ok;
import static standin.Store.set;
import static standin.Store.uid;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

/** IRunnerCircle (the feed), IRunnerEvent (posts, comments, praise) and IFriends of the stand-in. */
class Social implements RunnerServer.Api {
	private final Store s;

	Social(Store s) {
		this.s = s;
	}

	@Override
	public JsonNode call(String method, JsonNode q, List<byte[]> files) {
		int me = uid(q);
		switch (method) {
		case "RunnerCircleEvent":
			return feed(q, me);
		case "deleteRunnerCircleEvent":
			int ev = q.path("eventId").asInt();
			if (!s.events.removeIf(e -> e.path("id").asInt() == ev && e.path("_uid").asInt() == me)) {
				return fail(-1, "无法删除该动态");
			}
			s.comments.removeIf(c -> c.path("_event").asInt() == ev);
			return ok("message", "删除成功");
		case "addComment":
			JsonNode c = q.path("comment");
			int event = q.path("eventId").asInt(), who = num(c.path("tbUser").path("id"), me), type = num(c.path("type"), 1);
			if (!s.events.stream().anyMatch(e -> e.path("id").asInt() == event)) {
				return fail(-1, "动态不存在");
			}
			if (type == 2 && s.comments.stream().anyMatch(x -> x.path("_event").asInt() == event && x.path("_uid").asInt() == who && x.path("type").asInt() == 2)) {
				return fail(-2, "已经赞过了");
			}
			s.comments.add(set(copy(c, "detail", "expression"), "id", s.next(), "type", type, "createTime", System.currentTimeMillis(), "_event", event, "_uid", who));
			return ok("message", "评论成功");
		case "addEquipment":
			JsonNode eq = q.path("equipment"), theme = q.path("theme");
			if (has(eq)) {
				int author = num(eq.path("userId"), me);
				if (!s.users.containsKey(author)) {
					return fail(-30, "登录已过期");
				}
				s.event(author, "tbEquipment", set(copy(eq, "remark", "type", "userId"), "picId", s.pics("equipment", "eq" + s.next() + "x", files)));
			} else if (has(theme) && s.users.containsKey(me)) {
				s.event(me, "tbTheme", set(copy(theme, "detail"), "pic", s.pics("theme", "th" + s.next() + "x", files)));
			} else {
				return fail(-30, "登录已过期");
			}
			return ok("message", "发布成功");
		case "userHasNewEvent":
			int n = 0;
			for (ObjectNode e : s.events) {
				n += e.path("id").asLong() > s.seen(me)[0] && e.path("_uid").asInt() != me && visible(me, e.path("_uid").asInt()) ? 1 : 0;
			}
			return ok("num", n);
		case "userHasNewComment":
			int k = 0;
			for (ObjectNode x : s.comments) {
				k += x.path("id").asLong() > s.seen(me)[1] && x.path("_uid").asInt() != me && author(x.path("_event").asInt()) == me ? 1 : 0;
			}
			return ok("num", k);
		case "getFriendsList":
			List<JsonNode> friends = new ArrayList<JsonNode>();
			for (Integer id : Store.page(s.friendsOf(me), q.path("pageNum").asInt(), num(q.path("pageSize"), 15))) {
				friends.add(s.user(id, me));
			}
			return ok("userList", Store.array(friends));
		case "getRequestsList":
		case "getNewRequestsList":
			List<JsonNode> asking = new ArrayList<JsonNode>();
			for (ObjectNode r : s.requests) {
				if (r.path("_to").asInt() == me) {
					asking.add(set(s.user(r.path("_from").asInt(), me), "remark", r.get("content")));
				}
			}
			return ok("requestCnt", asking.size(), "userList", Store.array(Store.page(asking, q.path("pageNum").asInt(), num(q.path("pageSize"), 15))));
		case "sendNewRequest":
			int to = q.path("forUserId").asInt(), from = num(q.path("userId"), me);
			if (s.isFriend(from, to)) {
				return fail(-13, "你们已经是好友了");
			}
			if (!s.users.containsKey(from) || !s.users.containsKey(to) || from == to) {
				return fail(-1, "用户不存在");
			}
			s.requests.removeIf(r -> r.path("_from").asInt() == from && r.path("_to").asInt() == to);
			s.requests.add(o("content", q.path("content"), "_from", from, "_to", to));
			return ok("message", "好友请求已发送");
		case "handingFriendRequest":
			JsonNode fr = q.path("friendRequest");
			int asker = fr.path("userId").asInt(), answerer = num(fr.path("forUserId"), me);
			if (!s.requests.removeIf(r -> r.path("_from").asInt() == asker && r.path("_to").asInt() == answerer)) {
				return fail(-1, "好友请求不存在");
			}
			if (fr.path("isAgree").asInt() != 1) {
				return ok("message", "已拒绝好友请求");
			}
			s.requests.removeIf(r -> r.path("_from").asInt() == answerer && r.path("_to").asInt() == asker);
			s.friends.add(asker + ":" + answerer);
			s.friends.add(answerer + ":" + asker);
			return ok("message", "已添加为好友");
		case "cancelFriend":
			JsonNode pair = q.path("id").path("id");
			int a = num(pair.path("userId"), me), b = pair.path("friendId").asInt();
			s.friends.remove(a + ":" + b);
			if (!"oneWay".equals(q.path("oneOrtwoWay").asText())) {
				s.friends.remove(b + ":" + a);
			}
			return ok("message", "已取消好友");
		case "forbidFriendRequest":
			ObjectNode u = s.users.get(num(q.path("userId"), me));
			if (u == null) {
				return fail(-30, "登录已过期");
			}
			u.put("isForbidRelease", q.path("isForbid").asInt());
			return ok();
		default:
			return null;
		}
	}

	/** Whether the viewer may see this author's posts: own, a friend's, or open to strangers. */
	private boolean visible(int viewer, int author) {
		ObjectNode u = s.users.get(author);
		return author == viewer || s.isFriend(viewer, author) || (u != null && u.path("isForbidRelease").asInt() == 0);
	}

	private int author(int event) {
		for (ObjectNode e : s.events) {
			if (e.path("id").asInt() == event) {
				return e.path("_uid").asInt();
			}
		}
		return 0;
	}

	/** Feed (queryType 1) or one runner's posts (2), newest first, before the eventId cursor. */
	private ObjectNode feed(JsonNode q, int me) {
		boolean one = q.path("queryType").asInt() == 2;
		int target = one ? q.path("userId").asInt() : me, max = num(q.path("dataNum"), 20);
		long cursor = num(q.path("eventId"), Long.MAX_VALUE);
		List<JsonNode> out = new ArrayList<JsonNode>();
		for (int i = s.events.size() - 1; i >= 0 && out.size() < max; i--) {
			ObjectNode e = s.events.get(i);
			int author = e.path("_uid").asInt();
			if (e.path("id").asLong() < cursor && visible(me, author) && (!one || author == target)) {
				out.add(s.event(e, me));
			}
		}
		if (!has(q.path("eventId")) && target == me) {
			long[] seen = s.seen(me);
			seen[0] = one ? seen[0] : s.events.isEmpty() ? 0 : s.events.get(s.events.size() - 1).path("id").asLong();
			seen[1] = s.comments.isEmpty() ? 0 : s.comments.get(s.comments.size() - 1).path("id").asLong();
		}
		return ok("events", Store.array(out), "isFriend", s.isFriend(me, target), "runLog", Store.totals(s.runs(target, 0, Long.MAX_VALUE)));
	}
}
