// Stand-in for an HTTPS proxy and for the TLS of the app's https servers (us.melretix.bearing's
// api.analytics.example): it answers CONNECT, whatever the host, speaks TLS in the tunnel with the
// stand-in's key and relays the requests to the plain server stand-in on 127.0.0.1. The key is
// made once, when the first stand-in starts (the JDK's keytool, into a temporary file), for the
// name api.analytics.example; tls() holds it and trusts it.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class Tunnel {
	private static final char[] PASS = "standin".toCharArray();
	private static KeyStore keys;
	private static SSLContext tls;
	private final ServerSocket server;
	private final int plain;

	Tunnel(int port, int plain, ExecutorService pool) throws IOException {
		key();
		this.plain = plain;
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		pool.execute(() -> {
			try {
				while (true) {
					Socket client = server.accept();
					pool.execute(() -> connect(client, pool));
				}
			} catch (IOException e) {
				// closed by stop()
			}
		});
	}

	private static synchronized void key() throws IOException {
		if (keys != null) {
			return;
		}
		File file = File.createTempFile("standin", ".p12");
		file.delete();
		try {
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", file.getPath(),
					"-storetype", "PKCS12", "-storepass", new String(PASS), "-alias", "standin", "-keyalg", "EC", "-validity", "30",
					"-dname", "CN=api.analytics.example", "-ext", "san=dns:api.analytics.example").inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
			KeyStore k = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(file)) {
				k.load(in, PASS);
			}
			keys = k;
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		} finally {
			file.delete();
		}
	}

	/**
	 * The stand-in's key and the trust in it, from the JVM's TLS provider at the first call (under
	 * Robolectric, once a test has begun: Conscrypt): a client that uses it trusts the stand-in.
	 */
	public static synchronized SSLContext tls() throws IOException {
		if (tls == null) {
			try {
				key();
				KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				km.init(keys, PASS);
				TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tm.init(keys);
				SSLContext c = SSLContext.getInstance("TLS");
				c.init(km.getKeyManagers(), tm.getTrustManagers(), null);
				tls = c;
			} catch (GeneralSecurityException e) {
				throw new IOException(e);
			}
		}
		return tls;
	}

	int getPort() {
		return server.getLocalPort();
	}

	void stop() throws IOException {
		server.close();
	}

	/** Reads the CONNECT request to its blank line, answers 200, then serves TLS and relays both ways. */
	private void connect(Socket client, ExecutorService pool) {
		try {
			InputStream in = client.getInputStream();
			StringBuilder head = new StringBuilder();
			for (int b; !head.toString().endsWith("\r\n\r\n") && (b = in.read()) != -1;) {
				head.append((char) b);
			}
			if (!head.toString().startsWith("CONNECT ")) {
				client.close();
				return;
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			SSLSocket secure = (SSLSocket) tls().getSocketFactory().createSocket(client, null, client.getPort(), true);
			secure.setUseClientMode(false);
			Socket server = new Socket(InetAddress.getLoopbackAddress(), plain);
			pool.execute(() -> pipe(secure, server));
			pipe(server, secure);
		} catch (IOException e) {
			try {
				client.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// the other side closed
		} finally {
			try {
				from.close();
				to.close();
			} catch (IOException ignored) {
			}
		}
	}
}
