/*
 * Supplies the provider authority, package name and list label that ImportDesktopDb uses to query
 * Nova Launcher and show it in the import list.
 */
package com.zentelin.iphone.launcher.importdb;

public final class NovaDesktopDb extends ImportDesktopDb {

	private final String AUTHORITY = "com.teslacoilsw.launcher.settings";
	private final String PACKAGE_NAME = "com.teslacoilsw.launcher";
	private final String APP_NAME = "Nova Launcher";
	
	@Override
	public String getAuthority() {
		return AUTHORITY;
	}

	@Override
	public String getPackageName() {
		return PACKAGE_NAME;
	}

	@Override
	public String getAppName() {
		return APP_NAME;
	}

}
