// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.permissions;

import com.jadaptive.api.user.User;

import org.pf4j.ExtensionPoint;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AuthenticatedController implements ExtensionPoint {

	@Autowired
	private PermissionService permissionService;

	protected User getCurrentUser() {
		return permissionService.getCurrentUser();
	}
}
