// Stand-in for the host platform's AI plugin: a plain replacement written from the plugin's calls.
package com.jadaptive.plugins.ai;

import com.jadaptive.api.db.SystemOnlyObjectDatabase;
import com.jadaptive.api.entity.ObjectNotFoundException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AIContextService {

	@Autowired
	private SystemOnlyObjectDatabase<AIContext> contextDatabase;

	public void createIfNotExisting(AIContext context) {
		try {
			getObjectByUUID(context.getUuid());
		} catch (ObjectNotFoundException e) {
			contextDatabase.saveOrUpdate(context);
		}
	}

	public AIContext getObjectByUUID(String uuid) {
		return contextDatabase.get(uuid, AIContext.class);
	}
}
