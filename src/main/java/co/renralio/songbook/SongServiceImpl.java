/*
 * Spring service for songs, whose only code tells the inherited per-owner object handling that it
 * works on Song.class.
 */
package co.renralio.songbook;

import com.jadaptive.api.entity.AbstractPersonalUUIDObjectServceImpl;

import org.springframework.stereotype.Service;

@Service
public class SongServiceImpl extends AbstractPersonalUUIDObjectServceImpl<Song>
		implements SongService {

	@Override
	protected Class<Song> getResourceClass() {
		return Song.class;
	}

}
