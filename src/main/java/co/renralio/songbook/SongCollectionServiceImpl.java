/*
 * Spring service backing collections: the personal-object base class does the work, and
 * getResourceClass tells it which entity class to handle.
 */
package co.renralio.songbook;

import com.jadaptive.api.entity.AbstractPersonalUUIDObjectServceImpl;

import org.springframework.stereotype.Service;

@Service
public class SongCollectionServiceImpl extends AbstractPersonalUUIDObjectServceImpl<SongCollection>
		implements SongCollectionService {

	@Override
	protected Class<SongCollection> getResourceClass() {
		return SongCollection.class;
	}

	
}
