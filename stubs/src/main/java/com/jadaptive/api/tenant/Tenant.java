// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.tenant;

public class Tenant {

	private final String name;

	public Tenant(String name) {
		this.name = name;
	}
}
