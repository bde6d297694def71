/*
 * Answers the account, login, version and weather calls from the Store, and gives null for any
 * other method name. Login and registration map a fresh random token to the user id; a verify code
 * is a random four-digit string kept per phone and printed to standard output. chkUpdate offers an
 * update only when the stored latest version sorts after the client's as a string, so 1.10 counts
 * as older than 1.9.
 */
package standin;

import static standin.Store.copy;
import static standin.Store.fail;
import static standin.Store.has;
import static standin.Store.o;
import static standin.Store.ok;
import static standin.Store.set;
import static standin.Store.str;
import static standin.Store.uid;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

/** IUser, ILoginInfo, IConfig, IProduct, IImage and IWeather of the runner server stand-in. */
class Accounts implements RunnerServer.Api {
	private final Store s;
	private final Random random = new Random();

	Accounts(Store s) {
		this.s = s;
	}

	@Override
	public JsonNode call(String method, JsonNode q, List<byte[]> files) {
		JsonNode u = q.path("user");
		ObjectNode me = s.users.get(uid(q));
		switch (method) {
		case "login":
			me = byName(str(u.path("name")));
			if (me == null || !me.path("pwd").asText().equals(u.path("pwd").asText())) {
				return fail(-1, "用户名或密码错误");
			}
			return signedIn(me, "登录成功");
		case "save":
			return save(u, str(q.path("verifyCode")), files);
		case "find":
			return me == null ? fail(-10, "用户不存在") : ok("user", s.user(uid(q), uid(q)));
		case "getVerifyCode":
			String phone = str(q.path("token").path("mobile")), code = String.format("%04d", random.nextInt(10000));
			if (phone == null) {
				return fail(-1, "手机号为空");
			}
			Store.CODES.put(phone, code);
			System.out.println("[standin] verify code for " + phone + ": " + code);
			return ok();
		case "resetPassword":
			me = byName(str(u.path("name")));
			if (me == null) {
				return fail(-2, "该手机号未注册");
			}
			if (!q.path("verifyCode").asText().equals(Store.CODES.get(me.path("name").asText()))) {
				return fail(-1, "验证码错误");
			}
			me.put("pwd", u.path("pwd").asText());
			return ok("message", "密码重置成功");
		case "updatePassword":
			me = byName(str(u.path("name")));
			if (me == null || !me.path("pwd").asText().equals(u.path("pwd").asText())) {
				return fail(-1, "原密码错误");
			}
			me.put("pwd", q.path("newPassword").asText());
			return ok("message", "密码修改成功");
		case "searchByNickName":
			String key = q.path("keyword").asText();
			List<JsonNode> found = new ArrayList<JsonNode>();
			for (ObjectNode x : s.users.values()) {
				int id = x.path("id").asInt();
				// An empty keyword finds nobody; nickname matches by substring, name only exactly,
				// never the caller.
				if (id != uid(q) && !key.isEmpty() && (x.path("nickname").asText().contains(key) || x.path("name").asText().equals(key))) {
					found.add(s.user(id, uid(q)));
				}
			}
			return ok("userList", Store.array(found));
		case "saveNewLoginInfo":
			s.logins.add(q.path("loginInfo"));
			return ok();
		case "addVisitor":
			s.visitors.add(q.path("visitor"));
			return ok();
		case "querydictCatalogue":
			return ok("dictCatalogue", o("dictCode", s.seed.path("authority").path("version").asInt()));
		case "queryVersionConfigList":
			List<JsonNode> codes = new ArrayList<JsonNode>();
			for (Iterator<Map.Entry<String, JsonNode>> it = s.seed.path("authority").path("codes").getFields(); it.hasNext();) {
				Map.Entry<String, JsonNode> c = it.next();
				codes.add(o("vcode", c.getKey(), "status", c.getValue().asInt()));
			}
			return ok("tbVersionConfigList", Store.array(codes));
		case "chkUpdate":
			if (s.latestVersion == null || s.latestVersion.compareTo(q.path("version").asText()) <= 0) {
				return ok();
			}
			return ok("latestProductVer", s.latestVersion, "forceUpdate", s.forceUpdate,
					"updateUrl", "http://203.0.113.10:8901/runner/download/runner-" + s.latestVersion + ".apk");
		case "getImageResolution":
			List<JsonNode> images = new ArrayList<JsonNode>();
			for (JsonNode b : s.seed.path("backgrounds")) {
				String img = b.path("image").asText();
				images.add(o("imageName", b.path("imageName"), "imageOriginalPath", img, "imageThumbnailPath", img.replaceFirst("(\\.\\w+)$", "_s$1")));
			}
			return ok("imageList", Store.array(images));
		case "getPM25":
			int aqi = 20 + Math.abs((q.path("cityName").asText() + System.currentTimeMillis() / Store.DAY).hashCode()) % 180;
			return ok("aqi", String.valueOf(aqi), "quality", aqi <= 50 ? "优" : aqi <= 100 ? "良" : aqi <= 150 ? "轻度污染" : "中度污染");
		default:
			return null;
		}
	}

	private ObjectNode byName(String name) {
		for (ObjectNode u : s.users.values()) {
			if (u.path("name").asText().equals(name)) {
				return u;
			}
		}
		return null;
	}

	private ObjectNode signedIn(ObjectNode u, String message) {
		String token = UUID.randomUUID().toString().replace("-", "");
		s.tokens.put(token, u.path("id").asInt());
		return ok("message", message, "retValue", token, "user", s.user(u.path("id").asInt(), u.path("id").asInt()));
	}

	/** Registration (no id: needs the phone's code) or a profile update, with an avatar upload. */
	private ObjectNode save(JsonNode u, String verifyCode, List<byte[]> files) {
		int id = u.path("id").asInt();
		ObjectNode me = s.users.get(id);
		if (id == 0) {
			String phone = str(u.path("name"));
			if (phone == null || !has(u.path("pwd"))) {
				return fail(-1, "手机号和密码不能为空");
			}
			if (verifyCode == null || !verifyCode.equals(Store.CODES.get(phone))) {
				return fail(-3, "验证码错误");
			}
			if (byName(phone) != null) {
				return fail(-2, "该手机号已注册");
			}
			me = copy(u, "name", "pwd", "nickname", "weight", "height", "sex", "email", "imsiCode", "phoneBand", "phoneType", "osType", "version");
			set(me, "id", id = s.next(), "isForbidRelease", 0, "weight", has(u.path("weight")) ? null : 60.0);
			s.users.put(id, me);
			return signedIn(me, "注册成功");
		}
		if (me == null) {
			return fail(-10, "用户不存在");
		}
		me.putAll(copy(u, "nickname", "height", "weight", "sex"));
		if (!files.isEmpty()) {
			String head = "u" + id + "_" + s.next() + ".jpg";
			s.files.put("head/" + head, files.get(0));
			me.put("headPic", head);
		}
		return ok("message", "保存成功", "user", s.user(id, id));
	}
}
