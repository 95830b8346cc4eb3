/*
 * Chord song part whose constructor drops the token's outer characters.
 */
package co.renralio.songbook.parser;

public class Chord  extends SongPart {
	static final public String FORMAT = "^\\[(.*)\\]$";
	Chord(String chord) {
		super(chord.substring(1,chord.length()-1), Type.CHORD);
	}

}
