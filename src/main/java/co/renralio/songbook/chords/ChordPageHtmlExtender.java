/*
 * Adds the svguitar library, its helper script and its stylesheet to any page whose URI ends in
 * "search/chords", which is the chord table's menu path.
 */
package co.renralio.songbook.chords;

import com.jadaptive.api.ui.HtmlPageExtender;
import com.jadaptive.api.ui.Page;
import com.jadaptive.api.ui.PageHelper;
import com.jadaptive.utils.Npm;

import java.io.FileNotFoundException;

import org.jsoup.nodes.Document;
import org.pf4j.Extension;

@Extension
public class ChordPageHtmlExtender implements HtmlPageExtender {

	@Override
	public boolean isExtending(Page page, String uri) {
		return uri.endsWith("search/chords");
	}

	@Override
	public void processStart(Document doc, String uri, Page page) throws FileNotFoundException {
	    // The library script is added before the helper script, so the helper comes after it in
	    // the document.
	    Npm.scripts(doc, "svguitar", "dist/svguitar.umd.js");
	    PageHelper.appendBodyScript(doc, "/app/content/svguitar/svguitar-helper.js");
	    PageHelper.appendStylesheet(doc, "/app/content/svguitar/svguitar-helper.css");
	}

}
