/*
 * Contract for building the HTML of a parsed song with jsoup. generateHtml renders a whole song
 * into a page document, and each write method yields the fragment for one kind of component.
 * writeChords takes no component, and writeAllChords returns several elements rather than one.
 */
package co.renralio.songbook.html;

import co.renralio.songbook.parser.ChordProSong;
import co.renralio.songbook.parser.Component;

import java.io.IOException;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public interface HtmlRenderingService {

	String generateHtml(ChordProSong song, String profile, Document doc) throws IOException;

	Element pageBreak();

	Element writeTitle(Component component);

	Element writeArtist(Component component);

	Element writeVerse(Component component) throws IOException;

	Element writeChorus(Component component) throws IOException;

	Element writeChord(Component component);

	Element writeChords();

	Element writeCopyright(Component component);

	Element writeComment(Component component);

	Element writeRepeatChorus(Component component);

	Element writeBridge(Component component) throws IOException;

	Elements writeAllChords(Component component);

}
