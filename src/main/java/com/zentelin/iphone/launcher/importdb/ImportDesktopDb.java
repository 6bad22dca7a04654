package com.zentelin.iphone.launcher.importdb;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.ilauncher.ios11.iphone.theme.R;

/**
 * One launcher whose home-screen data can be imported: subclasses supply the provider authority,
 * the package used for the icon and the label shown in the list.
 */
public abstract class ImportDesktopDb {

	public abstract String getAuthority();
	
	public abstract String getPackageName();
	
	public abstract String getAppName();
	
	/**
	 * Falls back to a bundled resource when the package is absent or has no icon, so the list row
	 * always gets a drawable.
	 */
	public final Drawable getAppIcon(final Context context){
		
		final PackageManager pm = context.getPackageManager();
		Drawable drawable = null;
		try {
			drawable = pm.getApplicationIcon(getPackageName());
		} catch (Exception e) {
			
		}
		
		if(drawable != null){
			return drawable;
		}
		
		return context.getResources().getDrawable(R.drawable.import_default_icon);
	}
	
	/**
	 * Returns false when the favorites read fails or finds nothing to import; a failed screens read
	 * is recovered from the favorites.
	 */
	public final boolean doImport(final Context context, final ImportDesktopDb importDesktopDb){
	    // Load favorites and workspace screens data
	    final ContentResolver cr = context.getContentResolver();
	    final ImportManager importManager = new ImportManager();
	    // Read favorite items
        try {
            // The query runs on the other launcher's provider: a failure such as denied access
            // lands in the catch below, a missing provider answers null.
            final Uri uri = Uri.parse("content://" + getAuthority() + "/favorites?notify=true");
            Cursor cursor = cr.query(uri, null, null, null, null);
            if (cursor == null) {
                return false;
            }
            importManager.setupFavoritesData(context, cursor, importDesktopDb);
        } catch (Exception e) {
            return false;
        }
        
        // Read workspace screens, falling back to the screens used by the favorites
        try {
            final Uri uri = Uri.parse("content://" + getAuthority() + "/workspaceScreens?notify=true");
            Cursor cursor = cr.query(uri, null, null, null, null);
            importManager.setupWorkspaceScreensData(cursor);
        } catch (Exception e) {
            // Derives screens from the favorites just read, so favorites must be loaded first.
            importManager.setupWorkspaceScreensDataByFavorites();
        }
        
        // Move data to kk launcher content provider
        return importManager.moveData(context, cr);
	}
}
