// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.ui;

public abstract class AbstractPageExtension implements PageExtension {

	@Override
	public String getHtmlResource() {
		return null;
	}

	@Override
	public String getCssResource() {
		return null;
	}

	@Override
	public String getJsResource() {
		return null;
	}
}
