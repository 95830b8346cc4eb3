/*
 * Plain text song part, created with type TEXT from the string.
 */
package co.renralio.songbook.parser;

public class Text extends SongPart {

	Text(String text) {
		super(text, Type.TEXT);
	}

}
