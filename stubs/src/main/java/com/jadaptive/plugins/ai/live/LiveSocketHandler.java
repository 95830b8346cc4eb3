// Stand-in for the host platform's AI plugin: a plain replacement written from the plugin's calls.
package com.jadaptive.plugins.ai.live;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.genai.types.FunctionCall;
import com.jadaptive.api.app.WebSocketClient;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;
import org.springframework.web.socket.handler.TextWebSocketHandler;

/**
 * Routes /socket/{handler} to the LiveWebsocketImpl bean that handles it. The client plays the
 * live model's part: it sends a function call as {"name": ..., "args": {...}} and gets back the
 * result of execute.
 */
@Configuration
@EnableWebSocket
public class LiveSocketHandler extends TextWebSocketHandler implements WebSocketConfigurer {

	private static final String CLIENT = "client";
	private static final String IMPL = "impl";

	@Autowired
	private ApplicationContext context;

	private final ObjectMapper mapper = new ObjectMapper();

	@Override
	public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
		registry.addHandler(this, "/socket/*");
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void afterConnectionEstablished(WebSocketSession session) throws Exception {
		var handler = StringUtils.substringAfterLast(session.getUri().getPath(), "/");
		for (LiveWebsocketImpl impl : context.getBeansOfType(LiveWebsocketImpl.class).values()) {
			if (impl.handles(handler)) {
				var client = new WebSocketClient(session);
				session.getAttributes().put(CLIENT, client);
				session.getAttributes().put(IMPL, impl);
				impl.connectionOpened(client);
				return;
			}
		}
		session.close(CloseStatus.BAD_DATA.withReason("No handler for " + handler));
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected void handleTextMessage(WebSocketSession session, TextMessage message) throws Exception {
		var call = mapper.readValue(message.getPayload(), Map.class);
		var impl = (LiveWebsocketImpl) session.getAttributes().get(IMPL);
		var client = (WebSocketClient) session.getAttributes().get(CLIENT);
		var result = impl.execute(FunctionCall.builder().name((String) call.get("name"))
				.args((Map<String, Object>) call.getOrDefault("args", Map.of())).build(), client);
		client.send(mapper.writeValueAsString(result));
	}
}
