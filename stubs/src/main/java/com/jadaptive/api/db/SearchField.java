// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.db;

import com.jadaptive.api.repository.AbstractUUIDEntity;

import java.lang.reflect.Field;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;

/**
 * One condition on a field: eq compares values, like matches a part of the text, not excludes
 * equal values. The field "_id" means the UUID.
 */
public class SearchField {

	enum Type { EQ, LIKE, NOT }

	private final Type type;
	private final String column;
	private final Object value;

	private SearchField(Type type, String column, Object value) {
		this.type = type;
		this.column = column;
		this.value = value;
	}

	public static SearchField eq(String column, Object value) {
		return new SearchField(Type.EQ, column, value);
	}

	public static SearchField like(String column, String value) {
		return new SearchField(Type.LIKE, column, value);
	}

	public static SearchField not(String column, Object value) {
		return new SearchField(Type.NOT, column, value);
	}

	public boolean matches(AbstractUUIDEntity object) {
		var actual = Objects.toString(valueOf(object), null);
		var expected = Objects.toString(value, null);
		switch (type) {
		case LIKE:
			return StringUtils.contains(actual, expected);
		case NOT:
			return !Objects.equals(actual, expected);
		default:
			return Objects.equals(actual, expected);
		}
	}

	private Object valueOf(AbstractUUIDEntity object) {
		if (column.equals("_id")) {
			return object.getUuid();
		}
		try {
			Field field = FieldUtils.getField(object.getClass(), column, true);
			return Objects.isNull(field) ? null : field.get(object);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
