// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.entity;

import com.jadaptive.api.repository.AbstractUUIDEntity;

public interface AbstractUUIDObjectService<T extends AbstractUUIDEntity> {

	T getObjectByUUID(String uuid);

	String saveOrUpdate(T object);
}
