/*
 * Plain unit test with no Spring context. It feeds editor-shaped HTML to a new
 * ChordProConversionServiceImpl and expects exact ChordPro text back.
 */
package co.renralio.songbook.chordpro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ChordProConversionServiceImplTest {

	@Test
	void convertsEditorHtmlToChordPro() {
		// The spans H(G) i space y(Am) o give [G]Hi [Am]yo, since a chord span puts [chord] before
		// its character. The empty line div adds nothing. Each heading becomes the label of its
		// section's start directive, and each data-chord in the chords block becomes one chord
		// directive. The selector, which has no data-chord, is dropped. The page break gives
		// {new_page}, and sections are separated by blank lines.
		var html = """
				<div id="song">
				<div class="title component" data-component="title"><h1 data-directive="title">My Song</h1></div>
				<div class="start_of_verse component" data-component="start_of_verse">
				 <div class="verse-heading" data-directive="start_of_verse"><em>Verse 1</em></div>
				 <div class="line"><span class="character chord" data-chord="G">H</span><span class="character">i</span><span class="character"> </span><span class="character chord" data-chord="Am">y</span><span class="character">o</span></div>
				 <div class="line"></div>
				</div>
				<div class="start_of_chorus component" data-component="start_of_chorus">
				 <h4 data-directive="chorus">Chorus</h4>
				 <div class="line"><span class="character chord" data-chord="C">L</span><span class="character">a</span></div>
				</div>
				<div class="chords component" data-component="chords">
				 <div class="svguitar-chord" data-chord="G"></div><div class="svguitar-chord" data-chord="C"></div>
				 <a id="chordSelector"><div class="svguitar-chord" svguitar-chord="+"></div></a>
				</div>
				<div class="new_page component" data-component="new_page"><div class="page-break">----PAGE BREAK----</div></div>
				</div>
				""";

		assertEquals("""
				{title: My Song}

				{start_of_verse: Verse 1}
				[G]Hi [Am]yo
				{end_of_verse}

				{start_of_chorus: Chorus}
				[C]La
				{end_of_chorus}

				{chord: G}
				{chord: C}

				{new_page}
				""", new ChordProConversionServiceImpl().generateChordProText(html));
	}
}
