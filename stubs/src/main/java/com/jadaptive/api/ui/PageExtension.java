// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.ui;

import java.io.IOException;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.pf4j.ExtensionPoint;

/**
 * A named extra, such as a script library, that a page asks for through @PageDependencies.
 */
public interface PageExtension extends ExtensionPoint {

	String getName();

	String getHtmlResource();

	String getCssResource();

	String getJsResource();

	void process(Document document, Element extensionElement, Page page) throws IOException;
}
