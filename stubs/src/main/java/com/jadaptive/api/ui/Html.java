// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.ui;

import org.jsoup.nodes.Element;

public class Html {

	public static Element div(String... classes) {
		var div = new Element("div");
		for (String c : classes) {
			div.addClass(c);
		}
		return div;
	}

	public static Element span(String text) {
		return new Element("span").text(text);
	}

	public static Element a(String href) {
		return new Element("a").attr("href", href);
	}
}
