/*
 * Supplies the provider authority, package name and list label that ImportDesktopDb uses to read
 * the native launcher's favorites and screens.
 */
package com.zentelin.iphone.launcher.importdb;

public final class NativeDesktopDb extends ImportDesktopDb {

	private final String AUTHORITY = "com.android.launcher2.settings";
	private final String PACKAGE_NAME = "com.android.launcher";
	private final String APP_NAME = "Native Launcher";
	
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
