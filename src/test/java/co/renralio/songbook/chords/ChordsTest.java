/*
 * Checks the chord library seeded into the system-only database and the parsed attributes of each
 * chord name. The test runs the tenant setup a second time and expects no duplicates. It reads the
 * search and get endpoints as JSON. It also checks that the chords page renders svguitar
 * attributes and includes its helper script and stylesheet once, and that the song search page
 * does not include them.
 */
package co.renralio.songbook.chords;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.renralio.songbook.PluginTest;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jadaptive.api.db.SystemOnlyObjectDatabase;
import com.jadaptive.api.tenant.Tenant;

import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class ChordsTest extends PluginTest {

	@Autowired
	ChordServiceImpl chordService;

	@Autowired
	SystemOnlyObjectDatabase<Chord> chordDatabase;

	@Test
	void seedsTheLibraryOnce() {
		// The seed holds seven chords, two of which are versions 1 and 2 of A, and one version of
		// A is a bar chord.
		assertEquals(7, chordDatabase.count(Chord.class));
		assertEquals(List.of(1, 2), chordService.getChords("A").stream().map(Chord::getVersion).toList());
		assertTrue(chordService.getChords("A").stream().anyMatch(Chord::getBarChord));

		// C#m7 gives family C#m, which is the root plus minor without the 7, and sets minor,
		// seventh and bar. The fingers string must match byte for byte, spacing included.
		var cSharp = chordService.getPrimaryChord("C#m7");
		assertEquals("C#m", cSharp.getFamily());
		assertTrue(cSharp.getMinor() && cSharp.getSeventh() && cSharp.getBarChord());
		assertEquals("[ [ 6, \"x\" ], [ 4, 3 ], [ 2, 2 ] ]", cSharp.getFingers());
		// The text after the slash is the bass and the text before it is the family; a plain C has
		// an empty bass, not null.
		var slash = chordService.getPrimaryChord("C/G");
		assertEquals("G", slash.getBass());
		assertEquals("C", slash.getFamily());
		assertFalse(slash.getMinor() || slash.getBarChord());
		assertEquals("", chordService.getPrimaryChord("C").getBass());
		// dim ends in m, yet the chord must not be read as minor, and its family stays C#.
		var dim = chordService.getPrimaryChord("C#dim");
		assertEquals("C#", dim.getFamily());
		assertTrue(dim.getDim() && !dim.getMinor());

		// A second run of the tenant setup with false must leave the count at seven.
		chordService.initializeTenant(new Tenant("default"), false);
		assertEquals(7, chordDatabase.count(Chord.class));
	}

	@Test
	void searchesAndGetsChordsOverHttp() throws Exception {
		var browser = new Browser();
		var mapper = new ObjectMapper();
		List<Map<String, Object>> found = mapper.readValue(browser.get("/app/api/chords/search/A").body(), new TypeReference<>() {});
		assertEquals(2, found.size());
		assertTrue(found.stream().allMatch(c -> c.get("chordName").equals("A")));

		// Index 1 of the search result is expected to be version 2, named with a (v2) suffix and
		// at position 5.
		var one = mapper.readValue(browser.get("/app/api/chords/get/" + found.get(1).get("uuid")).body(), Map.class);
		assertEquals("A (v2)", one.get("name"));
		assertEquals(5, one.get("position"));
	}

	@Test
	void chordsPageCarriesDiagramsAndScripts() throws Exception {
		var page = Jsoup.parse(new Browser().get("/app/ui/search/chords").body());
		var c = page.selectFirst(".svguitar-chord-column[svguitar-chord=C]");
		assertEquals("1", c.attr("svguitar-position"));
		assertEquals("[ ]", c.attr("svguitar-barres"));
		assertTrue(c.attr("svguitar-fingers").startsWith("[ [ 6, \"x\" ], [ 5, 3 ]"));
		// The helper script and stylesheet must each be included exactly once.
		assertEquals(1, page.select("script[src=/app/content/svguitar/svguitar-helper.js]").size());
		assertEquals(1, page.select("link[href=/app/content/svguitar/svguitar-helper.css]").size());

		var songs = signedIn("carol").get("/app/ui/search/songs").body();
		// The helper assets belong to the chords page only.
		assertFalse(songs.contains("svguitar-helper"));
	}
}
