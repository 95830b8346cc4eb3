// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.template;

/**
 * What the host knows of one @ObjectDefinition class, registered for it when the plugin starts.
 */
public class ObjectTemplate {

	private final Class<?> resourceClass;

	public ObjectTemplate(Class<?> resourceClass) {
		this.resourceClass = resourceClass;
	}

	public Class<?> getResourceClass() {
		return resourceClass;
	}

	public ObjectDefinition getDefinition() {
		return resourceClass.getAnnotation(ObjectDefinition.class);
	}
}
