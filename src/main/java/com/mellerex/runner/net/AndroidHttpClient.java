/*
 * Wraps one Apache CloseableHttpClient that newInstance builds, which callers drive through
 * execute and release with close. The client reads proxy and other settings from JVM system
 * properties and sends the given User-Agent on each request. It pools connections through a
 * manager whose registry holds only the "http" scheme, so a request for any other scheme has no
 * socket factory to use.
 */
package com.mellerex.runner.net;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/** Apache HttpClient for the app's requests; it follows the JVM's proxy settings. */
public class AndroidHttpClient {

	private final CloseableHttpClient client;

	private AndroidHttpClient(CloseableHttpClient client) {
		this.client = client;
	}

	public static AndroidHttpClient newInstance(Context ctx, String userAgent) {
		// plain http only: the builder's default TLS set-up clashes with android.jar's old org.apache.http classes
		return new AndroidHttpClient(HttpClientBuilder.create().useSystemProperties().setUserAgent(userAgent).setConnectionManager(new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build());
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	/**
	 * Close errors are printed and swallowed, so a caller never sees an IOException from here.
	 */
	public void close() {
		try {
			client.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
