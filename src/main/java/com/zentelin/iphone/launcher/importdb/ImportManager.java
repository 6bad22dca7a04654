/*
 * Reads a source launcher's favorites and screens cursors into lists of FavoritesData and
 * WorkspaceScreensData, fixing item types, hotseat positions and ADW dock rows on the way.
 * moveData then clears this launcher's tables and inserts the rows. Calls must follow doImport's
 * order: setupFavoritesData first, then setupWorkspaceScreensData or its favorites-based fallback,
 * which needs the favorites list, then moveData. Desktop screens are shifted by one on write, both
 * in items and in screen ids, so items still land on their screens. Each instance holds the lists
 * for one import.
 */
package com.zentelin.iphone.launcher.importdb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.zentelin.iphone.launcher.ItemInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Copies another launcher's favorites and workspace screens into this launcher's provider.
 */
public final class ImportManager {

	/**
	 * The notify=true forms are used for the table-wide deletes and the notify=false forms for
	 * each row insert.
	 */
	public static final Uri URI_KK_WORKSPACESCREENS_NOTIFY = Uri
			.parse("content://com.zentelin.iphone.launcher.settings/workspaceScreens?notify=true");
	public static final Uri URI_KK_WORKSPACESCREENS_UNNOTIFY = Uri
			.parse("content://com.zentelin.iphone.launcher.settings/workspaceScreens?notify=false");

	public static final Uri URI_KK_FAVORITES_NOTIFY = Uri
			.parse("content://com.zentelin.iphone.launcher.settings/favorites?notify=true");
	public static final Uri URI_KK_FAVORITES_UNNOTIFY = Uri
			.parse("content://com.zentelin.iphone.launcher.settings/favorites?notify=false");

	/**
	 * Column names shared by both launchers: setupFavoritesData reads the source under these names
	 * and moveData writes the destination under the same ones.
	 */
	private String ID = "_id";
	private String ITEMTYPE = "itemType";
	private String CONTAINER = "container";
	private String SCREEN = "screen";
	private String CELLX = "cellX";
	private String CELLY = "cellY";
	private String SPANX = "spanX";
	private String SPANY = "spanY";
	private String TITLE = "title";
	private String INTENT = "intent";
	private String ICONTYPE = "iconType";
	private String ICONPACKAGE = "iconPackage";
	private String ICONRESOURCE = "iconResource";
	private String ICON = "icon";
    /**
     * The only optional column: it is looked up with getColumnIndex, so a source without it still
     * imports.
     */
    private String HOTSEATRANK = "hotseatRank";
    
	/**
	 * Filled by the setup methods and consumed by moveData; the screens list may be derived from
	 * the favorites list.
	 */
	private List mFavoritesDataList = new ArrayList<FavoritesData>();
	private List mWorkspaceScreensDataList = new ArrayList<WorkspaceScreensData>();

