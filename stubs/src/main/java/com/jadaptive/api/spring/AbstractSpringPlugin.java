// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.spring;

import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectTemplate;

import java.util.Objects;

import org.pf4j.Extension;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.ClassPathBeanDefinitionScanner;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;

/**
 * On start, registers the plugin package's Spring components and @Extension classes as beans of
 * the host's context, and an ObjectTemplate for each @ObjectDefinition class.
 */
public abstract class AbstractSpringPlugin extends Plugin {

	static BeanDefinitionRegistry registry;

	public AbstractSpringPlugin(PluginWrapper wrapper) {
		super(wrapper);
	}

	@Override
	public void start() {
		Objects.requireNonNull(registry, "The host has not handed the plugin its context");
		var pkg = getClass().getPackageName();
		var scanner = new ClassPathBeanDefinitionScanner(registry);
		scanner.addIncludeFilter(new AnnotationTypeFilter(Extension.class));
		scanner.scan(pkg);

		var objects = new ClassPathScanningCandidateComponentProvider(false);
		objects.addIncludeFilter(new AnnotationTypeFilter(ObjectDefinition.class));
		for (var definition : objects.findCandidateComponents(pkg)) {
			var type = ClassUtils.resolveClassName(definition.getBeanClassName(), getClass().getClassLoader());
			registry.registerBeanDefinition("template:" + type.getAnnotation(ObjectDefinition.class).resourceKey(),
					BeanDefinitionBuilder.genericBeanDefinition(ObjectTemplate.class).addConstructorArgValue(type)
							.getBeanDefinition());
		}
	}
}
