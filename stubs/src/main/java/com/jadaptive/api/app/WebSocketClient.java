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
	private T impl;

	public WebSocketClient(WebSocketSession session) {
		this.session = session;
	}

	public String getParameter(String name) {
		return UriComponentsBuilder.fromUri(session.getUri()).build().getQueryParams().getFirst(name);
	}

	public T getImpl() {
		return impl;
	}

	public void setImpl(T impl) {
		this.impl = impl;
	}

	public synchronized void send(String text) throws IOException {
		session.sendMessage(new TextMessage(text));
	}
}
