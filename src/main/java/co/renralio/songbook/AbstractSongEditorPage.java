/*
 * Base page for the song editor pages: it serves the shared editor HTML and CSS, and
 * generateContent rewrites that document before handing its body element to the subclass.
 * Subclasses only supply configureBody, which runs last, after the redirect attribute and the
 * script paths are set.
 */
package co.renralio.songbook;

import com.jadaptive.api.servlet.Request;
import com.jadaptive.api.ui.HtmlPage;

import java.io.IOException;
import java.util.Objects;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public abstract class AbstractSongEditorPage extends HtmlPage {

	@Override
	public final Class<?> getResourceClass() {
		return AbstractSongEditorPage.class;
	}

	@Override
	public String getHtmlResource() {
		return "/webapp/editor/index.html";
	}

	@Override
	public String getCssResource() {
		return "/webapp/editor/style.css";
	}

	@Override
	protected void generateContent(Document document) throws IOException {
		super.generateContent(document);

		Element body = document.selectFirst("body");

		String referer = Request.get().getHeader("Referer");
		if(Objects.nonNull(referer)) {
			body.attr("data-redirect", referer);
		}

		// Update local scripts
		for(Element e : document.select(".localScript")) {
			// Prefixes each local script's relative src with the editor script path, so
			// "editor.js" becomes "/app/script/webapp/editor/editor.js".
			e.attr("src", String.format("%s/%s",
					"/app/script/webapp/editor",
					e.attr("src"))
			);
		}

		// Remove local styles
		document.select(".localStyle").remove();

		configureBody(body);
	}

	protected abstract void configureBody(Element body);

}
