// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.template;

public enum FieldRenderer {
	DEFAULT, JAVA_EDITOR
}
