// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.utils;

import com.jadaptive.api.ui.PageHelper;

import org.jsoup.nodes.Document;

/**
 * Links files of an npm package that the start command installs under stubs/node_modules,
 * served at /app/npm/{package}/.
 */
public class Npm {

	public static void scripts(Document doc, String npmPackage, String... files) {
		for (String file : files) {
			PageHelper.appendBodyScript(doc, String.format("/app/npm/%s/%s", npmPackage, file));
		}
	}
}
