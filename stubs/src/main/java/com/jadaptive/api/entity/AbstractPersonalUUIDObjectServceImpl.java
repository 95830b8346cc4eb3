// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.entity;

import com.jadaptive.api.db.PersonalObjectDatabase;
import com.jadaptive.api.permissions.AuthenticatedService;
import com.jadaptive.api.repository.PersonalUUIDEntity;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Keeps a resource's objects in the personal database, each owned by the user who saves it.
 */
public abstract class AbstractPersonalUUIDObjectServceImpl<T extends PersonalUUIDEntity> extends AuthenticatedService
		implements AbstractUUIDObjectService<T> {

	@Autowired
	private PersonalObjectDatabase<T> objectDatabase;

	protected abstract Class<T> getResourceClass();

	@Override
	public T getObjectByUUID(String uuid) {
		return objectDatabase.getObjectByUUID(getResourceClass(), uuid);
	}

	@Override
	public String saveOrUpdate(T object) {
		objectDatabase.saveOrUpdate(object, getCurrentUser());
		return object.getUuid();
	}
}
