/*
 * Base for the HTTP tests. Spring Boot starts HostLauncher on a random port, which lands in port.
 * Each Browser holds one HttpClient with its own CookieManager, so the session cookie set at
 * sign-in goes with every later request from that browser. signedIn hits the sign-in path before
 * returning the browser, while a Browser built with new carries no session.
 */
package co.renralio.songbook;

import com.jadaptive.api.spring.HostLauncher;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;

/**
 * Runs the plugin in the host stand-in as the launcher joins it, on a free local port, and talks
 * to it over HTTP as a browser would, one cookie jar per user.
 */
@SpringBootTest(classes = HostLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class PluginTest {

	@LocalServerPort
	protected int port;

	/**
	 * The sign-in response body is not used; only the session cookie it leaves in the browser's
	 * jar matters.
	 */
	public Browser signedIn(String username) throws IOException, InterruptedException {
		var browser = new Browser();
		browser.get("/app/api/signin/" + username);
		return browser;
	}

	/**
	 * Inner rather than static, so uri can read the enclosing test's port; subclasses therefore
	 * create it with new Browser() from a test instance.
	 */
	public class Browser {

		final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

		public HttpResponse<String> get(String path) throws IOException, InterruptedException {
			return send(HttpRequest.newBuilder(uri(path)).GET());
		}

		public HttpResponse<String> post(String path, Map<String, String> form) throws IOException, InterruptedException {
			// Keys are written as given and only values are encoded as UTF-8. For example,
			// {"html": "<a b>"} becomes html=%3Ca+b%3E.
			var body = form.entrySet().stream().map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
					.collect(Collectors.joining("&"));
			return send(HttpRequest.newBuilder(uri(path)).header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(body)));
		}

		public HttpResponse<String> postJson(String path, String json) throws IOException, InterruptedException {
			return send(HttpRequest.newBuilder(uri(path)).header("Content-Type", "application/json")
					.POST(HttpRequest.BodyPublishers.ofString(json)));
		}

		private HttpResponse<String> send(HttpRequest.Builder request) throws IOException, InterruptedException {
			// The whole body is read as a string. A 4xx or 5xx status does not throw, so tests
			// check statusCode themselves.
			return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
		}

		private URI uri(String path) {
			return URI.create("http://127.0.0.1:" + port + path);
		}
	}
}
