/*
 * Exercises LauncherProvider through the app's ContentResolver. A desktop shortcut row with _id 7
 * is inserted, one column is updated through its item uri, the row is read back by title, and then
 * it is deleted, with the count each call reports checked along the way.
 */
package com.zentelin.iphone.launcher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherProviderTest {

    @Test
    public void storesReadsUpdatesAndDeletesItemsThroughItsUris() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("_id", 7L);
        values.put("itemType", 0);
        values.put("container", -100);
        values.put("screen", 1);
        values.put("cellX", 2);
        values.put("cellY", 3);
        values.put("spanX", 1);
        values.put("spanY", 1);
        values.put("title", "Phone");
        values.put("intent", "#Intent;component=com.android.dialer/.DialtactsActivity;end");
        Uri inserted = cr.insert(LauncherProvider.CONTENT_URI_NO_NOTIFICATION, values);
        // The returned uri ends in the row id, so the given _id 7 is kept.
        assertEquals(7L, Long.parseLong(inserted.getLastPathSegment()));
        // New ids continue above the stored ones.
        assertTrue(LauncherAppState.getLauncherProvider().getNextNewItemId() > 7L);

        ContentValues move = new ContentValues();
        move.put("cellX", 0);
        // Only cellX is sent; reading back shows cellX 0 while cellY keeps 3, so the other columns
        // are untouched.
        assertEquals(1, cr.update(LauncherProvider.getContentUri(7L, true), move, null, null));
        Cursor c = cr.query(LauncherProvider.CONTENT_URI, null, "title=?", new String[] {"Phone"}, null);
        assertTrue(c.moveToFirst());
        assertEquals(0, c.getInt(c.getColumnIndexOrThrow("cellX")));
        assertEquals(3, c.getInt(c.getColumnIndexOrThrow("cellY")));
        c.close();

        // One row is deleted; it was the only row, so the table is then empty.
        assertEquals(1, cr.delete(LauncherProvider.getContentUri(7L, false), null, null));
        c = cr.query(LauncherProvider.CONTENT_URI, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
    }
}
