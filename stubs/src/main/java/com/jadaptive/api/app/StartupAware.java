// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.app;

public interface StartupAware {

	void onApplicationStartup();
}
