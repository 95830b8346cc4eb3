/*
 * Checks the cowrite endpoint against the reply text it is expected to return, which names the
 * request and counts the instruction parts and earlier turns it received. The test also checks
 * that saving the song stores the chat history. The counts change with whose songs exist and what
 * is saved: kim with one other song gets 2 parts, lee with none gets 1, and kim after saving the
 * song gets 5.
 */
package co.renralio.songbook.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.renralio.songbook.PluginTest;
import co.renralio.songbook.Song;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.genai.types.Content;
import com.jadaptive.api.db.PersonalObjectDatabase;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class CowriterTest extends PluginTest {

	@Autowired
	PersonalObjectDatabase<Song> songDatabase;

	@Test
	void cowriterSeesOtherSongsAndSavedHistory() throws Exception {
		var mapper = new ObjectMapper();
		var kim = signedIn("kim");
		// This second song of kim's gives the first cowrite an extra instruction part; the save
		// reply is not checked.
		kim.post("/app/api/songs/save/kim-other", Map.of("chordProText", "{title: Other}\n{start_of_verse}\nRain falls\n{end_of_verse}\n"));
		var ask = Map.of("requestText", "Make it sadder", "lyrics", "{title: Mine}\n");

		// kim-mine has not been saved yet at this point.
		var first = mapper.readValue(kim.post("/app/api/songs/cowrite/kim-mine", ask).body(), Map.class);
		assertEquals("Reply to \"Make it sadder\" with 2 instruction parts and 0 earlier turns.", first.get("message"));

		var saved = mapper.readValue(kim.post("/app/api/songs/save/kim-mine", Map.of("chordProText", "{title: Mine}\n")).body(), Map.class);
		assertEquals(true, saved.get("success"));
		var history = mapper.readTree(songDatabase.getObjectByUUID(Song.class, "kim-mine").getChatHistory());
		// The history is a JSON array of three Content entries: entry 0 is the request, entry 2
		// the reply, and entry 1 is not checked.
		assertEquals(3, history.size());
		assertEquals("Make it sadder", Content.fromJson(history.get(0).toString()).text());
		assertTrue(Content.fromJson(history.get(2).toString()).text().startsWith("Reply to"));

		// lee asks about kim's uuid, and the count falls to 1, so kim's songs and history are not
		// counted for lee.
		var other = mapper.readValue(signedIn("lee").post("/app/api/songs/cowrite/kim-mine", ask).body(), Map.class);
		assertEquals("Reply to \"Make it sadder\" with 1 instruction parts and 0 earlier turns.", other.get("message"));

		var second = mapper.readValue(kim.post("/app/api/songs/cowrite/kim-mine", ask).body(), Map.class);
		assertEquals("Reply to \"Make it sadder\" with 5 instruction parts and 0 earlier turns.", second.get("message"));
	}
}
