/*
 * Parses ChordPro text into songs, each an ordered list of components, and can shift every chord
 * root by a number of semitones. fromInputStream calls parseNextComponent once per line or block.
 * Braced lines are directives, lines starting with # are private comments, blank lines become
 * newlines, and other text starts an untitled verse. Section bodies are gathered by
 * processContent, which reads ahead and rewinds so the closing line is left for the next call. A
 * new_song directive and the end of input inside a body are signalled by thrown exceptions.
 */
package co.renralio.songbook.parser;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class ChordProParser {

	/**
	 * Each table steps one semitone over the twelve sharp-spelled notes, wrapping between G# and
	 * A.
	 */
	static Map<String, String> transposeUp = new HashMap<>();
	static Map<String, String> transposeDown = new HashMap<>();
	static {
		transposeUp.put("A", "A#");
		transposeUp.put("A#", "B");
		transposeUp.put("B", "C");
		transposeUp.put("C", "C#");
		transposeUp.put("C#", "D");
		transposeUp.put("D", "D#");
		transposeUp.put("D#", "E");
		transposeUp.put("E", "F");
		transposeUp.put("F", "F#");
		transposeUp.put("F#", "G");
		transposeUp.put("G", "G#");
		transposeUp.put("G#", "A");

		transposeDown.put("A#", "A");
		transposeDown.put("B", "A#");
		transposeDown.put("C", "B");
		transposeDown.put("C#", "C");
		transposeDown.put("D", "C#");
		transposeDown.put("D#", "D");
		transposeDown.put("E", "D#");
		transposeDown.put("F", "E");
		transposeDown.put("F#", "F");
		transposeDown.put("G", "F#");
		transposeDown.put("G#", "G");
		transposeDown.put("A", "G#");
	}

	/**
	 * Splits the root from the rest and steps the root one semitone per unit: C#m7 with transpose
	 * 2 goes C# to D to D# and gives D#m7, and A with -1 gives G#. A transpose of zero returns the
	 * chord untouched.
	 */
	private static String maybeTranspose(String chord, int transpose) {

		if (transpose != 0) {
			var note = extractNote(chord);
			var extra = "";
			if (chord.length() > note.length()) {
				extra = chord.substring(note.length());
			}

			if (transpose > 0) {
				for (int i = 0; i < transpose; i++) {
					note = transposeUp(note);
				}
			} else if (transpose < 0) {
				for (int i = 0; i < -transpose; i++) {
					note = transposeDown(note);
				}
			}
			return note + extra;

		}

		return chord;
	}

	private static String extractNote(String chord) {
		// The root is the first character plus a following #, so F#m gives F# and G7 gives G; the
		// chord must not be empty.
		var pos = chord.length() > 1 && chord.charAt(1) == '#' ? 2 : 1;
		return chord.substring(0, pos);
	}

	private static String transposeDown(String chord) {
		return transposeDown.get(chord);
	}

	private static String transposeUp(String chord) {
		return transposeUp.get(chord);
	}

	public static Collection<ChordProSong> fromInputStream(InputStream in) throws IOException {

		return fromInputStream(in, 0);
	}

	public static Collection<ChordProSong> fromInputStream(InputStream in, int transpose) throws IOException {

		var songs = new ArrayList<ChordProSong>();
		// The first song exists before any input is read, so empty input still returns one empty
		// song.
		var song = new ChordProSong();
		try (var reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {

			var cont = true;
			try {
				do {
					try {
						cont = parseNextComponent(reader, song, transpose);
					} catch (NewSongException e) {
						songs.add(song);
						song = new ChordProSong();
					}
				} while (cont);
			} catch (EOFException e) {
				// All done
			}
		}

		// The song in progress is always added last, so a trailing new_song leaves an empty final
		// song.
		songs.add(song);

		return songs;
	}

	private static boolean parseNextComponent(BufferedReader reader, ChordProSong song, int transpose)
			throws IOException, NewSongException {
		// Returns false only when input ends at a line boundary; ending inside a section body
		// comes back as an EOFException from processContent.
		var line = reader.readLine();
		if (Objects.isNull(line)) {
			return false;
		}
		if (StringUtils.isBlank(line)) {
			song.appendComponent(new Component(Component.Type.NEWLINE));
			return true;
		}
		if (line.trim().startsWith("#")) {
			song.appendComponent(new Component(Component.Type.PRIVATE_COMMENT, line.substring(1).trim()));
		} else if (line.trim().startsWith("{") && line.trim().endsWith("}")) {

			String label = null;
			String directive;
			// Splits at the first colon only, so {comment: Time: 3:15} gives directive comment and
			// label Time: 3:15.
			if (line.contains(":")) {
				int idx = line.indexOf(":");
				directive = line.substring(1, idx);
				label = line.substring(idx + 1, line.length() - 1).trim();
				var values = parseNameValuePairs(label);
				// When the label holds name="value" pairs, only the label pair is kept, and label
				// becomes null if there is no such pair.
				if (values.size() > 0) {
					label = values.get("label");
				}
			} else {
				directive = line.substring(1, line.length() - 1);
			}

			// Thrown before the switch and caught in fromInputStream, which then closes the
			// current song.
			if (directive.equals("new_song") || directive.equals("ns")) {
				throw new NewSongException();
			}

			switch (directive) {
			case "start_of_verse":
			case "sov":
				song.appendComponent(
						new Component(Component.Type.VERSE, label, processContent(reader, transpose)));
				break;
			case "start_of_chorus":
			case "soc":
				song.appendComponent(
						new Component(Component.Type.CHORUS, label, processContent(reader, transpose)));
				break;
			case "start_of_bridge":
			case "sob":
				song.appendComponent(
						new Component(Component.Type.BRIDGE, label, processContent(reader, transpose)));
				break;
			case "chorus":
				song.appendComponent(new Component(Component.Type.REPEAT_CHORUS, label));
				break;
			case "transpose":
				song.appendComponent(new Component(Component.Type.TRANSPOSE, label));
				break;
			case "title":
			case "t":
				song.appendComponent(new Component(Component.Type.TITLE, label));
				break;
			case "artist":
				song.appendComponent(new Component(Component.Type.ARTIST, label));
				break;
			case "copyright":
				song.appendComponent(new Component(Component.Type.COPYRIGHT, label));
				break;
			case "chord":
				song.appendComponent(new Component(Component.Type.CHORD, maybeTranspose(label, transpose)));
				break;
			case "comment":
			case "c":
				song.appendComponent(new Component(Component.Type.COMMENT, label));
				break;
			case "new_page":
			case "np":
				song.appendComponent(new Component(Component.Type.PAGE_BREAK));
				break;
			// Unknown directives are dropped here, and so are end_of_ lines, which arrive here
			// because processContent stops just before them.
			default:
				break;
			}
		} else {
			// A line of plain text starts an untitled verse made of that line and the lines that
			// follow it.
			song.appendComponent(
					new Component(Component.Type.DEFAULT_VERSE, "", processContent(reader, transpose, line)));
		}

		return true;
	}

	private static String processContent(BufferedReader reader, int transpose, String... prepends)
			throws IOException {
		var b = new StringBuilder();
		String line;
		for (var s : prepends) {
			b.append(s);
			b.append(System.lineSeparator());
		}
		// The mark set before each line lets reset rewind to the start of the line that ends the
		// block. That line, plus a blank line before it, must fit within 4096 characters or the
		// reset fails.
		reader.mark(4096);
		while ((line = reader.readLine()) != null) {
			if (line.startsWith("{")) {
				reader.reset();
				return b.toString();
			} else if (StringUtils.isBlank(line)) {
				line = reader.readLine();
				if (StringUtils.isNotBlank(line) && line.startsWith("{")) {
					reader.reset();
					return b.toString();
				}
			}
			b.append(processChords(line, transpose));
			b.append("\n");
			reader.mark(4096);
		}
		throw new EOFException("EOF of ChordPro content!");
	}

	/**
	 * Copies the line with each bracketed chord transposed: [G]Hello [D7]world with transpose 2
	 * becomes [A]Hello [E7]world.
	 */
	private static String processChords(String line, int transpose) {
		var b = new StringBuffer();
		for (int i = 0; i < line.length(); i++) {
			var ch = line.charAt(i);
			if (ch == '[') {
				var chord = new StringBuffer();
				while (line.charAt(++i) != ']') {
					chord.append(line.charAt(i));
				}
				b.append("[");
				b.append(maybeTranspose(chord.toString(), transpose));
				b.append("]");
			} else {
				b.append(ch);
			}
		}
		return b.toString();
	}

	public static Collection<ChordProSong> fromString(String text) throws IOException {
		return fromInputStream(IOUtils.toInputStream(text, "UTF-8"));
	}

	public static Collection<ChordProSong> fromString(String text, int transpose) throws IOException {
		return fromInputStream(IOUtils.toInputStream(text, "UTF-8"), transpose);
	}

	static Map<String, String> parseNameValuePairs(String text) {
		// Matches name = "value" pairs, with optional spaces around the equals sign. Unquoted text
		// yields no pairs, and a repeated name keeps its last value.
		var pattern = "(\\w+)\\s*=\\s*\"([^\"]*)\"";
		var regex = Pattern.compile(pattern);
		var matcher = regex.matcher(text);
		var nameValuePairs = new HashMap<String, String>();
		while (matcher.find()) {
			var key = matcher.group(1);
			var value = matcher.group(2);
			nameValuePairs.put(key, value);
		}
		return nameValuePairs;
	}

	/**
	 * Extends Throwable rather than Exception and serves only as the new-song signal from
	 * parseNextComponent to fromInputStream.
	 */
	static class NewSongException extends Throwable {
		private static final long serialVersionUID = 6847187513869196580L;
	}
}
