// Stand-in for the host platform's AI plugin: a plain replacement written from the plugin's calls.
package com.jadaptive.plugins.ai.chat;

import com.google.genai.Client;
import com.google.genai.types.Content;
import com.google.genai.types.GenerateContentConfig;
import com.google.genai.types.Part;
import com.jadaptive.plugins.ai.AIContext;

import java.util.Arrays;

/**
 * Gives each session a google-genai chat whose system instruction holds the contexts' data.
 */
public abstract class AITextChatServiceImpl<T extends TextChatSession> {

	private final Client client = new Client();

	protected void initializeChatSession(T session, String model, AIContext... contexts) {
		var config = GenerateContentConfig.builder().systemInstruction(
				Content.fromParts(Arrays.stream(contexts).map(c -> Part.fromText(c.getData())).toArray(Part[]::new)));
		configureChatSession(config);
		session.setChat(client.chats.create(model, config.build()));
	}

	protected String processTurn(T session, String text) {
		return session.getChat().sendMessage(text).text();
	}

	protected void configureChatSession(GenerateContentConfig.Builder config) {
	}
}
