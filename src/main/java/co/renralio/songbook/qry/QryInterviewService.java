/*
 * Generic UUID-keyed object service for QryInterview templates; it declares no extra methods.
 */
package co.renralio.songbook.qry;

import com.jadaptive.api.entity.AbstractUUIDObjectService;

public interface QryInterviewService  extends AbstractUUIDObjectService<QryInterview> {

}
