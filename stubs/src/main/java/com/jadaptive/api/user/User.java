// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.user;

import java.io.Serializable;

/**
 * A signed-in user, known by name alone.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final User SYSTEM = new User("system");

	private final String username;

	public User(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}
}