    /**
     * Returns ITEM_TYPE_APPLICATION when the intent URI names a component that resolves to at
     * least one activity on this device, otherwise the type unchanged. A string that fails to
     * parse ends in the catch and keeps its type.
     */
    private static int recheckItemType(Context context, int type, String intentString) {
        try {
            Intent intent = Intent.parseUri(intentString, 0);
            if (intent.getComponent() == null){
                return type;
            }

            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, 0);

            // An empty result means the component is not installed here, so the item keeps the
            // source's type.
            if (resInfoList.size() <= 0)
                return type;
            // Resolvable component: treat as an application item
            return ItemInfo.ITEM_TYPE_APPLICATION;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

	/**
	 * Replaces both tables when favorites were read and returns true; an empty import leaves the
	 * current layout untouched and returns false.
	 */
	public final boolean moveData(final Context context, final ContentResolver cr) {
        // An empty list covers both a source with no rows and a read that failed before any row,
        // so nothing is deleted in either case.
        if (mFavoritesDataList.isEmpty()) {
            return false;
        }
        if(mFavoritesDataList.size() > 0){
            // Delete kk favorites
            cr.delete(URI_KK_FAVORITES_NOTIFY, null, null);
            
            // Add kk favorites
            for (Iterator iterator = mFavoritesDataList.iterator(); iterator
                    .hasNext();) {
                FavoritesData favoritesData = (FavoritesData) iterator.next();
                
                ContentValues cv = new ContentValues();
                
                // The source _id is written unchanged, so ids in this table become the source's
                // ids.
                cv.put(ID, favoritesData.mId);
                cv.put(ITEMTYPE, favoritesData.mItemType);
                cv.put(CONTAINER, favoritesData.mContainer);
                // Desktop items (container -100) move one screen up, e.g. source screen 0 becomes
                // 1; the screen ids written below are shifted the same way.
                if(favoritesData.mContainer == ItemInfo.CONTAINER_DESKTOP){
                    favoritesData.mScreen += 1;
                }
                cv.put(SCREEN, favoritesData.mScreen);
                cv.put(CELLX, favoritesData.mCellX);
                cv.put(CELLY, favoritesData.mCellY);
                cv.put(SPANX, favoritesData.mSpanX);
                cv.put(SPANY, favoritesData.mSpanY);
                
                // Null text columns are left out of the values instead of being put as null.
                if(favoritesData.mTitle != null){
                    cv.put(TITLE, favoritesData.mTitle);
                }
                if(favoritesData.mIntent != null){
                    cv.put(INTENT, favoritesData.mIntent);
                }
                cv.put(ICONTYPE, favoritesData.mIconType);
                if(favoritesData.mIconPackage != null){
                    cv.put(ICONPACKAGE, favoritesData.mIconPackage);
                }
                if(favoritesData.mIconResource != null){
                    cv.put(ICONRESOURCE, favoritesData.mIconResource);
                }
                // The icon blob is put even when it is null.
                cv.put(ICON, favoritesData.mIcon);
                
                // The per-row insert uses the notify=false URI; only the delete above used
                // notify=true.
                cr.insert(URI_KK_FAVORITES_UNNOTIFY, cv);
            }
            
            // commit() writes the flag before the method goes on, and only after the favorites
            // have been written.
            SharedPreferences.Editor editor = context.getSharedPreferences("com.zentelin.iphone.launcher.prefs", Context.MODE_PRIVATE).edit();
        	editor.putBoolean("LOAD_FIRST_PAGE_AFTER_IMPORT", true);
        	editor.commit();
        }
        
        // Skipped when the screens list is empty, for example after a null screens cursor, so the
        // old screens table stays.
        if(mWorkspaceScreensDataList.size() > 0){
            // Delete kk workspace screen data
            cr.delete(URI_KK_WORKSPACESCREENS_NOTIFY, null, null);
            
            // Add kk workspace screen data
            for (Iterator iterator = mWorkspaceScreensDataList.iterator(); iterator
                    .hasNext();) {
                WorkspaceScreensData workspaceScreensData = (WorkspaceScreensData) iterator
                        .next();
                
                ContentValues cv = new ContentValues();
                
                // The id gets the same plus one as desktop items: a source row with _id 2 and rank
                // 0 is written as _id 3 with rank 0, matching items moved from screen 2 to 3.
                cv.put("_id", workspaceScreensData.mScreenId + 1);
                cv.put("screenRank", workspaceScreensData.mRank);
                cr.insert(URI_KK_WORKSPACESCREENS_UNNOTIFY, cv);
            }
        }
        // Returns true whenever favorites existed; the results of delete and insert are not
        // checked.
        return true;
	}

	/**
	 * Reads all rows into mFavoritesDataList and always closes the cursor. A missing required
	 * column reads no rows, which makes doImport return false; a later row error stops the read and
	 * keeps the rows already read.
	 */
	public final void setupFavoritesData(Context context, Cursor c, ImportDesktopDb importDesktopDb) {
		if (c != null) {
			try {
				// All required indexes are resolved before the list is cleared, so a missing
				// column throws into the empty catch with the list untouched.
				final int idIndex = c.getColumnIndexOrThrow(ID);
				final int intentIndex = c.getColumnIndexOrThrow(INTENT);
				final int titleIndex = c.getColumnIndexOrThrow(TITLE);
				final int iconTypeIndex = c.getColumnIndexOrThrow(ICONTYPE);
				final int iconIndex = c.getColumnIndexOrThrow(ICON);
				final int iconPackageIndex = c.getColumnIndexOrThrow(ICONPACKAGE);
				final int iconResourceIndex = c.getColumnIndexOrThrow(ICONRESOURCE);
				final int containerIndex = c.getColumnIndexOrThrow(CONTAINER);
				final int itemTypeIndex = c.getColumnIndexOrThrow(ITEMTYPE);
				final int screenIndex = c.getColumnIndexOrThrow(SCREEN); 
				final int cellXIndex = c.getColumnIndexOrThrow(CELLX);
				final int cellYIndex = c.getColumnIndexOrThrow(CELLY);
				final int spanXIndex = c.getColumnIndexOrThrow(SPANX);
				final int spanYIndex = c.getColumnIndexOrThrow(SPANY);
                // getColumnIndex returns -1 when the column is absent, and that value is checked
                // before use below.
                final int hotseatIndex = c.getColumnIndex(HOTSEATRANK);
			
				// Clear the list
				mFavoritesDataList.clear();
				while (c.moveToNext()) {
					FavoritesData favoritesData = new FavoritesData(this);
					favoritesData.mCellX = c.getInt(cellXIndex);
					favoritesData.mCellY = c.getInt(cellYIndex);
					favoritesData.mContainer = c.getInt(containerIndex);
					favoritesData.mIcon = c.getBlob(iconIndex);
					favoritesData.mIconPackage = c
							.getString(iconPackageIndex);
					favoritesData.mIconResource = c
							.getString(iconResourceIndex);
					favoritesData.mIconType = c.getInt(iconTypeIndex);
					favoritesData.mId = c.getLong(idIndex);
					favoritesData.mIntent = c.getString(intentIndex);
					favoritesData.mItemType = c.getInt(itemTypeIndex);
					// Must come after mIntent is read; it may turn any item type into
					// ITEM_TYPE_APPLICATION.
					favoritesData.mItemType = recheckItemType(context, favoritesData.mItemType, favoritesData.mIntent);
					favoritesData.mSpanX = c.getInt(spanXIndex);
					favoritesData.mSpanY = c.getInt(spanYIndex);
					favoritesData.mTitle = c.getString(titleIndex);

                    // Hotseat items take their position from hotseatRank when the source has it,
                    // and from screen otherwise.
                    if (hotseatIndex != -1 && favoritesData.mContainer == ItemInfo.CONTAINER_HOTSEAT) {
                        favoritesData.mScreen = c.getInt(hotseatIndex);
                    } else {
                        favoritesData.mScreen = c.getInt(screenIndex); 
                    }
                    
                    // adw launcher: dock items are moved into the hotseat
                    if(importDesktopDb instanceof AdwDesktopDb
                            && favoritesData.mContainer == -200){
                        favoritesData.mContainer = ItemInfo.CONTAINER_HOTSEAT;
                        
                        if(favoritesData.mCellY == -1){
                            favoritesData.mCellY = 0;
                        }
                        // cellX moves one right and 5 wraps to 0, e.g. 0 becomes 1 and 4 becomes
                        // 0; a source cellX of 1 becomes 2 and is then dropped by the middle-cell
                        // check below.
                        favoritesData.mCellX += 1;
                        if(favoritesData.mCellX == 5){
                            favoritesData.mCellX = 0;
                        }
                        
                        // With no screen, the shifted cellX becomes the hotseat position, e.g.
                        // source cellX 3 is now 4, so screen becomes 4.
                        if(favoritesData.mScreen == -1 && favoritesData.mCellX != -1){
                            favoritesData.mScreen = favoritesData.mCellX;
                        }
                    }
                    
                    // Skip hotseat items in the middle cell
                    if (favoritesData.mContainer == ItemInfo.CONTAINER_HOTSEAT 
                            && favoritesData.mCellX == 2) {
				        // Applies to every source launcher, not just ADW: a hotseat row at cellX 2
				        // is left out of the import entirely.
				        continue;
				    }
                    
                    mFavoritesDataList.add(favoritesData);
				}
			} catch (Exception e) {
			} finally {
				// The cursor is closed here on every path, including after a swallowed exception.
				c.close();
			}
		}
		return;
	}

	/**
	 * Replaces the screen list with rows from the cursor and always closes it. On a missing column
	 * or a row error the screens are taken from the favorites instead.
	 */
	public final void setupWorkspaceScreensData(Cursor c) {
		// A null cursor, which cr.query returns for a missing provider, leaves the list as it was
		// and does not fall back to the favorites.
		if (c != null) {
			try {
				// Clear the list
				mWorkspaceScreensDataList.clear();
				
				final int idIndex = c.getColumnIndexOrThrow("_id");
				final int screenRankIndex = c.getColumnIndexOrThrow("screenRank");
				
				while (c.moveToNext()) {
					WorkspaceScreensData workspaceScreensData = new WorkspaceScreensData(this);
					workspaceScreensData.mScreenId = c.getLong(idIndex);
					workspaceScreensData.mRank = c.getInt(screenRankIndex);
					
					mWorkspaceScreensDataList.add(workspaceScreensData);
				}
			} catch (Exception e) {
				// With favorites present the fallback clears and replaces any rows already read;
				// with no favorites the partial rows remain.
				setupWorkspaceScreensDataByFavorites();
			} finally {
				c.close();
			}
		}
		return;
	}

    /**
     * Builds one screen for each distinct desktop screen in order of first appearance, with rank
     * equal to that order, e.g. screens 3, 1, 3 become ids 3 and 1 with ranks 0 and 1. This uses
     * screens from before moveData adds one to items and screen ids alike.
     */
    public final void setupWorkspaceScreensDataByFavorites() {
        // With no favorites the screens list is left as it was.
        if(mFavoritesDataList.size() > 0){
            ArrayList kScreens = new ArrayList();
            mWorkspaceScreensDataList.clear();
            
            for (Iterator iterator = mFavoritesDataList.iterator(); iterator.hasNext();) {
                FavoritesData favoritesData = (FavoritesData) iterator.next();
                if(favoritesData.mContainer == ItemInfo.CONTAINER_DESKTOP
                        && !kScreens.contains(favoritesData.mScreen)){
                    kScreens.add(favoritesData.mScreen);
                }
            }
            
            final int N = kScreens.size();
            for (int i = 0; i < N; i ++) {
                // The unboxed Integer widens to long for the screen id.
                long screenId = (Integer)kScreens.get(i);
                
                WorkspaceScreensData workspaceScreensData = new WorkspaceScreensData(this);
                workspaceScreensData.mScreenId = screenId;
                workspaceScreensData.mRank = i;
                
                mWorkspaceScreensDataList.add(workspaceScreensData);
            }
        }
    }
    
}
