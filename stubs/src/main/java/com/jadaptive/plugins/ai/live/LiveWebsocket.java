// Stand-in for the host platform's AI plugin: a plain replacement written from the plugin's calls.
package com.jadaptive.plugins.ai.live;

import com.google.genai.AsyncSession;
import com.jadaptive.api.user.User;

/**
 * One open voice-terminal connection: its live model session and user.
 */
public class LiveWebsocket {

	private final AsyncSession session;
	private final User principal;

	public LiveWebsocket(AsyncSession session, User principal) {
		this.session = session;
		this.principal = principal;
	}
}
