/*
 * Renders a parsed ChordPro song into an editable HTML page with jsoup. generateHtml walks the
 * song's components in order and appends one fragment per component to the #song element of the
 * supplied document, and most fragments sit in a wrapper from createWrapper. Lyrics are split into
 * one span per character, so chords held in data-chord attributes can be dragged onto single
 * letters. Consecutive chord components share one chords panel, which currentChords keeps between
 * loop iterations.
 */
package co.renralio.songbook.html;

import co.renralio.songbook.chords.Chord;
import co.renralio.songbook.chords.ChordService;
import co.renralio.songbook.parser.ChordProSong;
import co.renralio.songbook.parser.Component;

import com.jadaptive.api.ui.Html;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HtmlRenderingServiceImpl implements HtmlRenderingService {
    @Autowired
    private ChordService chordService;

    /**
     * Chords panel that is collecting the current run of CHORD components; it is held per thread,
     * so renders running on different threads never share a panel.
     */
    ThreadLocal<Element> currentChords = new ThreadLocal<>();

    @Override
    public String generateHtml(ChordProSong song, String profile, Document doc) throws IOException {
        // The document must contain an element with id song; every fragment is appended there, so
        // the caller's document is changed in place.
        var el = doc.selectFirst("#song");
        // A run of chords left by an earlier song on this pooled thread belongs to another document.
        currentChords.remove();

        for (Component component : song.getComponents()) {

            // Any non-chord component ends the run, so chords split by other content get separate
            // panels: CHORD, CHORD, TITLE, CHORD yields one panel with two chords and a second
            // panel with one. NEWLINE and other types that render nothing still end the run.
            if (Objects.nonNull(currentChords.get()) && component.getType() != Component.Type.CHORD) {
                currentChords.remove();
            }

            switch (component.getType()) {
                case TITLE:
                    el.appendChild(writeTitle(component));
                    break;
                case ARTIST:
                    el.appendChild(writeArtist(component));
                    break;
                case COPYRIGHT:
                    el.appendChild(writeCopyright(component));
                    break;
                case COMMENT:
                    el.appendChild(writeComment(component));
                    break;
                case CHORD:
                    var e = currentChords.get();
                    if (Objects.isNull(e)) {
                        e = writeChords();
                        el.appendChild(e);
                    }

                    currentChords.set(e);
                    // Inserting before the selector keeps the + entry last. selectFirst searches
                    // only inside this panel, so each panel finds its own selector even though the
                    // id repeats across panels.
                    e.selectFirst("#chordSelector").before(writeChord(component));

                    break;
                case CHORUS:
                    el.appendChild(writeChorus(component));
                    break;
                case REPEAT_CHORUS:
                    el.appendChild(writeRepeatChorus(component));
                    break;
                case VERSE:
                    el.appendChild(writeVerse(component));
                    break;
                case BRIDGE:
                    el.appendChild(writeBridge(component));
                    break;
                case PAGE_BREAK:
                    el.appendChild(pageBreak());
                    break;
                // DEFAULT_VERSE, PRIVATE_COMMENT, NEWLINE and TRANSPOSE components render nothing.
                default:
                    break;
            }
        }

        // Serializes the whole document, not just the #song element.
        return doc.toString();
    }

    @Override
    public Element writeTitle(Component component) {
        return writeDirective(component, "h1");
    }

    @Override
    public Element writeRepeatChorus(Component component) {
        return writeDirective(component, "div");
    }

    @Override
    public Element writeArtist(Component component) {
        return writeDirective(component, "h2");
    }

    @Override
    public Element writeVerse(Component component) throws IOException {
        // appendChild returns the wrapper, so e is the wrapper holding the heading followed by the
        // lyric lines; the heading shows the label, which may be empty.
        var e = createWrapper(component).appendChild(Html.div("verse-heading").attr("data-directive", "start_of_verse").appendChild(new Element("em").
                text(component.getLabel()).attr("contenteditable", "true")));
        writeLines(component, e, "type the verse lyrics here");
        return e;
    }

    @Override
    public Element writeBridge(Component component) throws IOException {
        var e = createWrapper(component).appendChild(Html.div("bridge-heading").attr("data-directive", "start_of_bridge").appendChild(new Element("em").
                text(component.getLabel()).attr("contenteditable", "true")));
        writeLines(component, e, "type the brdige lyrics here");
        return e;
    }

    /**
     * Appends one editable div per content line, each filled with character spans from
     * generateLine. The first div is always added, even for empty content, so an empty section
     * still offers a line to type into; only that first div gets the type marker and the
     * placeholder.
     */
    private void writeLines(Component component, Element e, String placeholder) throws IOException {
        var reader = new BufferedReader(new StringReader(component.getContent()));
        String line = reader.readLine();
        Element div = Html.div("line", "type").
                attr("contenteditable", "true").attr("ondrop", "return false;").attr("data-placeholder", placeholder);
        e.appendChild(div);
        if(Objects.nonNull(line)) {
            div.appendChildren(generateLine(line));	
	        while ((line = reader.readLine()) != null) {
	            div = Html.div("line").
	                    attr("contenteditable", "true").attr("ondrop", "return false;");
	            div.appendChildren(generateLine(line));
	            e.appendChild(div);
	        }
        }
    }

    @Override
    public Element writeChorus(Component component) throws IOException {
        // A blank label falls back to the heading text Chorus.
        var e = createWrapper(component).appendChild(new Element("h4").addClass("chorus-heading").attr("data-directive", "chorus").
                text(StringUtils.defaultIfBlank(component.getLabel(), "Chorus")).attr("contenteditable", "true"));
        writeLines(component, e, "type the chorus lyrics here");
        return e;
    }

    @Override
    public Element writeChord(Component component) {
        // Diagram attributes come from the chord service's primary voicing for the label; fingers
        // and barres are passed through as returned, and the position is turned into text.
        var c = chordService.getPrimaryChord(component.getLabel());
        return Html.div("svguitar-chord").attr("data-chord", component.getLabel()).
                attr("draggable", "true").
                attr("ondragstart", "drag(event)").
                attr("svguitar-chord", component.getLabel()).
                attr("svguitar-fingers", c.getFingers()).
                attr("svguitar-position", String.valueOf(c.getPosition())).
                attr("svguitar-barres", c.getBarres());
    }

    @Override
    public Elements writeAllChords(Component component) {
        Elements all = new Elements();
        // Builds one diagram per voicing the service returns for the label, all carrying the same
        // label; if there are no voicings the collection is empty.
        for (var c : chordService.getChords(component.getLabel())) {
            all.add(Html.div("svguitar-chord").attr("data-chord", component.getLabel()).
                    attr("draggable", "true").
                    attr("ondragstart", "drag(event)").
                    attr("svguitar-chord", component.getLabel()).
                    attr("svguitar-fingers", c.getFingers()).
                    attr("svguitar-position", String.valueOf(c.getPosition())).
                    attr("svguitar-barres", c.getBarres()));
        }
        return all;
    }

    @Override
    public Element writeChords() {
        // Builds an empty chords panel: a heading and the #chordSelector link with a + diagram.
        // generateHtml relies on that id to place chords in front of it.
        return Html.div("chords", "component").
                attr("data-component", "chords").
                appendChild(Html.div().appendChild(new Element("h2").text("Chords"))).
                appendChild(Html.a("#").
                        attr("id", "chordSelector").
                        appendChild(Html.div("svguitar-chord").attr("svguitar-chord", "+").
                                attr("svguitar-fingers", "[ ]").
                                attr("svguitar-position", "1").
                                attr("svguitar-barres", "[]")));
    }

    @Override
    public Element writeCopyright(Component component) {
        return createWrapper(component).appendChild(new Element("h4").
                appendChild(new Element("span").html("&copy;&nbsp;")).
                appendChild(new Element("span").appendChildren(generateLine(component.getLabel())).
                        addClass("no-line-breaks line type").
                        attr("data-directive", component.getType().directive()).
                        attr("contenteditable", "true").
                        attr("data-placeholder", "type the year and copyright holder here")));
    }

    /**
     * Turns one line of ChordPro text into one span per shown character. A bracketed chord is not
     * shown itself but is attached as data-chord to the character after it: [Am]Hi gives a span H
     * with data-chord Am, then a span i. Every span gets the drop handlers.
     */
    private Elements generateLine(String line) {
        var e = new Elements();
        for (int i = 0; i < line.length(); i++) {
            var ch = line.charAt(i);
            if (ch == '[') {
                var chord = new StringBuffer();
                // Expects a closing bracket, else charAt throws StringIndexOutOfBoundsException; a
                // chord at the end of the line sits over a space.
                while (line.charAt(++i) != ']') {
                    chord.append(line.charAt(i));
                }
                ch = ++i < line.length() ? line.charAt(i) : ' ';
                e.add(Html.span(String.valueOf(ch)).
                        addClass("character chord").
                        attr("data-chord", chord.toString()).attr("ondrop", "drop(event)").attr("ondragover", "allowDrop(event)"));
            } else {
                e.add(Html.span(String.valueOf(ch)).addClass("character").attr("ondrop", "drop(event)").attr("ondragover", "allowDrop(event)"));
            }
        }
        return e;
    }

    private Element writeDirective(Component component, String tag) {
        // Builds a single editable element of the given tag holding the label; the placeholder
        // comes from the directive name, so a title reads type the song title here.
        return createWrapper(component).appendChild(new Element(tag).addClass("no-line-breaks type").
                text(component.getLabel()).
                attr("data-directive", component.getType().directive()).
                attr("contenteditable", "true").attr("data-placeholder", String.format("type the song %s here", component.getType().directive())));
    }

    @Override
    public Element writeComment(Component component) {
        return createWrapper(component).appendChild(new Element("p").
                addClass("comment").
                text(component.getLabel()).
                attr("data-directive", component.getType().directive()).
                attr("contenteditable", "true").attr("data-placeholder", "type the comment here"));
    }

    private Element createWrapper(Component component) {
        // Outer div for each section, named after the component's directive, which is also
        // repeated in data-component. Returning false from ondrop cancels the browser's default
        // drop on the wrapper.
        return Html.div(component.getType().directive(), "component").
                attr("data-component", component.getType().directive()).
                attr("ondrop", "return false;");
    }

    @Override
    public Element pageBreak() {
        // The throwaway PAGE_BREAK component exists only so the wrapper is named after the
        // new_page directive.
        return createWrapper(new Component(Component.Type.PAGE_BREAK)).appendChild(Html.div("page-break").text("----PAGE BREAK----"));
    }

}
