package co.renralio.songbook.chordpro;

/**
 * Turns the editor's HTML view of a song back into ChordPro source.
 */
public interface ChordProConversionService {

	/**
	 * Generates ChordPro formatted text from the provided HTML song representation.
	 *
	 * @param html The HTML string containing the song's structure and chords.
	 * @return The generated ChordPro formatted text.
	 */
	String generateChordProText(String html);
}
