// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.repository;

import java.io.Serializable;

/**
 * The common base of every stored object: a UUID, given on first save, and the resource key.
 */
public abstract class AbstractUUIDEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uuid;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public abstract String getResourceKey();
}
