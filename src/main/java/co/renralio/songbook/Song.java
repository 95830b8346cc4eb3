package co.renralio.songbook;

import com.jadaptive.api.entity.ObjectScope;
import com.jadaptive.api.events.GenerateEventTemplates;
import com.jadaptive.api.repository.NamedDocument;
import com.jadaptive.api.repository.PersonalUUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.ObjectServiceBean;
import com.jadaptive.api.template.ObjectViewDefinition;
import com.jadaptive.api.template.ObjectViews;
import com.jadaptive.api.template.TableAction;
import com.jadaptive.api.template.TableView;
import com.jadaptive.api.template.ValidationType;
import com.jadaptive.api.template.Validator;
import com.jadaptive.api.template.Validators;
import com.jadaptive.api.ui.menu.PageMenu;
import com.jadaptive.api.ui.menu.PageMenus;

@ObjectDefinition(resourceKey = Song.RESOURCE_KEY, scope = ObjectScope.PERSONAL)
@TableView(defaultColumns = { "name", "collection", "artist" })
@ObjectServiceBean(bean = SongService.class)
@PageMenus(
		{
			@PageMenu(bundle = "songs", i18n = "songs.names", icon = "fa-music", path = "/app/ui/search/songs", parent = "1ae34d5c-c6cd-4f53-be7a-3c23898390f7", weight = 100),
			@PageMenu(bundle = "songs", i18n = "home.name", icon = "fa-home", path = "/app/ui/", parent = "1ae34d5c-c6cd-4f53-be7a-3c23898390f7", weight = 0)
		}
)
@TableAction(bundle = "songs", resourceKey = "editor", icon = "fa-music", target = TableAction.Target.ROW, url = "/app/ui/wysiwyg-editor/{uuid}")
@GenerateEventTemplates
@ObjectViews({ @ObjectViewDefinition(value = "ai", weight = 9999), @ObjectViewDefinition(value = "details", weight = 0), @ObjectViewDefinition(value = "chordpro", weight = 8888) })
public class Song extends PersonalUUIDEntity implements NamedDocument {

	private static final long serialVersionUID = -4870012268977489103L;

	public static final String RESOURCE_KEY = "songs";
	
	// Display name of the record; saveSong sets "Untitled" or "Untitled(n)" for new songs and
	// replaces it with the ChordPro title when one is present.
	@ObjectField(type = FieldType.TEXT, nameField = true)
	private String name;
	
	// Declared as an object reference to the SongCollection resource key and shown in the details
	// view.
	@ObjectField(type = FieldType.OBJECT_REFERENCE, references = SongCollection.RESOURCE_KEY, view = "details")
	private SongCollection collection;
	
	// The image is held by the validators to 2048 for both height and width and is given the p-3
	// class.
	@ObjectField(type = FieldType.IMAGE, view = "details")
	@Validators({ 
		@Validator(type = ValidationType.CLASSES, value = "p-3"),
		@Validator(type = ValidationType.IMAGE_HEIGHT, value = "2048"),
		@Validator(type = ValidationType.IMAGE_WIDTH, value = "2048"),
	})
	private String coverArt;
	
	@ObjectField(type = FieldType.TEXT, hidden = true)
	private String coverArtThumbnail;

	// Raw ChordPro source; the editor, print and player pages parse or display it, and the
	// download endpoint serves it as UTF-8 text.
	@ObjectField(type = FieldType.TEXT_AREA, view = "chordpro")
	private String chordProText;
	
	@ObjectField(type = FieldType.TEXT, view = "details")
	private String copyright;
	
	@ObjectField(type = FieldType.TEXT, view = "details")
	private String artist;
	
	// Hidden text area, not placed in any view.
	@ObjectField(type = FieldType.TEXT_AREA, hidden = true)
	private String chatHistory;

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public SongCollection getCollection() {
		return collection;
	}

	public void setCollection(SongCollection collection) {
		this.collection = collection;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public String getCoverArt() {
		return coverArt;
	}

	public void setCoverArt(String coverArt) {
		this.coverArt = coverArt;
	}

	public String getCoverArtThumbnail() {
		return coverArtThumbnail;
	}

	public void setCoverArtThumbnail(String coverArtThumbnail) {
		this.coverArtThumbnail = coverArtThumbnail;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getChordProText() {
		return chordProText;
	}

	public void setChordProText(String chordProText) {
		this.chordProText = chordProText;
	}

	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
	
	public String getChatHistory() {
		return chatHistory;
	}
	
	public void setChatHistory(String chatHistory) {
		this.chatHistory = chatHistory;
	}

}
