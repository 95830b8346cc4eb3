// Stand-in for the model server that google-genai clients call: a small HTTP server on loopback
// that builds each reply from the request it answers. It cannot think, and holds no fixed replies.
package com.jadaptive.plugins.ai;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Listens where GOOGLE_GEMINI_BASE_URL points and answers generateContent: with plain text that
 * tells which message it answers and how many instruction parts and earlier turns came with it;
 * or, where the request asks for JSON, with an object holding the schema's properties, booleans
 * true and strings made from the message.
 */
@Component
public class ModelServer {

	private final ObjectMapper mapper = new ObjectMapper();

	private HttpServer server;

	@PostConstruct
	public void start() throws IOException {
		var baseUrl = System.getenv("GOOGLE_GEMINI_BASE_URL");
		if (StringUtils.isBlank(baseUrl)) {
			return;
		}
		var uri = URI.create(baseUrl);
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	@PreDestroy
	public void stop() {
		if (Objects.nonNull(server)) {
			server.stop(0);
		}
	}

	/**
	 * Any path and method gets a generateContent reply, and no API key is checked: in this stub a
	 * request without a key is answered, unlike the Gemini API, which rejects it.
	 */
	private void answer(HttpExchange exchange) throws IOException {
		var request = mapper.readTree(exchange.getRequestBody());
		var contents = request.path("contents");
		int earlier = 0;
		for (int i = 0; i < contents.size(); i++) {
			if (contents.get(i).path("role").asText().equals("model")) {
				earlier = i + 1;
			}
		}
		var message = contents.path(earlier).path("parts").path(0).path("text").asText();
		var instructions = request.path("systemInstruction").path("parts").size();
		var config = request.path("generationConfig");

		String text;
		if (config.path("responseMimeType").asText().equals("application/json")) {
			var schema = config.has("responseJsonSchema") ? config.get("responseJsonSchema") : config.path("responseSchema");
			text = mapper.writeValueAsString(objectFor(schema, excerpt(message)));
		} else {
			text = String.format("Reply to \"%s\" with %d instruction parts and %d earlier turns.", excerpt(message),
					instructions, earlier);
		}

		var reply = mapper.createObjectNode();
		var candidate = reply.putArray("candidates").addObject();
		candidate.putObject("content").put("role", "model").putArray("parts").addObject().put("text", text);
		candidate.put("finishReason", "STOP");
		var body = mapper.writeValueAsBytes(reply);
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private ObjectNode objectFor(JsonNode schema, String message) {
		var object = mapper.createObjectNode();
		schema.path("properties").fields().forEachRemaining(property -> {
			switch (property.getValue().path("type").asText().toUpperCase()) {
			case "BOOLEAN":
				object.put(property.getKey(), true);
				break;
			case "INTEGER":
			case "NUMBER":
				object.put(property.getKey(), message.length());
				break;
			default:
				object.put(property.getKey(), property.getKey() + " for: " + message);
			}
		});
		return object;
	}

	private String excerpt(String message) {
		return StringUtils.abbreviate(StringUtils.normalizeSpace(message), 120);
	}
}
