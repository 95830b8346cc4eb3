/*
 * Stores one guitar chord shape as a system-level entity under the "chords" resource key. It holds
 * the source JSON, the fret position, finger and barre data as JSON text, a root-note family, a
 * version that tells apart several shapes sharing one chord name, and a set of Boolean quality
 * flags. ChordServiceImpl fills every field when it seeds the database, deriving the flags and the
 * family from the chord title. The table view sorts by version ascending, and its "svguitar"
 * column is built by ChordService from the stored chordName, position, fingers and barres.
 */
package co.renralio.songbook.chords;

import com.jadaptive.api.repository.NonUniqueNamedUUIDEntity;
import com.jadaptive.api.template.DynamicColumn;
import com.jadaptive.api.template.FieldRenderer;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.SortOrder;
import com.jadaptive.api.template.TableView;
import com.jadaptive.api.ui.menu.PageMenu;

@ObjectDefinition(resourceKey = "chords", system = true)
@TableView(
        defaultColumns = { "svguitar", "name", "family" },
        sortField = "version",
        sortOrder = SortOrder.ASC,
        otherColumns = @DynamicColumn(resourceKey = "svguitar", service = ChordService.class)
)
@PageMenu(
        bundle = "chords",
        i18n = "chords.names",
        icon = "fa-guitar",
        path = "/app/ui/search/chords",
        parent = "1ae34d5c-c6cd-4f53-be7a-3c23898390f7",
        withPermission = "chords.read"
)
public class Chord extends NonUniqueNamedUUIDEntity {

	private static final long serialVersionUID = 8354921699832149790L;

	// Used by ChordCollection's object-reference field and returned by getResourceKey. It must
	// stay equal to the "chords" literal in the class annotations, which spell the key out rather
	// than use this constant.
	public static final String RESOURCE_KEY = "chords";
	
	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

    // Pretty-printed copy of the whole source chord node, taken after the third element of each
    // longer finger entry has been removed.
    @ObjectField(type = FieldType.TEXT_AREA, view = "definition", renderer = FieldRenderer.JAVA_EDITOR) String json;

    @ObjectField(type = FieldType.INTEGER, searchable = true, view = "definition") Integer position;
    // One-based order of this shape within its chord's source group. getPrimaryChord treats
    // version 1 as the default shape, and the table sorts on this field.
    @ObjectField(type = FieldType.INTEGER, searchable = true, view = "definition") Integer version;
    // The source title unchanged, such as "C#m7"; lookups by name compare against it exactly.
    @ObjectField(type = FieldType.TEXT, searchable = true, view = "definition") String chordName;
    @ObjectField(type = FieldType.TEXT, view = "definition") String fingers;
    // JSON array text. barChord is set true exactly when this array had at least one element at
    // seeding.
    @ObjectField(type = FieldType.TEXT, view = "definition") String barres;
    // Root note, with "m" appended for minor chords: "C#m7" gives "C#m" and "Cmaj7" gives "C".
    @ObjectField(type = FieldType.TEXT, searchable = true, view = "definition") String family;
    
    // Each flag below is set by a substring test on the title, some after overlapping tokens are
    // stripped first, so "Cmaj7" sets maj7 but not seventh.
    @ObjectField(type = FieldType.BOOL, searchable = true, view = "definition") Boolean barChord;
    @ObjectField(type = FieldType.BOOL, searchable = true, view = "definition") Boolean minor;
    @ObjectField(type = FieldType.BOOL, searchable = true, view = "definition") Boolean sus2;
    @ObjectField(type = FieldType.BOOL, searchable = true, view = "definition") Boolean sus4;
    @ObjectField(type = FieldType.BOOL, searchable = true, view = "definition") Boolean dim;
    @ObjectField(type = FieldType.BOOL, searchable = true, view = "definition") Boolean add9;
    @ObjectField(type = FieldType.BOOL, searchable = true, view = "definition") Boolean maj7;
    @ObjectField(type = FieldType.BOOL, searchable = true, view = "definition") Boolean maj9;
    @ObjectField(type = FieldType.BOOL, searchable = true, view = "definition") Boolean thirteenth;
    @ObjectField(type = FieldType.BOOL, searchable = true, view = "definition") Boolean eleventh;
    // True only for a "9" that is not part of "b9", "add9" or "maj9", so "C7b9" leaves it false.
    @ObjectField(type = FieldType.BOOL, searchable = true, view = "definition") Boolean ninth;
    @ObjectField(type = FieldType.BOOL, searchable = true, view = "definition") Boolean seventh;
    @ObjectField(type = FieldType.BOOL, searchable = true, view = "definition") Boolean sixth;
    // Set only by a "5" left after "bb5" and "b5" are stripped: "C5" sets it, "Cm7b5" does not.
    @ObjectField(type = FieldType.BOOL, searchable = true, view = "definition") Boolean fith;
    // Set by "b5" outside "bb5", so a "bb5" title sets only doubleFlatFith.
    @ObjectField(type = FieldType.BOOL, searchable = true, view = "definition") Boolean flatFith;
    @ObjectField(type = FieldType.BOOL, searchable = true, view = "definition") Boolean flatNinth;
    @ObjectField(type = FieldType.BOOL, searchable = true, view = "definition") Boolean aug;
    @ObjectField(type = FieldType.BOOL, searchable = true, view = "definition") Boolean doubleFlatFith;
    // Text after "/" in the title, so "C/G" holds "G"; empty when the title has no bass note.
    @ObjectField(type = FieldType.TEXT, searchable = true, view = "definition") String bass;
    
	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public String getFingers() {
		return fingers;
	}

