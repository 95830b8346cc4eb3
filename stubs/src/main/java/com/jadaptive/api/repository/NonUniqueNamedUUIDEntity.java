// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.repository;

/**
 * A named object whose name may repeat; the stand-in stores it as any named object.
 */
public abstract class NonUniqueNamedUUIDEntity extends NamedUUIDEntity {

	private static final long serialVersionUID = 1L;
}
