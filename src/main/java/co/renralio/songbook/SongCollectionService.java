/*
 * Service type for collections, named as the object service bean on SongCollection.
 */
package co.renralio.songbook;

import com.jadaptive.api.entity.AbstractUUIDObjectService;

public interface SongCollectionService extends AbstractUUIDObjectService<SongCollection> {

}
