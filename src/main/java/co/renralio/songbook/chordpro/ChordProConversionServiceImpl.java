/*
 * Turns the editor's HTML for a song into ChordPro text. generateChordProText walks the elements
 * with class component in document order and switches on each one's data-component value. Metadata
 * gets a single directive line. Verse, bridge and chorus sections get a start directive, their
 * lyric lines and an end directive, and chord blocks get chord definitions. Lyric lines are
 * rebuilt span by span, with each chord written in brackets before the character it sits on, and
 * all writers append to one StringBuilder, so the output follows the HTML order.
 */
package co.renralio.songbook.chordpro;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ChordProConversionServiceImpl implements ChordProConversionService {
	
	private static final Logger log = LoggerFactory.getLogger(ChordProConversionServiceImpl.class);

	/**
	 * Each constant is a data-component value handled by generateChordProText, and most are also
	 * written out as the directive name.
	 */
	public static final String TITLE = "title";
	public static final String ARTIST = "artist";
	public static final String COPYRIGHT = "copyright";
	public static final String COMMENT = "comment";
	public static final String START_OF_VERSE = "start_of_verse";
	public static final String START_OF_BRIDGE = "start_of_bridge";
	public static final String CHORUS = "chorus";
	public static final String START_OF_CHORUS = "start_of_chorus";
	public static final String CHORDS = "chords";
	public static final String PAGE_BREAK = "new_page";
	
	@Override
	public String generateChordProText(String html) {
		
		Document doc = Jsoup.parse(html);
		StringBuilder sb = new StringBuilder();
		for(Element component : doc.select(".component")) {
			
			String type = component.dataset().get("component");
			// Every component element must carry data-component, because a missing one gives a
			// null type and a switch on a null String throws NullPointerException. Each case
			// likewise expects its data-directive child, since selectFirst returns null when
			// nothing matches.
			switch(type) {
			case TITLE:
				writeDirectiveAndValue(sb, type, component.selectFirst("[data-directive='title']").text());
				sb.append("\n");
				break;
			case ARTIST:
				writeDirectiveAndValue(sb, type, component.selectFirst("[data-directive='artist']").text());
				sb.append("\n");
				break;
			case COPYRIGHT:
				writeDirectiveAndValue(sb, type, component.selectFirst("[data-directive='copyright']").text());
				sb.append("\n");
				break;
			case COMMENT:
				writeDirectiveAndValue(sb, type, component.selectFirst("[data-directive='comment']").text());
				sb.append("\n");
				break;
			case START_OF_VERSE:
				// Example: a verse labelled "Verse 1" with one line gives "{start_of_verse: Verse
				// 1}", the line, "{end_of_verse}" and then a blank line.
				writeDirectiveAndValue(sb, START_OF_VERSE, component.selectFirst("[data-directive='start_of_verse']").text());
				processLyricsAndChords(sb, component.select(".line"));
				writeDirective(sb, "end_of_verse");
				sb.append("\n");
				break;
			case START_OF_BRIDGE:
				writeDirectiveAndValue(sb, START_OF_BRIDGE, component.selectFirst("[data-directive='start_of_bridge']").text());
				processLyricsAndChords(sb, component.select(".line"));
				writeDirective(sb, "end_of_bridge");
				sb.append("\n");
				break;
			case START_OF_CHORUS:
				// The start-of-chorus label is read from the element marked chorus, not from one
				// marked start_of_chorus.
				writeDirectiveAndValue(sb, START_OF_CHORUS, component.selectFirst("[data-directive='chorus']").text());
				processLyricsAndChords(sb, component.select(".line"));
				writeDirective(sb, "end_of_chorus");
				sb.append("\n");
				break;
            case CHORUS:
                writeDirectiveAndValue(sb, type, component.selectFirst("[data-directive='chorus']").text());
                sb.append("\n");
                // falls through so the chord diagrams are written as well
            case CHORDS:
                writeChords(sb, component);
                sb.append("\n");
				break;
            case PAGE_BREAK:
				// A page break gets no trailing blank line, unlike the other cases.
				writeDirective(sb, PAGE_BREAK);
				break;
            default:
            	// Unknown types are logged and skipped, so their content is left out of the
            	// output.
            	log.info("Unsupported song element {} whilst processing song.", type);
            	break;
			}
		}
		
		return sb.toString();
	}

	private void writeChords(StringBuilder sb, Element component) {
		// Each chord diagram with a data-chord value becomes "{chord: value}"; diagrams without
		// that value are skipped.
		Elements chords = component.select(".svguitar-chord");
		for(int i = 0 ;  i < chords.size(); i++) {
			Element chord = chords.get(i);
			String value = chord.dataset().get("chord");
			if(Objects.nonNull(value)) {
				writeDirectiveAndValue(sb, "chord", value);
			}
		}
	}

	private void processLyricsAndChords(StringBuilder sb, Elements lines) {
		for(int i = 0 ;  i < lines.size(); i++) {
			Element line = lines.get(i);
			// Only the last line is dropped when it is blank; blank lines in the middle are kept
			// as empty lyric lines.
			if(StringUtils.isBlank(line.text()) && i == lines.size() - 1) {
				break;
			}
			processLyricsAndChords(sb, line);
		}
	}

	private void processLyricsAndChords(StringBuilder sb, Element line) {
		Elements characters = line.select("span");
		for(int i = 0 ;  i < characters.size(); i++) {
			Element character =  characters.get(i);
			// Example: a span "H" with class chord and data-chord G, followed by a span "i", gives
			// "[G]Hi".
			if(character.hasClass("chord")) {
				sb.append("[");
				sb.append(character.dataset().get("chord"));
				sb.append("]");
			} 
			// A span with blank text is written as one space, so the gaps between words survive
			// even when the HTML holds them as empty spans.
			sb.append(StringUtils.defaultIfBlank(character.text(), " "));
		}
		sb.append("\n");
	}

	/**
	 * Writes {directive: label="text"}, with the text placed inside the quotes as given.
	 */
	private void writeDirectiveAndLabel(StringBuilder sb, String directive, String text) {
		sb.append("{");
		sb.append(directive);
		sb.append(": label=\"");
		sb.append(text);
		sb.append("\"}\n");
	}
	
	/**
	 * Example: ("title", "My Song") writes "{title: My Song}" followed by a newline.
	 */
	private void writeDirectiveAndValue(StringBuilder sb, String directive, String text) {
		sb.append("{");
		sb.append(directive);
		sb.append(": ");
		sb.append(text);
		sb.append("}\n");
	}
	
	private void writeDirective(StringBuilder sb, String directive) {
		sb.append("{");
		sb.append(directive);
		sb.append("}\n");
	}
}
