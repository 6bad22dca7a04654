/*
 * Supplies the provider authority, package name and list label that ImportDesktopDb uses to query
 * this source launcher and show it for import.
 */
package com.zentelin.iphone.launcher.importdb;

public final class SecDesktopDb extends ImportDesktopDb {

	private final String AUTHORITY = "com.sec.android.app.launcher.settings";
	private final String PACKAGE_NAME = "com.sec.android.app.launcher";
	private final String APP_NAME = "Sec Launcher";
	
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
