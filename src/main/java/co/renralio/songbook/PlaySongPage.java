/*
 * Player page for one stored song: onCreate loads the current user's Song by uuid, then
 * generateContent writes its ChordPro text into the player document and rewrites the script paths.
 * It extends HtmlPage directly, so it repeats the script and style handling of
 * AbstractSongEditorPage instead of inheriting it, and sets no body attributes.
 */
package co.renralio.songbook;

import com.jadaptive.api.db.PersonalObjectDatabase;
import com.jadaptive.api.db.SearchField;
import com.jadaptive.api.permissions.PermissionService;
import com.jadaptive.api.ui.HtmlPage;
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
@RequestPage(path = { "play-song/{uuid}" })
@PageDependencies(extensions = { "jquery", "jquery-ui", "svguitar", "fontawesome" })
@PageProcessors(extensions = { "i18n" })
public class PlaySongPage extends HtmlPage {

	@Autowired
	private PersonalObjectDatabase<Song> songDatabase;

	@Autowired
	private PermissionService permissionService;

	// No code here assigns uuid; onCreate needs it set before the lookup runs.
	private String uuid;

	Song song;

	@Override
	public String getUri() {
		return "play-song";
	}

	@Override
	public void onCreate() throws FileNotFoundException {
		super.onCreate();

		// Must run before generateContent, which reads song without a null check.
		song = songDatabase.getPersonalObject(Song.class, permissionService.getCurrentUser(), SearchField.eq("uuid", uuid));
	}

	@Override
	protected void generateContent(Document document) throws FileNotFoundException, IOException {
		super.generateContent(document);
		
		String chordProText = song.getChordProText();
		// A blank or missing text leaves the #song-data element as the template has it.
		if(StringUtils.isNotBlank(chordProText)) {
			document.selectFirst("#song-data").text(chordProText);
		}

		// Update local scripts
		for(Element e : document.select(".localScript")) {
			e.attr("src", String.format("%s/%s",
					"/app/script/webapp/editor",
					e.attr("src"))
			);
		}

		// Remove local styles
		document.select(".localStyle").remove();
	}

	@Override
	public String getHtmlResource() {
		return "/webapp/editor/player.html";
	}

	@Override
	public String getCssResource() {
		return "/webapp/editor/player.css";
	}

}
