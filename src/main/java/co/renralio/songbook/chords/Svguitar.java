/*
 * Page extension named "svguitar" that adds the svguitar library script and its helper script to
 * the document when processed. It uses the same paths as ChordPageHtmlExtender but adds no
 * stylesheet.
 */
package co.renralio.songbook.chords;

import com.jadaptive.api.ui.AbstractPageExtension;
import com.jadaptive.api.ui.Page;
import com.jadaptive.api.ui.PageHelper;
import com.jadaptive.utils.Npm;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.springframework.stereotype.Component;

@Component
public class Svguitar extends AbstractPageExtension {

	@Override
	public void process(Document document, Element extensionElement, Page page) {

	    Npm.scripts(document, "svguitar", "dist/svguitar.umd.js");
	    PageHelper.appendBodyScript(document, "/app/content/svguitar/svguitar-helper.js", false, "svguitar-helper");
	    
	}

	@Override
	public String getName() {
		return "svguitar";
	}

}
