// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.utils;

public class Utils {

	/**
	 * The text after the first separator, or "" when the separator is absent.
	 */
	public static String after(String text, String separator) {
		int idx = text.indexOf(separator);
		return idx < 0 ? "" : text.substring(idx + separator.length());
	}
}
