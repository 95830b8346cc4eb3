// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.db;

import com.jadaptive.api.repository.AbstractUUIDEntity;
import com.jadaptive.api.user.User;

import java.util.Collection;

public interface PersonalObjectDatabase<T extends AbstractUUIDEntity> {

	void saveOrUpdate(T object, User owner);

	T getPersonalObject(Class<T> resourceClass, User owner, SearchField... fields);

	Collection<T> getPersonalObjects(Class<T> resourceClass, User owner, SearchField... fields);

	long getPersonalObjectCount(Class<T> resourceClass, User owner, SearchField... fields);

	T getObjectByUUID(Class<T> resourceClass, String uuid);
}
