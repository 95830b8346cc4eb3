// Stand-in for the host platform's AI plugin: a plain replacement written from the plugin's calls.
package com.jadaptive.plugins.ai;

import com.jadaptive.api.repository.AbstractUUIDEntity;

/**
 * A piece of text a model is given as instructions; stored ones are kept by AIContextService.
 */
public class AIContext extends AbstractUUIDEntity {

	private static final long serialVersionUID = 1L;

	private String name;
	private String data;
	private String mimeType;
	private boolean system;

	public static AIContext from(String uuid, String name, String data, String mimeType, boolean system) {
		var context = new AIContext();
		context.setUuid(uuid);
		context.name = name;
		context.data = data;
		context.mimeType = mimeType;
		context.system = system;
		return context;
	}

	/**
	 * A context that is used once and never stored.
	 */
	public static AIContext temporary(String data, String mimeType) {
		return from(null, null, data, mimeType, false);
	}

	@Override
	public String getResourceKey() {
		return "aiContexts";
	}

	public String getData() {
		return data;
	}
}
