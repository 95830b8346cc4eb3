// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.db;

import com.jadaptive.api.repository.AbstractUUIDEntity;

import java.util.Collection;

public interface SystemOnlyObjectDatabase<T extends AbstractUUIDEntity> {

	void saveOrUpdate(T object);

	long count(Class<T> resourceClass);

	T get(String uuid, Class<T> resourceClass);

	T get(Class<T> resourceClass, SearchField... fields);

	Collection<T> searchObjects(Class<T> resourceClass, SearchField... fields);
}
