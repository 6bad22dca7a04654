/*
 * Supplies the ADW launcher's provider authority, package name and list label to ImportDesktopDb;
 * ImportManager also checks for this class to remap dock rows.
 */
package com.zentelin.iphone.launcher.importdb;

public final class AdwDesktopDb extends ImportDesktopDb {

	private final String AUTHORITY = "org.adw.launcher.settings";
	private final String PACKAGE_NAME = "org.adw.launcher";
	private final String APP_NAME = "AWD Launcher";
	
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
