/*
 * A daemon thread connects, then long-polls until sid is cleared, passing each event to on() with
 * a null acknowledgement; onMessage is never called, unlike the library, which reports plain
 * messages there. emit and disconnect post through one sender thread in call order, and an emit
 * made before the session id arrives is sent without one.
 */
package io.socket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the socket.io 0.9 Java client's SocketIO (io.socket) with the members MCClient
 * calls. It does not speak socket.io: it talks to the server stand-in's relay under
 * &lt;url&gt;/socket.io/ by HTTP long polling (HttpURLConnection, so the JVM's proxy settings apply).
 */
public class SocketIO {
	private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "socket.io-send");
		t.setDaemon(true);
		return t;
	});
	private String base;
	private IOCallback callback;
	private volatile String sid;
	private volatile boolean closed;

	public void connect(String url, IOCallback callback) throws MalformedURLException {
		base = new URL(url).toString().replaceAll("/$", "") + "/socket.io/";
		this.callback = callback;
		Thread t = new Thread(this::listen, "socket.io-poll");
		t.setDaemon(true);
		t.start();
	}

	public boolean isConnected() {
		return sid != null;
	}

	public void disconnect() {
		final String s = sid;
		closed = true;
		sid = null;
		if (s != null) {
			sender.execute(() -> {
				try {
					call("disconnect", s, "");
				} catch (IOException e) {
					// the relay forgets the session anyway once it stops
				}
			});
			callback.onDisconnect();
		}
	}

	public void emit(String event, Object... args) {
		final String s = sid;
		final JSONObject msg = new JSONObject();
		try {
			msg.put("name", event);
			msg.put("args", new JSONArray(Arrays.asList(args)));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		sender.execute(() -> {
			try {
				call("emit", s, msg.toString());
			} catch (IOException e) {
				callback.onError(new SocketIOException(e));
			}
		});
	}

	private void listen() {
		try {
			sid = call("connect", null, "");
			callback.onConnect();
			for (String s; (s = sid) != null;) {
				JSONArray events = new JSONArray(call("poll", s, null));
				for (int i = 0; i < events.length(); i++) {
					JSONArray a = events.getJSONObject(i).getJSONArray("args");
					Object[] args = new Object[a.length()];
					for (int j = 0; j < args.length; j++) {
						args[j] = a.get(j);
					}
					callback.on(events.getJSONObject(i).getString("name"), null, args);
				}
			}
		} catch (Exception e) {
			if (!closed) {
				boolean was = sid != null;
				sid = null;
				callback.onError(new SocketIOException(e));
				if (was) {
					callback.onDisconnect();
				}
			}
		}
	}

	private String call(String op, String session, String body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(base + op + (session == null ? "" : "?sid=" + session)).openConnection();
		c.setConnectTimeout(30000);
		c.setReadTimeout(60000);
		if (body != null) {
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		if (c.getResponseCode() != 200) {
			throw new IOException("relay answered " + c.getResponseCode());
		}
		InputStream in = c.getInputStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		in.close();
		return b.toString("UTF-8");
	}
}
