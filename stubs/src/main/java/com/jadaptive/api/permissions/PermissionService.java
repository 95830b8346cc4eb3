// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.permissions;

import com.jadaptive.api.servlet.Request;
import com.jadaptive.api.user.User;

import java.io.IOException;
import java.util.Objects;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ResponseStatusException;

/**
 * The sign-in stand-in: the user is the name stored in the HTTP session by the sign-in URL, or
 * the system while a task runs through asSystem. Anonymous otherwise.
 */
@Component
public class PermissionService {

	public static final String SESSION_USER = "user";

	private final ThreadLocal<User> system = new ThreadLocal<>();

	public interface SystemTask {
		void run() throws IOException;
	}

	public boolean hasUserContext() {
		return Objects.nonNull(currentUser());
	}

	public User getCurrentUser() {
		var user = currentUser();
		if (Objects.isNull(user)) {
			throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Sign in first");
		}
		return user;
	}

	public void asSystem(SystemTask task) throws IOException {
		var previous = system.get();
		system.set(User.SYSTEM);
		try {
			task.run();
		} finally {
			system.set(previous);
		}
	}

	private User currentUser() {
		if (Objects.nonNull(system.get())) {
			return system.get();
		}
		var request = Request.get();
		var session = Objects.isNull(request) ? null : request.getSession(false);
		return Objects.isNull(session) ? null : (User) session.getAttribute(SESSION_USER);
	}
}
