// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.db;

import com.jadaptive.api.repository.AbstractUUIDEntity;

public interface SystemSingletonObjectDatabase<T extends AbstractUUIDEntity> {

	/**
	 * The stored object of this class, or a new one when none is stored.
	 */
	T getObject(Class<T> resourceClass);
}
