/*
 * Chord lookups by exact name, by name limited to version 1, and by UUID, plus table-column
 * rendering.
 */
package co.renralio.songbook.chords;

import com.jadaptive.api.template.DynamicColumnService;

import java.util.Collection;

public interface ChordService extends DynamicColumnService {

	Chord getPrimaryChord(String name);
	
	Collection<Chord> getChords(String name);
	
	Chord getChord(String uuid);
}
