/*
 * Print view of one stored song: onCreate loads the current user's Song by uuid, then, after the
 * shared editor setup, generateContent fills #chordproText and renders the parsed song into the
 * document. configureBody marks the body with the uuid and data-print "true".
 */
package co.renralio.songbook;

import co.renralio.songbook.html.HtmlRenderingService;
import co.renralio.songbook.parser.ChordProParser;

import com.jadaptive.api.db.PersonalObjectDatabase;
import com.jadaptive.api.db.SearchField;
import com.jadaptive.api.permissions.PermissionService;
import com.jadaptive.api.ui.PageDependencies;
import com.jadaptive.api.ui.PageProcessors;
import com.jadaptive.api.ui.RequestPage;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.pf4j.Extension;
import org.springframework.beans.factory.annotation.Autowired;

@Extension
@RequestPage(path = { "print-song/{uuid}" })
@PageDependencies(extensions = { "jquery", "jquery-ui", "svguitar", "fontawesome" })
@PageProcessors(extensions = { "i18n" })
public class PrintSongPage extends AbstractSongEditorPage {

	@Autowired
	private PersonalObjectDatabase<Song> songDatabase;

	@Autowired
	private PermissionService permissionService;

	@Autowired
	private HtmlRenderingService htmlService;

	private String uuid;

	Song song;

	@Override
	public String getUri() {
		return "print-song";
	}

	@Override
	public void onCreate() throws FileNotFoundException {
		super.onCreate();

		// Runs before generateContent, which dereferences song.
		song = songDatabase.getPersonalObject(Song.class, permissionService.getCurrentUser(), SearchField.eq("uuid", uuid));
	}

	@Override
	protected void generateContent(Document document) throws FileNotFoundException, IOException {
		super.generateContent(document);
		
		String chordProText = song.getChordProText();
		if(StringUtils.isNotBlank(chordProText)) {
			document.selectFirst("#chordproText").text(chordProText);
			// Only the first song parsed from the text is rendered, with 0 as the parser's second
			// argument and null as the rendering call's second argument; if parsing yields no
			// song, next() throws NoSuchElementException.
			htmlService.generateHtml(ChordProParser.fromString(chordProText, 0).iterator().next(), null, document);
		}

	}

	@Override
	protected void configureBody(Element body) {
		body.attr("data-uuid", uuid);
		body.attr("data-print", "true");
	}

}
