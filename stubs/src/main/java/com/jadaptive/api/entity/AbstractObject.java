// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.entity;

import java.util.Map;

/**
 * A stored object seen as its field values, as a table row hands it to a column renderer.
 */
public class AbstractObject {

	private final Map<String, Object> document;

	public AbstractObject(Map<String, Object> document) {
		this.document = document;
	}

	public Object getValue(String name) {
		return document.get(name);
	}
}
