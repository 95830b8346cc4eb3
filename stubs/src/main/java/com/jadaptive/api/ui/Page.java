// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.ui;

import org.pf4j.ExtensionPoint;

public interface Page extends ExtensionPoint {

	String getUri();
}
