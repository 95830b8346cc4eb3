// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.ui;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.jsoup.nodes.Document;

/**
 * A page made from an HTML resource that the page then fills in generateContent.
 */
public abstract class HtmlPage implements Page {

	public void onCreate() throws FileNotFoundException {
	}

	protected void generateContent(Document document) throws IOException {
	}

	/**
	 * Looked up against getResourceClass(): SimpleName.html beside the class by default.
	 */
	public String getHtmlResource() {
		return getClass().getSimpleName() + ".html";
	}

	public String getCssResource() {
		return null;
	}

	public Class<?> getResourceClass() {
		return getClass();
	}
}