	public void setFingers(String fingers) {
		this.fingers = fingers;
	}

	public String getBarres() {
		return barres;
	}

	public void setBarres(String barres) {
		this.barres = barres;
	}

	// These wrapper Booleans, here and in the other flag accessors, stay null on a Chord whose
	// fields were never set.
	public Boolean getBarChord() {
		return barChord;
	}

	public void setBarChord(Boolean barChord) {
		this.barChord = barChord;
	}

	public String getBass() {
		return bass;
	}

	public void setBass(String bass) {
		this.bass = bass;
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public Boolean getMinor() {
		return minor;
	}

	public void setMinor(Boolean minor) {
		this.minor = minor;
	}

	public Boolean getSus2() {
		return sus2;
	}

	public void setSus2(Boolean sus2) {
		this.sus2 = sus2;
	}

	public Boolean getSus4() {
		return sus4;
	}

	public void setSus4(Boolean sus4) {
		this.sus4 = sus4;
	}

	public Boolean getDim() {
		return dim;
	}

	public void setDim(Boolean dim) {
		this.dim = dim;
	}

	public Boolean getAdd9() {
		return add9;
	}

	public void setAdd9(Boolean add9) {
		this.add9 = add9;
	}

	public Boolean getSeventh() {
		return seventh;
	}

	public void setSeventh(Boolean seventh) {
		this.seventh = seventh;
	}

	public Boolean getSixth() {
		return sixth;
	}

	public void setSixth(Boolean sixth) {
		this.sixth = sixth;
	}

	public Boolean getFith() {
		return fith;
	}

	public void setFith(Boolean fith) {
		this.fith = fith;
	}

	public Boolean getNinth() {
		return ninth;
	}

	public void setNinth(Boolean ninth) {
		this.ninth = ninth;
	}

	public Boolean getThirteenth() {
		return thirteenth;
	}

	public void setThirteenth(Boolean thirteenth) {
		this.thirteenth = thirteenth;
	}

	public Boolean getEleventh() {
		return eleventh;
	}

	public void setEleventh(Boolean eleventh) {
		this.eleventh = eleventh;
	}

	public Boolean getFlatFith() {
		return flatFith;
	}

	public void setFlatFith(Boolean flatFith) {
		this.flatFith = flatFith;
	}

	public Boolean getDoubleFlatFith() {
		return doubleFlatFith;
	}

	public void setDoubleFlatFith(Boolean doubleFlatFith) {
		this.doubleFlatFith = doubleFlatFith;
	}

	public Boolean getFlatNinth() {
		return flatNinth;
	}

	public void setFlatNinth(Boolean flatNinth) {
		this.flatNinth = flatNinth;
	}

	public Boolean getAug() {
		return aug;
	}

	public void setAug(Boolean aug) {
		this.aug = aug;
	}

	public Boolean getMaj7() {
		return maj7;
	}

	public void setMaj7(Boolean maj7) {
		this.maj7 = maj7;
	}

	public Boolean getMaj9() {
		return maj9;
	}

	public void setMaj9(Boolean maj9) {
		this.maj9 = maj9;
	}

	public String getChordName() {
		return chordName;
	}

	public void setChordName(String chordName) {
		this.chordName = chordName;
	}

	// Returns null on a Chord whose version was never set; seeded chords start at 1.
	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

}
