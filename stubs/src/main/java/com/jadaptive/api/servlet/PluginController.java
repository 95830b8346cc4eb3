// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.servlet;

import org.pf4j.ExtensionPoint;

public interface PluginController extends ExtensionPoint {
}
