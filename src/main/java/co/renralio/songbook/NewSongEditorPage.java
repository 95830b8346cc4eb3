/*
 * Editor page for a new song at chordpro-wysiwyg: it reuses the shared editor document and only
 * sets the body's data-uuid.
 */
package co.renralio.songbook;

import com.jadaptive.api.permissions.PermissionService;
import com.jadaptive.api.ui.PageDependencies;
import com.jadaptive.api.ui.PageProcessors;
import com.jadaptive.api.ui.RequestPage;

import java.util.UUID;

import org.jsoup.nodes.Element;
import org.pf4j.Extension;
import org.springframework.beans.factory.annotation.Autowired;

@Extension
@RequestPage(path = { "chordpro-wysiwyg" })
@PageDependencies(extensions = { "jquery", "jquery-ui", "svguitar", "fontawesome" })
@PageProcessors(extensions = { "i18n" })
public class NewSongEditorPage extends AbstractSongEditorPage {

	@Autowired
	private PermissionService permissionService;

	@Override
	public String getUri() {
		return "chordpro-wysiwyg";
	}

	@Override
	protected void configureBody(Element body) {
		// Without a user context the placeholder "NEW" is used; a signed-in user gets a fresh
		// random UUID, which matches no stored song until one is saved under it.
		if(!permissionService.hasUserContext()) {
			body.attr("data-uuid", "NEW");
		} else {
			body.attr("data-uuid", UUID.randomUUID().toString());
		}
	}

}
