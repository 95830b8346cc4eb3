// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.db;

import com.jadaptive.api.repository.AbstractUUIDEntity;

public interface TenantAwareObjectDatabase<T extends AbstractUUIDEntity> {

	T get(String uuid, Class<T> resourceClass);
}
