package com.mellerex.runner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.net.SSLCertificateSocketFactory;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mellerex.runner.activity.GuidActivity;
import com.mellerex.runner.activity.LoginActivity;
import com.mellerex.runner.activity.MainContent;
import com.mellerex.runner.activity.StartActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.ForType;

import standin.RunnerServer;
import standin.Tunnel;
import unnamed.AuthorityManager;
import unnamed.PreferenceStore;
import unnamed.SessionStore;
import unnamed.ToastUtil;

/**
 * Base of the job tests: the server stand-in runs on loopback and the JVM's proxy settings point
 * the app's fixed server addresses at it (https ones through its tunnel, whose key the JVM's
 * default TLS context trusts); helpers drive screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ShadowSSLCertificateSocketFactory.class)
public abstract class AppTest {
	protected static RunnerServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = RunnerServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.getHttpsPort()));
	}

	/**
	 * Android's SSLCertificateSocketFactory, as it layers TLS over the app's connection: Android's
	 * casts the socket to its own TLS socket class to set what only that class has (NPN and ALPN,
	 * the handshake timeout, a channel id), which the JVM's TLS sockets in Robolectric are not.
	 */
	@Implements(SSLCertificateSocketFactory.class)
	public static class ShadowSSLCertificateSocketFactory {
		@RealObject
		private SSLCertificateSocketFactory real;

		@Implementation
		protected Socket createSocket(Socket k, String host, int port, boolean close) throws IOException {
			Socket s = reflector(Factory.class, real).getDelegate().createSocket(k, host, port, close);
			if (reflector(Factory.class, real).getSecure()) {
				SSLCertificateSocketFactory.verifyHostname(s, host);
			}
			return s;
		}

		@ForType(SSLCertificateSocketFactory.class)
		interface Factory {
			SSLSocketFactory getDelegate();

			@Accessor("mSecure")
			boolean getSecure();
		}
	}

	/** Each test is a new start of the app: the app's process-wide caches go with the process. */
	@Before
	public void freshProcess() throws Exception {
		Field instance = PreferenceStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Field toast = ToastUtil.class.getDeclaredField("toast");
		toast.setAccessible(true);
		toast.set(null, null);
		SessionStore.clear();
		AuthorityManager.authorityMap = null;
		// trusts the stand-in's key; made here, where Robolectric's TLS provider is in place
		SSLContext.setDefault(Tunnel.tls());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	/** Runs the main looper until the condition holds: the app's requests answer on other threads. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the screen that {@code from} opened last, as Android would. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Posts JSON to the stand-in as the app's server address, through the proxy setting. */
	protected static String post(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10:8901/runner/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			return in.useDelimiter("\\A").hasNext() ? in.next() : "";
		}
	}

	/** An account on the stand-in, made the way the registration screen makes one. */
	protected static void account(String phone, String password, String nickname) throws Exception {
		post("IUser/getVerifyCode", "{\"token\":{\"mobile\":\"" + phone + "\"},\"sendMsg\":true}");
		post("IUser/save", "{\"verifyCode\":\"" + RunnerServer.verifyCode(phone) + "\",\"user\":{\"id\":0,\"name\":\""
				+ phone + "\",\"pwd\":\"" + password + "\",\"nickname\":\"" + nickname + "\"}}");
	}

	/** From the launcher through the guide and the start screen to the login screen. */
	protected static LoginActivity launch() {
		GuidActivity guide = Robolectric.buildActivity(GuidActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guid);
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		tap(guide, R.id.btn_login);
		return next(next(guide, StartActivity.class), LoginActivity.class);
	}

	/** Logs in from the app's start and returns the main screen. */
	protected static MainContent login(String phone, String password) {
		LoginActivity screen = launch();
		type(screen, R.id.et_mobile, phone);
		type(screen, R.id.et_password, password);
		tap(screen, R.id.btn_login);
		return next(screen, MainContent.class);
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static void tap(Activity screen, int id) {
		View view = screen.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
