/*
 * Spring service that implements QryInterviewService through the personal-object base class, which
 * is given the handled type by getResourceClass.
 */
package co.renralio.songbook.qry;

import com.google.genai.Client;
import com.jadaptive.api.entity.AbstractPersonalUUIDObjectServceImpl;

import org.springframework.stereotype.Service;

@Service
public class QryInterviewServiceImpl extends AbstractPersonalUUIDObjectServceImpl<QryInterview> implements QryInterviewService {

	Client client = new Client();
	
	@Override
	protected Class<QryInterview> getResourceClass() {
		return QryInterview.class;
	}
}
