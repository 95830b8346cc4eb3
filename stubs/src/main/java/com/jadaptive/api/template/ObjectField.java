// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.template;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ObjectField {
	FieldType type();
	boolean nameField() default false;
	String references() default "";
	String view() default "";
	boolean hidden() default false;
	boolean searchable() default false;
	FieldRenderer renderer() default FieldRenderer.DEFAULT;
}
