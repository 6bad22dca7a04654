/*
 * Supplies the provider authority, package name and list label through which ImportDesktopDb
 * queries this source launcher and the import list shows it.
 */
package com.zentelin.iphone.launcher.importdb;

public final class ApexDesktopDb extends ImportDesktopDb {

	private final String AUTHORITY = "com.anddoes.launcher.settings";
	private final String PACKAGE_NAME = "com.anddoes.launcher";
	private final String APP_NAME = "Apex Launcher";
	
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
