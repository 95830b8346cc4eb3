/*
 * Seeds the chord table from a JSON document when a tenant is initialized with no chords stored,
 * then serves name and UUID lookups and renders the table's svguitar column. Seeding walks groups
 * of chord shapes, trims the finger entries, derives quality flags and a root family from each
 * title, numbers the shapes in each group from 1, and saves each shape separately. The lookups and
 * the column renderer all read the Chord fields that seeding writes.
 */
package co.renralio.songbook.chords;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.jadaptive.api.db.SearchField;
import com.jadaptive.api.db.SystemOnlyObjectDatabase;
import com.jadaptive.api.entity.AbstractObject;
import com.jadaptive.api.permissions.AuthenticatedService;
import com.jadaptive.api.template.ObjectTemplate;
import com.jadaptive.api.tenant.Tenant;
import com.jadaptive.api.tenant.TenantAware;
import com.jadaptive.api.ui.Html;
import com.jadaptive.utils.Utils;

import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;

import org.jsoup.nodes.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ChordServiceImpl extends AuthenticatedService implements ChordService, TenantAware {

	private static final Logger log = LoggerFactory.getLogger(ChordServiceImpl.class);
	
	@Autowired
	SystemOnlyObjectDatabase<Chord> chordDatabase;
	
	/**
	 * Runs for each tenant, but the count check makes it do nothing once any chord exists,
	 * whatever newSchema says.
	 */
	@Override
	public void initializeTenant(Tenant tenant, boolean newSchema) {

		// Seed the chord definitions from the remote library on first start
		if(chordDatabase.count(Chord.class) == 0) {
			ObjectMapper m = new ObjectMapper();
			URL url;
			try {
				// The source can be overridden with the songbook.chords.url system property;
				// without it the built-in address is used.
				url = new URL(System.getProperty("songbook.chords.url", "https://chord-library.example/public/database/completeChordsFormatted.json"));
				JsonNode node = m.readTree(url.openStream());
				// Each top-level value is treated as one chord's group of alternative shapes, and
				// each element inside it as one shape.
				Iterator<JsonNode> it = node.iterator();
				while(it.hasNext()) {
					JsonNode chordArray = it.next();
					Iterator<JsonNode> it2 = chordArray.iterator();
					// Restarting at 1 for each group gives every chord name its own version
					// sequence, which getPrimaryChord relies on.
					int i = 1;
					while(it2.hasNext()) {
						JsonNode chord = it2.next();
	
						Iterator<JsonNode> fingers = chord.get("fingers").iterator();
						while(fingers.hasNext()) {
							// Every finger entry must be a JSON array or the cast throws. An entry
							// longer than two loses its third element, so [1, 2, 3] becomes [1,
							// 2].
							ArrayNode finger = (ArrayNode) fingers.next();
							if(finger.size() > 2) {
								finger.remove(2);
							}
						}
						String title = chord.get("title").asText();
						// Removing "maj" and "dim" first keeps "Cmaj7" and "Cdim" from counting as
						// minor because of their "m".
						boolean isMinor = title.replace("maj", "").replace("dim", "").contains("m");
						boolean maj7 = title.contains("maj7");
						boolean maj9 = title.contains("maj9");
						boolean sus2 = title.contains("sus2");
						boolean sus4 = title.contains("sus4");
						boolean dim = title.contains("dim");
						boolean add9 = title.contains("add9");
						boolean thirteenth = title.contains("13");
						boolean eleventh = title.contains("11");
						boolean flat9 = title.contains("b9");
						// For "C7b9", stripping "b9" leaves "C7", so ninth is false while seventh
						// and flat9 are true. "Cadd9" likewise sets add9 but not ninth.
						boolean ninth = title.replace("b9", "").replace("add9", "").replace("maj9","").contains("9");
						boolean seventh = title.replace("maj7", "").contains("7");
						boolean sixth = title.contains("6");
						boolean doubleFlat5 = title.contains("bb5");
						boolean flat5 = title.replace("bb5", "").contains("b5");
						boolean fith = title.replace("bb5", "").replace("b5", "").contains("5");
						boolean aug = title.contains("aug");
						
						// Family is the root note, followed by 'm' for minor chords
						String family; 
						// Family examples: "C" stays "C"; "C#m7" is minor, so its first three
						// characters give "C#m"; "C#" has length two and gives "C#"; "Cm7" gives
						// "Cm"; "Cmaj7" is not minor, so it skips the 'm' branch and gives "C".
						if(title.length() == 1) {
							family = title;
						}
						else {
							if(title.charAt(1) == '#') {
								if(title.length() > 2 && isMinor) {
									family = title.substring(0, 3);	
								}
								else {
									family = title.substring(0, 2);
								}
							}
							else {
								if(title.charAt(1) == 'm' && isMinor) {
									family = title.substring(0, 2);
								}
								else {
									family = title.substring(0, 1);
								}
							}
						}
						Chord obj = new Chord();
						// The display name joins the title and the version, so the first shape of
						// "Am" is "Am (v1)". The version is read before i is incremented.
						obj.setName(String.format("%s (v%d)", title, i));
						obj.setChordName(title);
						obj.setVersion(i++);
						obj.setJson(chord.toPrettyString());
						obj.setPosition(chord.get("position").asInt());
						obj.setBarChord(chord.get("barres").size() > 0);
						obj.setFingers(chord.get("fingers").toPrettyString());
						obj.setBarres(chord.get("barres").toPrettyString());
						obj.setBass(Utils.after(title, "/"));
						obj.setFamily(family);
						obj.setMinor(isMinor);
						obj.setMaj7(maj7);
						obj.setMaj9(maj9);
						obj.setSus2(sus2);
						obj.setSus4(sus4);
						obj.setDim(dim);
						obj.setAdd9(add9);
						obj.setThirteenth(thirteenth);
						obj.setEleventh(eleventh);
						obj.setNinth(ninth);
						obj.setSeventh(seventh);
						obj.setSixth(sixth);
						obj.setFith(fith);
						obj.setFlatFith(flat5);
						obj.setDoubleFlatFith(doubleFlat5);
						obj.setFlatNinth(flat9);
						obj.setAug(aug);
						chordDatabase.saveOrUpdate(obj);
						log.info("Created chord {} in family {}", obj.getName(), obj.getFamily());
					}
				}
			} catch (IOException e) {
				// Any read or parse failure aborts tenant setup. Chords already saved stay in the
				// database, and because the count is then above zero, a later call skips seeding.
				throw new IllegalStateException(e.getMessage(), e);
			}
			log.info("Created {} chord definitions", chordDatabase.count(Chord.class));
		}
	}

	/**
	 * Builds only the "svguitar" column, as a div that carries the chord name, position, fingers
	 * and barres as attributes; any other column name yields null.
	 */
	@Override
	public Element renderColumn(String column, AbstractObject obj, ObjectTemplate rowTemplate) {
		
		switch(column) {
		case "svguitar":
			return Html.div("svguitar-chord-column")
					.attr("svguitar-chord", obj.getValue("chordName").toString())
					.attr("svguitar-position", obj.getValue("position").toString())
					.attr("svguitar-fingers", obj.getValue("fingers").toString())
					.attr("svguitar-barres", obj.getValue("barres").toString());
		}
		
		return null;
	}

	@Override
	public Chord getPrimaryChord(String name) {
		// Version 1 is the first shape listed for that name in its source group.
		return chordDatabase.get(Chord.class, 
				SearchField.eq("chordName", name),
				SearchField.eq("version", 1));
	}

	@Override
	public Collection<Chord> getChords(String name) {
		return chordDatabase.searchObjects(Chord.class, SearchField.eq("chordName", name));
	}

	@Override
	public Chord getChord(String uuid) {
		return chordDatabase.get(uuid, Chord.class);
	}
}
