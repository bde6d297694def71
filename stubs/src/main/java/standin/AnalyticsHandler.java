// Stand-in for the analytics and push-report servers of us.melretix.bearing (HttpClientUtility's
// peers, e.g. /api/v2/*, /service/v2/*): records every request and answers 200; the daily active
// check (/api/v2/active) answers "true".
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnalyticsHandler implements HttpHandler {
	/** Every request received, oldest first. */
	public static final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

	public static class Request {
		public final String method, host, path, base, body;

		Request(String method, String host, String path, String base, String body) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.base = base;
			this.body = body;
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestHeaders().getFirst("Host"), path,
				exchange.getRequestHeaders().getFirst("X-Bearing-Base"),
				new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		byte[] answer = path.endsWith("/active") ? "true".getBytes(StandardCharsets.UTF_8) : new byte[0];
		exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}
}
