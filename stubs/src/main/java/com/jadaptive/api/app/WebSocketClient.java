// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.app;

import java.io.IOException;

import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * One client of a /socket/{handler} WebSocket, with the query parameters it connected with.
 */
public class WebSocketClient<T> {

	private final WebSocketSession session;
	public WebSocketClient(WebSocketSession session) {
		this.session = session;
	}

	public String getParameter(String name) {
		return UriComponentsBuilder.fromUri(session.getUri()).build().getQueryParams().getFirst(name);
	}

	public synchronized void send(String text) throws IOException {
		session.sendMessage(new TextMessage(text));
	}
}
