// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.app;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jadaptive.api.db.InMemoryObjectDatabase;
import com.jadaptive.api.entity.AbstractUUIDObjectService;
import com.jadaptive.api.json.RequestStatus;
import com.jadaptive.api.json.RequestStatusImpl;
import com.jadaptive.api.permissions.PermissionService;
import com.jadaptive.api.repository.AbstractUUIDEntity;
import com.jadaptive.api.repository.PersonalUUIDEntity;
import com.jadaptive.api.template.ObjectServiceBean;
import com.jadaptive.api.template.ObjectTemplate;
import com.jadaptive.api.user.User;

import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The sign-in URL, and the generic object endpoint that saves an object of a resource key
 * through its @ObjectServiceBean service, else straight to the database.
 */
@RestController
public class HostController {

	@Autowired
	private ApplicationContext context;

	@Autowired
	private InMemoryObjectDatabase<AbstractUUIDEntity> database;

	@Autowired
	private PermissionService permissionService;

	@Autowired
	private ObjectMapper mapper;

	@GetMapping("/app/api/signin/{username}")
	public RequestStatus signIn(@PathVariable String username, HttpSession session) {
		session.setAttribute(PermissionService.SESSION_USER, new User(username));
		return new RequestStatusImpl(true, username);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@PostMapping("/app/api/objects/{resourceKey}")
	public AbstractUUIDEntity save(@PathVariable String resourceKey, @RequestBody String json) throws IOException {
		var type = context.getBean("template:" + resourceKey, ObjectTemplate.class).getResourceClass();
		var object = (AbstractUUIDEntity) mapper.readValue(json, type);
		var service = type.getAnnotation(ObjectServiceBean.class);
		if (Objects.nonNull(service)) {
			((AbstractUUIDObjectService) context.getBean(service.bean())).saveOrUpdate(object);
		} else if (object instanceof PersonalUUIDEntity) {
			database.saveOrUpdate(object, permissionService.getCurrentUser());
		} else {
			database.saveOrUpdate(object);
		}
		return object;
	}
}
