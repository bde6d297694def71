// Stand-in for the push server of us.melretix.bearing (push3.PushClient's peer): a TCP server on
// 127.0.0.1 speaking its MQTT 3.1 framing. It answers CONNECT, SUBSCRIBE, UNSUBSCRIBE and PINGREQ,
// pushes PUBLISH (QoS 1, payload in Base64 as push.Ciphertext reads it) to the clients subscribed
// to the topic, and records what clients sent.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PushStandin {
	/** What clients sent, one line each: "CONNECT id", "SUBSCRIBE topic", "UNSUBSCRIBE topic", "PINGREQ", "PUBACK n", "DISCONNECT". */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private final Map<OutputStream, Set<String>> clients = new ConcurrentHashMap<OutputStream, Set<String>>();
	private final ServerSocket server;
	private int lastId;

	private PushStandin(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public static PushStandin start(int port) throws IOException {
		final PushStandin standin = new PushStandin(port);
		Thread accept = new Thread("push-standin") {
			@Override
			public void run() {
				try {
					while (true) {
						final Socket socket = standin.server.accept();
						new Thread("push-standin-client") {
							@Override
							public void run() {
								standin.serve(socket);
							}
						}.start();
					}
				} catch (IOException e) {
					// closed by stop()
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
		return standin;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
		for (OutputStream out : clients.keySet()) {
			out.close();
		}
	}

	/** Sends a PUBLISH to every client subscribed to the topic; returns how many got it. */
	public int publish(String topic, String message) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(body);
		dos.writeUTF(topic);
		synchronized (this) {
			dos.writeShort(lastId = lastId % 65535 + 1);
		}
		dos.write(Base64.getEncoder().encode(message.getBytes(StandardCharsets.UTF_8)));
		int count = 0;
		for (Map.Entry<OutputStream, Set<String>> client : clients.entrySet()) {
			if (client.getValue().contains(topic)) {
				send(client.getKey(), 0x32, body.toByteArray());
				count++;
			}
		}
		return count;
	}

	private void serve(Socket socket) {
		OutputStream out = null;
		try {
			socket.setTcpNoDelay(true);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			out = socket.getOutputStream();
			int first;
			while ((first = in.read()) != -1) {
				int length = 0, multiplier = 1, digit;
				do {
					digit = in.readUnsignedByte();
					length += (digit & 0x7f) * multiplier;
					multiplier *= 128;
				} while ((digit & 0x80) != 0);
				byte[] data = new byte[length];
				in.readFully(data);
				DataInputStream msg = new DataInputStream(new ByteArrayInputStream(data));
				switch (first >> 4) {
				case 1: // CONNECT: protocol name, version, flags, keep-alive, client id
					msg.readUTF();
					msg.skipBytes(4);
					String clientId = msg.readUTF();
					clients.put(out, ConcurrentHashMap.<String>newKeySet());
					send(out, 0x20, new byte[] {0, 0});
					received.add("CONNECT " + clientId);
					break;
				case 8: // SUBSCRIBE: the client's string subscription id, then topic and QoS pairs
					msg.readUTF();
					ByteArrayOutputStream granted = new ByteArrayOutputStream();
					granted.write(new byte[] {0, 0});
					List<String> topics = new ArrayList<String>();
					while (msg.available() > 0) {
						topics.add(msg.readUTF());
						granted.write(msg.readByte());
					}
					clients.get(out).addAll(topics);
					send(out, 0x90, granted.toByteArray());
					for (String topic : topics) {
						received.add("SUBSCRIBE " + topic);
					}
					break;
				case 10: // UNSUBSCRIBE: message id, then topics
					byte[] id = {msg.readByte(), msg.readByte()};
					while (msg.available() > 0) {
						String topic = msg.readUTF();
						received.add("UNSUBSCRIBE " + topic);
						clients.get(out).remove(topic);
					}
					send(out, 0xb0, id);
					break;
				case 12:
					received.add("PINGREQ");
					send(out, 0xd0, new byte[0]);
					break;
				case 4:
					received.add("PUBACK " + msg.readUnsignedShort());
					break;
				case 14:
					received.add("DISCONNECT");
					socket.close();
					break;
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			if (out != null) {
				clients.remove(out);
			}
		}
	}

	/** Writes one whole message at once, so the client reads it in one piece. */
	private static void send(OutputStream out, int header, byte[] body) throws IOException {
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		message.write(header);
		int length = body.length;
		do {
			int digit = length % 128;
			length /= 128;
			message.write(length > 0 ? digit | 0x80 : digit);
		} while (length > 0);
		message.write(body);
		synchronized (out) {
			out.write(message.toByteArray());
			out.flush();
		}
	}
}
