/*
 * Per-user folder for grouping songs, which Song refers to through the songsCollection resource
 * key. It holds a name, used as the default column and display name, and an optional cover image,
 * and it has its own menu entry and service bean.
 */
package co.renralio.songbook;

import com.jadaptive.api.entity.ObjectScope;
import com.jadaptive.api.events.GenerateEventTemplates;
import com.jadaptive.api.repository.NamedDocument;
import com.jadaptive.api.repository.PersonalUUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.ObjectServiceBean;
import com.jadaptive.api.template.TableView;
import com.jadaptive.api.template.ValidationType;
import com.jadaptive.api.template.Validator;
import com.jadaptive.api.template.Validators;
import com.jadaptive.api.ui.menu.PageMenu;

@ObjectDefinition(resourceKey = SongCollection.RESOURCE_KEY, scope = ObjectScope.PERSONAL, defaultColumn = "name")
@TableView(defaultColumns = { "name" })
@ObjectServiceBean(bean = SongCollectionService.class)
@PageMenu(bundle = "songsCollection", i18n = "songsCollection.names", icon = "fa-folder-music", path = "/app/ui/search/songsCollection", parent = "1ae34d5c-c6cd-4f53-be7a-3c23898390f7", weight = 200)
@GenerateEventTemplates
public class SongCollection extends PersonalUUIDEntity implements NamedDocument {

	private static final long serialVersionUID = -8523655145664423769L;

	// Song's collection field refers to this constant, so that reference follows any change to it;
	// the menu path /app/ui/search/songsCollection spells the key out literally.
	public static final String RESOURCE_KEY = "songsCollection";

	@ObjectField(type = FieldType.TEXT, nameField = true)
	private String name;
	
	// Same limits as Song's cover art: 2048 for height and width, and the p-3 class.
	@ObjectField(type = FieldType.IMAGE)
	@Validators({ 
		@Validator(type = ValidationType.CLASSES, value = "p-3"),
		@Validator(type = ValidationType.IMAGE_HEIGHT, value = "2048"),
		@Validator(type = ValidationType.IMAGE_WIDTH, value = "2048"),
	})
	private String coverArt;
	
	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public String getCoverArt() {
		return coverArt;
	}

	public void setCoverArt(String coverArt) {
		this.coverArt = coverArt;
	}

	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
}
