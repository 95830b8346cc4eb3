package co.renralio.songbook;

import com.jadaptive.api.entity.AbstractUUIDObjectService;

public interface SongService extends AbstractUUIDObjectService<Song> {

}
