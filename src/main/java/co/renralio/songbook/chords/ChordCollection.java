/*
 * Defines a named, system-level entity that groups chord shapes into a collection, listed under
 * its own menu page in a table that shows the name and the referenced chords.
 */
package co.renralio.songbook.chords;

import com.jadaptive.api.repository.NamedUUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.TableView;
import com.jadaptive.api.ui.menu.PageMenu;

import java.util.Collection;

@ObjectDefinition(resourceKey = ChordCollection.RESOURCE_KEY, system=true)
@TableView(defaultColumns = { "name", "chords" })
@PageMenu(
        bundle = "chordCollections",
        i18n = "chordCollection.names",
        icon = "fa-guitars",
        path = "/app/ui/search/chordCollections",
        parent = "1ae34d5c-c6cd-4f53-be7a-3c23898390f7",
        withPermission = "chordCollections.read")
public class ChordCollection extends NamedUUIDEntity {

	private static final long serialVersionUID = -8523655145664423769L;
	
	public static final String RESOURCE_KEY = "chordCollections";

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	// Object reference to stored Chord entities through the "chords" resource key. The accessors
	// hand over this same collection, so callers share it.
	@ObjectField(type = FieldType.OBJECT_REFERENCE, references = Chord.RESOURCE_KEY) Collection<Chord> chords;

	public Collection<Chord> getChords() {
		return chords;
	}

	public void setChords(Collection<Chord> chords) {
		this.chords = chords;
	}
	
}
