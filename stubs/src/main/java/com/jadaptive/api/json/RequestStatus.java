// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.json;

public interface RequestStatus {

	boolean isSuccess();

	String getMessage();
}
