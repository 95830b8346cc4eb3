/*
 * Serves the page at qry/{uuid}. After the base content is generated, it writes the websocket
 * address into the body's data-url attribute for client script to use.
 */
package co.renralio.songbook.qry;

import com.jadaptive.api.ui.HtmlPage;
import com.jadaptive.api.ui.PageDependencies;
import com.jadaptive.api.ui.PageProcessors;
import com.jadaptive.api.ui.RequestPage;

import java.io.IOException;

import org.jsoup.nodes.Document;
import org.pf4j.Extension;

@Extension
@RequestPage(path = "qry/{uuid}")
@PageDependencies(extensions = { "jquery", "bootstrap", "fontawesome", "jadaptive-utils"})
@PageProcessors(extensions = { "i18n"})
public class QryInterviewPage extends HtmlPage {
	String uuid;

    public String getUri() {
        return "qry";
    }
    
    @Override
    protected void generateContent(Document doc) throws IOException {
    	super.generateContent(doc);
    	// jsoup's dataset() map is backed by data-* attributes, so this sets data-url on the body
    	// element.
    	doc.selectFirst("body").dataset().put("url", generateWebsocketURLWithParameters());
    }
    
    protected String generateWebsocketURLWithParameters()  {
    	// For example, a uuid of "abc" gives "/socket/qry?uuid=abc"; QryWebsocketImpl reads the
    	// uuid parameter to load the template.
    	return "/socket/qry?uuid=" + uuid;
    }
}
