// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.template;

import com.jadaptive.api.entity.ObjectScope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ObjectDefinition {
	String resourceKey();
	ObjectScope scope() default ObjectScope.GLOBAL;
	String bundle() default "";
	String defaultColumn() default "";
	boolean system() default false;
}
