// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.ui;

import org.jsoup.nodes.Document;

public class PageHelper {

	public static void appendBodyScript(Document doc, String src) {
		appendBodyScript(doc, src, false, null);
	}

	public static void appendBodyScript(Document doc, String src, boolean module, String id) {
		var script = doc.body().appendElement("script").attr("src", src);
		if (module) {
			script.attr("type", "module");
		}
		if (id != null) {
			script.id(id);
		}
	}

	public static void appendStylesheet(Document doc, String href) {
		doc.head().appendElement("link").attr("rel", "stylesheet").attr("href", href);
	}
}
