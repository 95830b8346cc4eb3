// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.tenant;

public interface TenantAware {

	void initializeTenant(Tenant tenant, boolean newSchema);
}
