package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;

import com.sun.net.httpserver.HttpExchange;

/**
 * The stand-in's friend-notice relay, served under /socket.io/ over plain HTTP long polling for
 * the io.socket stand-in: "sign in" registers a session's user and hands it the messages kept
 * for it ("leave messages"); "send to" delivers a "private message" to a signed-in receiver, or
 * keeps it until the receiver signs in.
 */
class Relay {
	private final Map<String, List<JsonNode>> sessions = new HashMap<String, List<JsonNode>>();
	private final Map<String, String> users = new HashMap<String, String>();
	private final Map<String, List<JsonNode>> kept = new HashMap<String, List<JsonNode>>();
	private int seq;
	private volatile boolean closed;

	void handle(HttpExchange ex, String op, String query, byte[] body) throws IOException {
		String sid = query != null && query.startsWith("sid=") ? query.substring(4) : null;
		try {
			byte[] reply = answer(op, sid, body);
			if (closed) {
				return;
			}
			RunnerServer.send(ex, reply == null ? 404 : 200, "application/json;charset=UTF-8", reply == null ? new byte[0] : reply);
		} catch (InterruptedException e) {
			RunnerServer.send(ex, 503, "text/plain", new byte[0]);
		}
	}

	synchronized void close() {
		closed = true;
		notifyAll();
	}

	private synchronized byte[] answer(String op, String sid, byte[] body) throws IOException, InterruptedException {
		if (op.equals("connect")) {
			sessions.put(sid = String.valueOf(++seq), new ArrayList<JsonNode>());
			return sid.getBytes(StandardCharsets.UTF_8);
		}
		List<JsonNode> pending = sessions.get(sid);
		if (pending == null) {
			return null;
		}
		switch (op) {
		case "emit":
			JsonNode e = Store.M.readTree(body), args = e.path("args");
			if (e.path("name").asText().equals("sign in")) {
				users.put(sid, args.path(0).path("id").asText());
				List<JsonNode> left = kept.remove(users.get(sid));
				if (left != null) {
					push(sid, "leave messages", Store.array(left));
				}
			} else if (e.path("name").asText().equals("send to")) {
				String to = args.path(0).path("id").asText();
				if (!users.containsValue(to)) {
					kept.computeIfAbsent(to, k -> new ArrayList<JsonNode>()).add(args.path(1));
				}
				for (Map.Entry<String, String> u : users.entrySet()) {
					if (u.getValue().equals(to)) {
						push(u.getKey(), "private message", args.path(1));
					}
				}
			}
			return new byte[0];
		case "poll":
			for (long until = System.currentTimeMillis() + 20000; !closed && pending.isEmpty() && sessions.containsKey(sid)
					&& System.currentTimeMillis() < until;) {
				wait(Math.max(1, until - System.currentTimeMillis()));
			}
			byte[] b = Store.M.writeValueAsBytes(Store.array(pending));
			pending.clear();
			return b;
		case "disconnect":
			sessions.remove(sid);
			users.remove(sid);
			notifyAll();
			return new byte[0];
		default:
			return null;
		}
	}

	private void push(String sid, String name, JsonNode arg) {
		ArrayNode args = Store.M.createArrayNode();
		args.add(arg);
		sessions.get(sid).add(Store.o("name", name, "args", args));
		notifyAll();
	}
}
