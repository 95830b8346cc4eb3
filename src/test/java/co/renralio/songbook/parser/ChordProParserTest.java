/*
 * Parses ChordPro text into songs and components. The tests check metadata fields, the component
 * type order, section labels in plain and label= form, splitting the text at new_song, and
 * transposing chords in both directions.
 */
package co.renralio.songbook.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ChordProParserTest {

	/**
	 * Takes the first parsed song, shifted by transpose semitones, and copies its components into
	 * a list for access by index.
	 */
	private static List<Component> components(String text, int transpose) throws IOException {
		return new ArrayList<>(ChordProParser.fromString(text, transpose).iterator().next().getComponents());
	}

	@Test
	void parsesDirectivesAndLabelledSections() throws IOException {
		var song = ChordProParser.fromString("""
				{title: Hello}
				{artist: Me}
				{copyright: 2024 Me}
				{start_of_verse: Verse 1}
				[G]Hello [C]world
				{end_of_verse}
				{start_of_chorus: label="Big Chorus"}
				Sing [D]it
				{end_of_chorus}
				""").iterator().next();

		assertEquals("Hello", song.getTitle());
		assertEquals("Me", song.getArtist());
		assertEquals("2024 Me", song.getCopyright());
		var parts = new ArrayList<>(song.getComponents());
		assertEquals(List.of(Component.Type.TITLE, Component.Type.ARTIST, Component.Type.COPYRIGHT,
				Component.Type.VERSE, Component.Type.CHORUS), parts.stream().map(Component::getType).toList());
		assertEquals("Verse 1", parts.get(3).getLabel());
		assertEquals("[G]Hello [C]world\n", parts.get(3).getContent());
		// The quoted label= form gives the label without its quotes.
		assertEquals("Big Chorus", parts.get(4).getLabel());
		assertEquals("Sing [D]it\n", parts.get(4).getContent());
	}

	@Test
	void newSongSplitsTheText() throws IOException {
		var songs = new ArrayList<>(ChordProParser.fromString("{title: One}\n{new_song}\n{title: Two}\n"));

		// Each new_song directive starts another Song, so the text yields two songs with one title
		// each.
		assertEquals(2, songs.size());
		assertEquals("One", songs.get(0).getTitle());
		assertEquals("Two", songs.get(1).getTitle());
	}

	@Test
	void transposesUpAndDownAcrossGSharpAndA() throws IOException {
		var text = "{start_of_verse}\n[G#m7]Up [A]down\n{end_of_verse}\n{chord: G}\n";

		var up = components(text, 1);
		// A shift of +1 turns G#m7 into Am7, keeping the suffix, and A into A#. The chord
		// directive's label becomes G#. A shift of -1 gives Gm7, G# and F#, always spelled with
		// sharps.
		assertEquals("[Am7]Up [A#]down\n", up.get(0).getContent());
		assertEquals("G#", up.get(1).getLabel());
		var down = components(text, -1);
		assertEquals("[Gm7]Up [G#]down\n", down.get(0).getContent());
		assertEquals("F#", down.get(1).getLabel());
	}
}
