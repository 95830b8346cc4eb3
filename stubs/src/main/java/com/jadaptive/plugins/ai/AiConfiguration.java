// Stand-in for the host platform's AI plugin: a plain replacement written from the plugin's calls.
package com.jadaptive.plugins.ai;

import com.jadaptive.api.repository.AbstractUUIDEntity;

public class AiConfiguration extends AbstractUUIDEntity {

	private static final long serialVersionUID = 1L;

	private String modelName = "gemini-2.5-flash";

	@Override
	public String getResourceKey() {
		return "aiConfiguration";
	}

	public String getModelName() {
		return modelName;
	}
}
