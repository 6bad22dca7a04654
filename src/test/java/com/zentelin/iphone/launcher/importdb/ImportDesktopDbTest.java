package com.zentelin.iphone.launcher.importdb;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.zentelin.iphone.launcher.LauncherProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImportDesktopDbTest {

    private static final String MAIN = "#Intent;action=android.intent.action.MAIN;end";

    /** The other launcher's provider: favorites only, no workspaceScreens table. */
    public static class NovaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (!uri.getPath().startsWith("/favorites")) {
                throw new IllegalArgumentException("no table " + uri);
            }
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "intent", "title", "iconType", "icon",
                    "iconPackage", "iconResource", "container", "itemType", "screen", "cellX", "cellY",
                    "spanX", "spanY"});
            c.addRow(new Object[] {1L, MAIN, "Mail", 0, null, null, null, -100, 1, 0, 1, 2, 1, 1});
            c.addRow(new Object[] {2L, MAIN, "Phone", 0, null, null, null, -101, 1, 0, 0, 0, 1, 1});
            c.addRow(new Object[] {3L, MAIN, "Middle", 0, null, null, null, -101, 1, 2, 2, 0, 1, 1});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void importCopiesTheOtherLaunchersItemsButTheMiddleDockCell() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(NovaProvider.class, "com.teslacoilsw.launcher.settings");
        Robolectric.setupContentProvider(LauncherProvider.class, LauncherProvider.AUTHORITY);

        assertTrue(new NovaDesktopDb().doImport(context, new NovaDesktopDb()));

        Cursor c = context.getContentResolver().query(ImportManager.URI_KK_FAVORITES_UNNOTIFY,
                null, null, null, "_id");
        List<String> titles = new ArrayList<String>();
        while (c.moveToNext()) {
            titles.add(c.getString(c.getColumnIndexOrThrow("title")));
        }
        c.close();
        assertEquals("[Mail, Phone]", titles.toString());
    }
}
