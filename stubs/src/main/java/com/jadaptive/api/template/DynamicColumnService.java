// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.template;

import com.jadaptive.api.entity.AbstractObject;

import org.jsoup.nodes.Element;

public interface DynamicColumnService {

	Element renderColumn(String column, AbstractObject obj, ObjectTemplate rowTemplate);
}
