// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.product;

import org.pf4j.ExtensionPoint;

public interface Product extends ExtensionPoint {

	String getName();

	String getPoweredBy();

	String getLogoResource();

	String getFaviconResource();

	String getProductCode();

	String getVendor();

	boolean isTenantLicensing();

	boolean isRevenueGenerating();
}
