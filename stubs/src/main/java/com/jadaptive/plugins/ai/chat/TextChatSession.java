// Stand-in for the host platform's AI plugin: a plain replacement written from the plugin's calls.
package com.jadaptive.plugins.ai.chat;

import com.google.genai.Chat;

/**
 * One conversation with a model; AITextChatServiceImpl gives it its chat.
 */
public class TextChatSession {

	private Chat chat;

	public Chat getChat() {
		return chat;
	}

	void setChat(Chat chat) {
		this.chat = chat;
	}
}
