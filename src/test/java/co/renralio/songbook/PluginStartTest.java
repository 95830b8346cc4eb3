/*
 * Starts the plugin through PluginTest and checks that its product is named and that each listed
 * web, page, socket and service class is registered exactly once. It then creates a collection and
 * a song through the generic object endpoint and reads the song search page as HTML. The owner's
 * row must show the collection name and an editor link, and another user's listing must not
 * contain the song.
 */
package co.renralio.songbook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.renralio.songbook.chords.ChordController;
import co.renralio.songbook.qry.QryWebsocketImpl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jadaptive.api.product.Product;

import java.util.Map;

import org.jsoup.Jsoup;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

class PluginStartTest extends PluginTest {

	@Autowired
	ApplicationContext context;

	@Test
	void pluginExtensionsAreBeans() {
		assertEquals("Renralio Songbook", context.getBean(Product.class).getName());
		// Each type must map to exactly one bean name: zero means it was not registered, two means
		// a duplicate. The class name is the failure message.
		for (var type : new Class<?>[] { SongController.class, ChordController.class, SongEditorPage.class,
				QryWebsocketImpl.class, SongServiceImpl.class }) {
			assertEquals(1, context.getBeanNamesForType(type).length, type.getName());
		}
	}

	@Test
	void savedSongIsListedForItsOwnerOnly() throws Exception {
		var alice = signedIn("alice");
		var mapper = new ObjectMapper();
		// The collection is saved first so that its generated uuid can be put into the song JSON
		// as a reference. Each response body is the saved object, read back as a Map.
		var collection = mapper.readValue(alice.postJson("/app/api/objects/songsCollection", "{\"name\":\"Hymns\"}").body(), Map.class);
		var song = mapper.readValue(alice.postJson("/app/api/objects/songs",
				"{\"name\":\"Morning Light\",\"artist\":\"Alice\",\"collection\":{\"uuid\":\"" + collection.get("uuid") + "\"}}").body(), Map.class);

		var page = Jsoup.parse(alice.get("/app/ui/search/songs").body());
		var row = page.select("tr:contains(Morning Light)");
		// Cell index 1 is the row's second cell, which is expected to show the collection's name
		// rather than its uuid.
		assertEquals("Hymns", row.select("td").get(1).text());
		assertEquals("/app/ui/wysiwyg-editor/" + song.get("uuid"), row.select("a.editor").attr("href"));
		assertTrue(page.select("nav a").eachText().contains("Songs"));

		// bob signs in with his own cookie jar, so this checks that the listing is filtered by
		// owner.
		assertFalse(signedIn("bob").get("/app/ui/search/songs").body().contains("Morning Light"));
	}
}
