/*
 * Drives the song editor over HTTP and through Spring beans. Songs are saved as ChordPro text
 * under a uuid the test picks, then checked in the personal song database. They are also
 * downloaded, shown on the editor, print and play pages, and turned from editor HTML back into
 * ChordPro. Other tests check that one render does not leak chord state into the next, and that
 * section templates are built from a component type name.
 */
package co.renralio.songbook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.renralio.songbook.html.HtmlRenderingService;
import co.renralio.songbook.parser.ChordProParser;
import co.renralio.songbook.parser.Component;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jadaptive.api.db.PersonalObjectDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jsoup.Jsoup;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class SongEditorTest extends PluginTest {

	@Autowired
	PersonalObjectDatabase<Song> songDatabase;

	@Autowired
	HtmlRenderingService htmlService;

	final ObjectMapper mapper = new ObjectMapper();

	/**
	 * The uuid is made on the client and put in the path, so the caller knows it before the reply.
	 * The JSON reply must carry success true.
	 */
	private String save(Browser browser, String text) throws Exception {
		var uuid = UUID.randomUUID().toString();
		var res = mapper.readValue(browser.post("/app/api/songs/save/" + uuid, Map.of("chordProText", text)).body(), Map.class);
		assertEquals(true, res.get("success"));
		return uuid;
	}

	@Test
	void savesNamesAndDownloadsSongs() throws Exception {
		var erin = signedIn("erin");
		var text = "{title: Road}\n{artist: Ann}\n{copyright: 2024 Ann}\n";
		var uuid = save(erin, text);
		var song = songDatabase.getObjectByUUID(Song.class, uuid);
		assertEquals("Road", song.getName());
		assertEquals("Ann", song.getArtist());
		assertEquals("2024 Ann", song.getCopyright());

		var download = erin.get("/app/api/songs/download/" + uuid);
		assertEquals(text, download.body());
		// The download returns the stored text unchanged, with a file name made from the title
		// plus .txt.
		assertEquals("attachment; filename=\"Road.txt\"", download.headers().firstValue("Content-Disposition").get());

		// With no title directive the name falls back to Untitled. A second untitled song for the
		// same user gets the suffix (1) instead of the same name.
		var untitled = "{start_of_verse}\nla\n{end_of_verse}\n";
		assertEquals("Untitled", songDatabase.getObjectByUUID(Song.class, save(erin, untitled)).getName());
		assertEquals("Untitled(1)", songDatabase.getObjectByUUID(Song.class, save(erin, untitled)).getName());
	}

	@Test
	void pagesShowTheSong() throws Exception {
		var frank = signedIn("frank");
		var text = "{title: Hi There}\n{start_of_verse: V}\n[G]Hi [D]\n{end_of_verse}\n{chord: G}\n";
		var uuid = save(frank, text);

		// The trailing /2 shifts chords up two semitones: G becomes A, D becomes E, and the
		// {chord: G} block also shows A.
		var editor = Jsoup.parse(frank.get("/app/ui/wysiwyg-editor/" + uuid + "/2").body());
		assertEquals("A", editor.selectFirst("#song .character.chord").attr("data-chord"));
		assertEquals("E", editor.select("#song .character.chord").last().attr("data-chord"));
		assertEquals("A", editor.selectFirst("#song .chords .svguitar-chord").attr("svguitar-chord"));
		// The hidden ChordPro source keeps the untransposed text, and the editor page is marked
		// data-print false.
		assertEquals(text, editor.selectFirst("#chordproText").wholeText());
		assertEquals("false", editor.body().attr("data-print"));

		var print = Jsoup.parse(frank.get("/app/ui/print-song/" + uuid).body());
		assertEquals("true", print.body().attr("data-print"));
		// The print URL has no shift segment, so the first chord stays G.
		assertEquals("G", print.selectFirst("#song .character.chord").attr("data-chord"));

		assertEquals(text, Jsoup.parse(frank.get("/app/ui/play-song/" + uuid).body()).selectFirst("#song-data").wholeText());
		var ivan = signedIn("ivan");
		// Another signed-in user must get 404 on all three pages, and the song's title must not
		// appear in the body.
		for(var page : List.of("/app/ui/wysiwyg-editor/", "/app/ui/print-song/", "/app/ui/play-song/")) {
			var other = ivan.get(page + uuid);
			assertEquals(404, other.statusCode());
			assertFalse(other.body().contains("Hi There"));
		}

		// A browser that is not signed in gets the marker NEW. A signed-in user gets a fresh uuid,
		// which is checked by a round trip through UUID.fromString, since a malformed value would
		// throw or come back different.
		assertEquals("NEW", Jsoup.parse(new Browser().get("/chordpro-wysiwyg").body()).body().attr("data-uuid"));
		var fresh = Jsoup.parse(frank.get("/chordpro-wysiwyg").body()).body().attr("data-uuid");
		assertEquals(fresh, UUID.fromString(fresh).toString());
	}

	@Test
	void eachSongGetsItsOwnChordsBlock() throws Exception {
		// The first render puts a G chord block into a throwaway document. The second render, into
		// a fresh document, must show C first, so chords from an earlier call must not carry over.
		htmlService.generateHtml(ChordProParser.fromString("{title: A}\n{chord: G}\n").iterator().next(), null, Jsoup.parse("<div id=song></div>"));
		var next = Jsoup.parse("<div id=song></div>");
		htmlService.generateHtml(ChordProParser.fromString("{chord: C}\n").iterator().next(), null, next);
		assertEquals("C", next.selectFirst("#song .chords .svguitar-chord").attr("svguitar-chord"));
	}

	@Test
	void componentsComeFromTheirDirective() throws Exception {
		var browser = new Browser();
		// The path takes a Component.Type name. The reply's message is HTML whose .component
		// wrapper names the start directive, with a heading for that directive.
		var verse = mapper.readValue(browser.get("/app/api/songs/component/VERSE").body(), Map.class);
		assertEquals(true, verse.get("success"));
		var wrapper = Jsoup.parse((String) verse.get("message")).selectFirst(".component");
		assertEquals("start_of_verse", wrapper.attr("data-component"));
		assertEquals("Verse", wrapper.selectFirst("[data-directive=start_of_verse]").text());

		// A name that is not a type must give an error status, not a success reply.
		assertTrue(browser.get("/app/api/songs/component/NOPE").statusCode() >= 400);
	}

	@Test
	void bridgeAndCommentSurviveEditing() throws Exception {
		var gina = signedIn("gina");
		var uuid = save(gina, "{start_of_bridge: Bridge}\nOver [C]it\n{end_of_bridge}\n{comment: Softly}\n");

		var html = Jsoup.parse(gina.get("/app/ui/wysiwyg-editor/" + uuid).body()).selectFirst("#song").outerHtml();
		// The rendered #song HTML is posted back. The reply's message is ChordPro text, which is
		// parsed again so the sections can be compared.
		var converted = mapper.readValue(gina.post("/app/api/songs/chordpro", Map.of("html", html)).body(), Map.class);
		var parts = new ArrayList<>(ChordProParser.fromString((String) converted.get("message")).iterator().next().getComponents());

		var bridge = parts.get(0);
		assertEquals(Component.Type.BRIDGE, bridge.getType());
		assertEquals("Bridge", bridge.getLabel());
		// The content leaves out the start and end directive lines and keeps chords inline in
		// brackets.
		assertEquals("Over [C]it\n", bridge.getContent());
		// The comment's position is not fixed, so it is found by its type.
		var comment = parts.stream().filter(c -> c.getType() == Component.Type.COMMENT).findFirst().get();
		assertEquals("Softly", comment.getLabel());
	}
}
