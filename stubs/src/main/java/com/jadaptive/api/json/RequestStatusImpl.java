// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.json;

public class RequestStatusImpl implements RequestStatus {

	private final boolean success;
	private final String message;

	public RequestStatusImpl(boolean success) {
		this(success, null);
	}

	public RequestStatusImpl(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	@Override
	public boolean isSuccess() {
		return success;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
