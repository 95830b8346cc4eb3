// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.repository;

/**
 * An object that belongs to one user, whose name the database stores on save.
 */
public abstract class PersonalUUIDEntity extends AbstractUUIDEntity {

	private static final long serialVersionUID = 1L;

	private String owner;

	public void setOwner(String owner) {
		this.owner = owner;
	}
}
