package standin;

import static standin.Store.fail;
import static standin.Store.num;
import static standin.Store.o;
import static standin.Store.ok;
import static standin.Store.set;
import static standin.Store.uid;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

/** IGreenway of the stand-in: regions, greenways from the seed, and the photo wall. */
class Greenways implements RunnerServer.Api {
	private final Store s;

	Greenways(Store s) {
		this.s = s;
	}

	@Override
	public JsonNode call(String method, JsonNode q, List<byte[]> files) {
		String region = Store.str(q.path("regionCode"));
		ObjectNode g = greenway(q.path("greenwayId").asInt());
		switch (method) {
		case "getRegionList":
			List<JsonNode> hot = new ArrayList<JsonNode>();
			for (JsonNode r : s.seed.path("regions")) {
				if (r.path("hotFlag").asInt() == 1) {
					hot.add(r);
				}
			}
			hot.sort(Comparator.comparingInt(r -> r.path("hotSeq").asInt()));
			return ok("regionList", s.seed.path("regions"), "hotRegionList", Store.array(hot));
		case "getGreenwayList":
			List<ObjectNode> found = new ArrayList<ObjectNode>();
			for (ObjectNode w : s.greenways) {
				if (region == null || region.equals(w.path("regionCode").asText())) {
					found.add(w);
				}
			}
			return ok("greenwayList", Store.array(Store.page(found, q.path("pageCurrent").asInt(), num(q.path("pageNum"), 10))));
		case "getGreenway":
			return g == null ? fail(-1, "绿道不存在") : ok("greenway", g);
		case "participateInGreenway":
			if (g == null) {
				return fail(-1, "绿道不存在");
			}
			g.put("num", g.path("num").asInt() + 1);
			return ok();
		case "getGreenwayPicWall":
			List<JsonNode> pics = new ArrayList<JsonNode>();
			for (int i = s.wall.size() - 1; i >= 0; i--) {
				ObjectNode p = s.wall.get(i), w = greenway(p.path("_gw").asInt());
				if (region == null || region.equals(w.path("regionCode").asText())) {
					ObjectNode u = s.user(p.path("_uid").asInt(), uid(q));
					pics.add(o("picUrl", p.get("picUrl"), "smallPicUrl", p.get("smallPicUrl"), "greenway", o("id", w.get("id"), "name", w.get("name")),
							"tbUser", o("id", u.get("id"), "nickname", u.get("nickname"), "headPic", u.get("headPic"))));
				}
			}
			return ok("greenwayDetailPicWallList", Store.array(Store.page(pics, q.path("pageCurrent").asInt(), num(q.path("pageNum"), 10))));
		case "addGreenwayPicWall":
			int me = uid(q);
			if (!s.users.containsKey(me)) {
				return fail(-30, "登录已过期");
			}
			if (g == null || files.isEmpty()) {
				return fail(-1, g == null ? "绿道不存在" : "没有照片");
			}
			for (byte[] f : files) {
				int id = s.next();
				String name = "gw" + g.path("id").asInt() + "_w" + id;
				s.files.put("greenwayPic/" + name + ".jpg", f);
				s.files.put("greenwayPic/" + name + "_s.jpg", f);
				ObjectNode pic = o("id", id, "picUrl", name + ".jpg", "smallPicUrl", name + "_s.jpg", "datail", q.path("greenPicDatail"));
				s.wall.add(set(Store.copy(pic, "picUrl", "smallPicUrl"), "_uid", me, "_gw", g.get("id")));
				s.event(me, "tbGreenwayDetailPicWall", pic);
			}
			return ok("message", "上传成功");
		default:
			return null;
		}
	}

	private ObjectNode greenway(int id) {
		for (ObjectNode w : s.greenways) {
			if (w.path("id").asInt() == id) {
				return w;
			}
		}
		return null;
	}
}
