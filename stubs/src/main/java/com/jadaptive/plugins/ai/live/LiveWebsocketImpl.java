// Stand-in for the host platform's AI plugin: a plain replacement written from the plugin's calls.
package com.jadaptive.plugins.ai.live;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.genai.AsyncSession;
import com.google.genai.types.Content;
import com.google.genai.types.FunctionCall;
import com.google.genai.types.LiveConnectConfig;
import com.google.genai.types.Part;
import com.google.genai.types.Tool;
import com.jadaptive.api.app.WebSocketClient;

import java.io.IOException;
import java.util.Map;

import org.pf4j.ExtensionPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A voice terminal served at /socket/{handler}. The live model and its audio are not rebuilt:
 * the connected client plays the model's part and sends the function calls itself.
 */
public abstract class LiveWebsocketImpl<T extends LiveWebsocket> implements ExtensionPoint {

	static Logger log = LoggerFactory.getLogger(LiveWebsocketImpl.class);

	private final ObjectMapper mapper = new ObjectMapper();

	public void connectionOpened(WebSocketClient<T> websocket) throws IOException {
		var settings = LiveConnectConfig.builder()
				.systemInstruction(Content.fromParts(Part.fromText(systemPrompt())))
				.tools(buildTools())
				.build();
		log.info("Live session settings {}", settings.toJson());
	}

	public abstract boolean handles(String handler);

	protected abstract Tool buildTools();

	protected abstract void interrupted(AsyncSession session);

	protected abstract String systemPrompt();

	protected abstract T websocketImpl(AsyncSession session, WebSocketClient<T> socket);

	protected abstract Map<String, Object> execute(FunctionCall call, WebSocketClient<T> socket) throws IOException;

	protected void sendJsonMessage(WebSocketClient<T> websocket, String type, Object value) throws IOException {
		websocket.send(mapper.writeValueAsString(mapper.createObjectNode().put("type", type).putPOJO("value", value)));
	}

	/**
	 * No audio is rebuilt, so there is none to silence or restore.
	 */
	protected void disableOutputAudio() {
	}

	protected void enableOutputAudio() {
	}
}
