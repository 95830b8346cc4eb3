// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.db;

import com.jadaptive.api.entity.ObjectNotFoundException;
import com.jadaptive.api.repository.AbstractUUIDEntity;
import com.jadaptive.api.repository.PersonalUUIDEntity;
import com.jadaptive.api.user.User;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * The one store behind all three database interfaces: objects live in memory for the life of the
 * process, copied on the way in and out as a real store would.
 */
@Component
public class InMemoryObjectDatabase<T extends AbstractUUIDEntity> implements PersonalObjectDatabase<T>,
		SystemOnlyObjectDatabase<T>, SystemSingletonObjectDatabase<T> {

	private final Map<String, AbstractUUIDEntity> objects = new LinkedHashMap<>();

	@Override
	public synchronized void saveOrUpdate(T object) {
		if (StringUtils.isBlank(object.getUuid())) {
			object.setUuid(UUID.randomUUID().toString());
		}
		objects.put(object.getUuid(), SerializationUtils.clone(object));
	}

	@Override
	public void saveOrUpdate(T object, User owner) {
		((PersonalUUIDEntity) object).setOwner(owner.getUsername());
		saveOrUpdate(object);
	}

	@Override
	public synchronized Collection<T> searchObjects(Class<T> resourceClass, SearchField... fields) {
		return objects.values().stream().filter(resourceClass::isInstance)
				.filter(o -> Arrays.stream(fields).allMatch(f -> f.matches(o)))
				.map(o -> resourceClass.cast(SerializationUtils.clone(o))).collect(Collectors.toList());
	}

	@Override
	public T get(Class<T> resourceClass, SearchField... fields) {
		return first(searchObjects(resourceClass, fields), resourceClass);
	}

	@Override
	public T get(String uuid, Class<T> resourceClass) {
		return get(resourceClass, SearchField.eq("_id", uuid));
	}

	@Override
	public T getObjectByUUID(Class<T> resourceClass, String uuid) {
		return get(uuid, resourceClass);
	}

	@Override
	public long count(Class<T> resourceClass) {
		return searchObjects(resourceClass).size();
	}

	@Override
	public Collection<T> getPersonalObjects(Class<T> resourceClass, User owner, SearchField... fields) {
		return searchObjects(resourceClass, ArrayUtils.add(fields, SearchField.eq("owner", owner.getUsername())));
	}

	@Override
	public T getPersonalObject(Class<T> resourceClass, User owner, SearchField... fields) {
		return first(getPersonalObjects(resourceClass, owner, fields), resourceClass);
	}

	@Override
	public long getPersonalObjectCount(Class<T> resourceClass, User owner, SearchField... fields) {
		return getPersonalObjects(resourceClass, owner, fields).size();
	}

	@Override
	public T getObject(Class<T> resourceClass) {
		try {
			return get(resourceClass);
		} catch (ObjectNotFoundException e) {
			try {
				return resourceClass.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException ex) {
				throw new IllegalStateException(ex.getMessage(), ex);
			}
		}
	}

	private T first(Collection<T> found, Class<T> resourceClass) {
		return found.stream().findFirst()
				.orElseThrow(() -> new ObjectNotFoundException(resourceClass.getSimpleName() + " not found"));
	}
}
