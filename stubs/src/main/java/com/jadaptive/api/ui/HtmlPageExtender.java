// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.ui;

import java.io.FileNotFoundException;

import org.jsoup.nodes.Document;
import org.pf4j.ExtensionPoint;

/**
 * Offered every page; it changes those it says it extends.
 */
public interface HtmlPageExtender extends ExtensionPoint {

	boolean isExtending(Page page, String uri);

	void processStart(Document doc, String uri, Page page) throws FileNotFoundException;
}
