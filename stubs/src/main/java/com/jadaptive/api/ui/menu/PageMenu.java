// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.ui.menu;

import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@Repeatable(PageMenus.class)
public @interface PageMenu {
	String bundle();
	String i18n();
	String icon() default "";
	String path();
	String parent() default "";
	int weight() default 0;
	String withPermission() default "";
}
