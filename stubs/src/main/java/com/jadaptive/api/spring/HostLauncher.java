// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.spring;

import com.jadaptive.api.app.StartupAware;
import com.jadaptive.api.tenant.Tenant;
import com.jadaptive.api.tenant.TenantAware;

import java.nio.file.Paths;

import org.pf4j.DefaultPluginManager;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.pf4j.PropertiesPluginDescriptorFinder;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.annotation.Bean;
import org.springframework.context.event.EventListener;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * The host's part, and no more: loads the plugin that plugin.properties names into this Spring
 * Boot application, serves its content, and calls its start-up hooks.
 */
@SpringBootApplication(scanBasePackages = "com.jadaptive")
public class HostLauncher implements WebMvcConfigurer {

	public static void main(String[] args) {
		SpringApplication.run(HostLauncher.class, args);
	}

	@Bean
	static BeanDefinitionRegistryPostProcessor pluginLoader() {
		return registry -> {
			try {
				var folder = Paths.get(HostLauncher.class.getResource("/plugin.properties").toURI()).getParent();
				var descriptor = new PropertiesPluginDescriptorFinder().find(folder);
				var wrapper = new PluginWrapper(new DefaultPluginManager(), descriptor, folder, HostLauncher.class.getClassLoader());
				AbstractSpringPlugin.registry = registry;
				var plugin = (Plugin) Class.forName(descriptor.getPluginClass())
						.getConstructor(PluginWrapper.class).newInstance(wrapper);
				plugin.start();
			} catch (Exception e) {
				throw new IllegalStateException("Cannot start the plugin: " + e.getMessage(), e);
			}
		};
	}

	@EventListener(ApplicationReadyEvent.class)
	public void started(ApplicationReadyEvent event) {
		var context = event.getApplicationContext();
		context.getBeansOfType(StartupAware.class).values().forEach(StartupAware::onApplicationStartup);
		var tenant = new Tenant("default");
		context.getBeansOfType(TenantAware.class).values().forEach(t -> t.initializeTenant(tenant, true));
	}

	@Override
	public void addResourceHandlers(ResourceHandlerRegistry registry) {
		registry.addResourceHandler("/app/content/**").addResourceLocations("classpath:/webapp/");
		registry.addResourceHandler("/app/script/webapp/**").addResourceLocations("classpath:/webapp/");
		registry.addResourceHandler("/app/npm/**").addResourceLocations("file:stubs/node_modules/");
	}
}
