/*
 * Product registration for the songbook: it supplies the display name, vendor, product code and
 * image paths, and reports tenant licensing as on and revenue generation as off.
 */
package co.renralio.songbook;

import com.jadaptive.api.product.Product;
import com.jadaptive.api.product.ProductLogoSource;

import org.pf4j.Extension;

@Extension
public class RenralioProduct implements Product, ProductLogoSource {

	@Override
	public String getName() {
		return "Renralio Songbook";
	}

	@Override
	public String getPoweredBy() {
		return "Powered by Renralio";
	}

	@Override
	public String getLogoResource() {
		return "/app/content/images/Songbook-Logo-Small.png";
	}

	@Override
	public String getFaviconResource() {
		return "/app/content/images/renralio-favicon.png";
	}

	@Override
	public String getProductCode() {
		return "SONGBOOK";
	}

	@Override
	public String getProductLogo() {
		// Delegates so the product logo and the logo resource always return the same path.
		return getLogoResource();
	}

	@Override
	public String getVendor() {
		return "Renralio Software";
	}

	@Override
	public boolean isTenantLicensing() {
		return true;
	}

	@Override
	public boolean isRevenueGenerating() {
		return false;
	}

}
