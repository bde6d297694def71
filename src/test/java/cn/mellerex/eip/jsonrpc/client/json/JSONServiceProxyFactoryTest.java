/*
 * Tests JSONServiceProxyFactory stubs against a loopback HttpServer that is started fresh for each
 * test on a free port. The handler records each request's Content-Type and body by path in sent.
 * It answers the login path with a full user, answers other paths with a bare code, and gives the
 * find path status 500. Each test calls a stub method, waits on the returned future through call,
 * and then checks both the parsed Result and the recorded request.
 */
package cn.mellerex.eip.jsonrpc.client.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.mellerex.btsp.mobile.model.TbUser;
import cn.mellerex.btsp.mobile.web.controller.IRunLog;
import cn.mellerex.btsp.mobile.web.controller.IUser;
import cn.mellerex.btsp.mobile.web.message.OptionFeedBackNewReq;
import cn.mellerex.btsp.mobile.web.message.OptionFeedBackResp;
import cn.mellerex.btsp.mobile.web.message.ResponseMsg;
import cn.mellerex.btsp.mobile.web.message.UserReq;
import cn.mellerex.btsp.mobile.web.message.UserResp;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JSONServiceProxyFactoryTest {
	private HttpServer server;
	private String base;
	/**
	 * A concurrent map because the handler writes it on a server thread while the test thread
	 * reads it.
	 */
	private final Map<String, String> sent = new ConcurrentHashMap<String, String>();

	@Before
	public void start() throws Exception {
		// Port 0 lets the system choose a free port, which is read back below to build base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/runner/", ex -> {
			String path = ex.getRequestURI().getPath();
			// Stores the content type and the body joined by a newline, which is why the
			// assertions check the type with startsWith.
			sent.put(path, ex.getRequestHeaders().getFirst("Content-Type") + "\n" + new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			byte[] out = (path.endsWith("/login") ? "{\"code\":1,\"retValue\":\"t1\",\"user\":{\"id\":7,\"nickname\":\"Ann\",\"isFriend\":false}}" : "{\"code\":1}").getBytes("UTF-8");
			ex.sendResponseHeaders(path.endsWith("/find") ? 500 : 200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/runner/";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private static Result call(ResponseMsg msg) throws Exception {
		// The stub answers asynchronously; the 30-second limit turns a call that never completes
		// into a test failure instead of a hang.
		return msg.getFuture().get(30, TimeUnit.SECONDS);
	}

	@Test
	public void plainCallIsPostedAsJsonAndParsed() throws Exception {
		UserReq req = new UserReq();
		req.setUser(new TbUser(null, "13800000000", "pw", null));
		Result r = call(JSONServiceProxyFactory.createStub(base, IUser.class).login(req));
		assertEquals(200, r.getCode());
		UserResp resp = (UserResp) r.getResp();
		assertEquals(1, resp.getCode());
		assertEquals("t1", resp.getRetValue());
		assertEquals(Integer.valueOf(7), resp.getUser().getId());
		String body = sent.get("/runner/IUser/login");
		// The phone number given as the second TbUser constructor argument must appear in the JSON
		// under the field name.
		assertTrue(body, body.startsWith("application/json\n") && body.contains("\"name\":\"13800000000\""));
	}

	@Test
	public void fileFieldSendsDataAndFileParts() throws Exception {
		File f = File.createTempFile("shot", ".jpg");
		f.deleteOnExit();
		Files.write(f.toPath(), "JPEGDATA".getBytes());
		OptionFeedBackNewReq req = new OptionFeedBackNewReq();
		req.setOption("slow map");
		req.setFiles(new File[] { f });
		Result r = call(JSONServiceProxyFactory.createStub(base, IRunLog.class).opinionFeedbackNew(req));
		assertEquals(1, ((OptionFeedBackResp) r.getResp()).getCode());
		String body = sent.get("/runner/IRunLog/opinionFeedbackNew");
		// A request with a File field is sent as multipart: a data part holds the JSON of the
		// other fields, and each file gets its own part with its raw bytes.
		assertTrue(body, body.startsWith("multipart/form-data") && body.contains("name=\"data\"\r\nContent-Type: application/json\r\n\r\n{")
				&& body.contains("\"option\":\"slow map\""));
		assertTrue(body, body.contains("filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\nJPEGDATA\r\n"));
	}

	@Test
	public void non200AnswerEndsInErrorPath() throws Exception {
		// The handler answers find with 500, so the Result carries that status and no parsed
		// response.
		Result r = call(JSONServiceProxyFactory.createStub(base, IUser.class).find(new UserReq()));
		assertNotEquals(200, r.getCode());
		assertNull(r.getResp());
	}
}
