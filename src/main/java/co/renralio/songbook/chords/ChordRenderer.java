/*
 * Registers a page extension that returns null for its name and for its HTML, CSS and JavaScript
 * resources, and whose process method leaves the document unchanged.
 */
package co.renralio.songbook.chords;

import com.jadaptive.api.ui.Page;
import com.jadaptive.api.ui.PageExtension;

import java.io.IOException;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.pf4j.Extension;

@Extension
public class ChordRenderer implements PageExtension {

	@Override
	public String getHtmlResource() {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public String getCssResource() {
		return null;
	}

	@Override
	public String getJsResource() {
		return null;
	}

	@Override
	public void process(Document document, Element extensionElement, Page page) throws IOException {
	}

}
