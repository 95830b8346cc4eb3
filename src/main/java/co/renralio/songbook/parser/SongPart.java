package co.renralio.songbook.parser;

/**
 * One piece of a lyric line: a chord or a run of text.
 */
public class SongPart {

	public enum Type {
		CHORD, TEXT
	}

	/**
	 * Package-private fields and constructor mean only the parser package builds and reads parts.
	 */
	String value;
	Type type;

	SongPart(String value, Type type) {
		this.value = value;
		this.type = type;
	}
}
