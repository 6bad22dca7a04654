/*
 * Runs LauncherModel's loader over the apps DeviceApps installs, with a Bound callbacks object
 * that keeps what each bind call passed. Tests seed the provider's table, start the model and
 * drain the loopers. They then check what was bound, what the provider stores, and how a removed
 * package is taken out of the apps, the desktop and the database. Rows are inserted before
 * startModel, so the load sees them.
 */
package com.zentelin.iphone.launcher;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherModelTest {
    private Application app;
    private final Bound bound = new Bound();
    private List<ComponentName> deviceApps;

    /**
     * Each bind replaces its field with the latest argument, so a field holds only the last call's
     * list and stays null if that call never came; bindAppsAdded is ignored.
     */
    static class Bound implements LauncherModel.Callbacks {
        ArrayList<AppInfo> apps;
        ArrayList<ItemInfo> items;
        HashMap<Long, FolderInfo> folders;
        ArrayList<ItemInfo> removed;

        public void bindAllApplications(ArrayList<AppInfo> apps) {
            this.apps = apps;
        }

        public void bindItems(ArrayList<ItemInfo> items) {
            this.items = items;
        }

        public void bindFolders(HashMap<Long, FolderInfo> folders) {
            this.folders = folders;
        }

        public void bindItemsRemoved(ArrayList<ItemInfo> removed) {
            this.removed = removed;
        }

        public void bindAppsAdded(ArrayList<AppInfo> added) {
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        deviceApps = DeviceApps.install(app);
    }

    private LauncherModel startModel() {
        // LauncherApplication's start made the app state and its model.
        LauncherModel model = LauncherAppState.getInstance().getModel();
        // The callbacks are set before the loader starts, so the binds of this load reach Bound.
        model.initialize(bound);
        model.startLoader();
        settle();
        return model;
    }

    private static void settle() {
        // Main, then worker, then main again: work posted to the worker runs, and anything it
        // posts back to the main looper runs too.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(LauncherModel.getWorkerLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean hasApp(ArrayList<AppInfo> apps, ComponentName cn) {
        for (AppInfo app : apps) {
            if (cn.equals(app.componentName)) {
                return true;
            }
        }
        return false;
    }

    private static ItemInfo find(ArrayList<ItemInfo> items, String title) {
        for (ItemInfo item : items) {
            // Compares String.valueOf(title), so an item without a title matches only "null";
            // returns null if no item matches.
            if (title.equals(String.valueOf(item.title))) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void loadsTheDeviceAppsAndTheSavedItems() {
        ContentValues folder = new ContentValues();
        folder.put("_id", 20L);
        folder.put("itemType", 2);
        // Folder row: _id 20, itemType 2, on the desktop (container -100), screen 1.
        folder.put("container", -100);
        folder.put("screen", 1);
        folder.put("title", "Tools");
        app.getContentResolver().insert(LauncherProvider.CONTENT_URI, folder);
        ContentValues clock = new ContentValues();
        clock.put("_id", 21L);
        clock.put("itemType", 0);
        // container 20 is the folder's _id, so the clock row is filed inside the folder rather
        // than on the desktop.
        clock.put("container", 20);
        clock.put("title", "Clock");
        // The intent is stored as an Intent URI string naming the component.
        clock.put("intent", "#Intent;action=android.intent.action.MAIN;category=android.intent.category.LAUNCHER;"
                + "component=com.android.deskclock/.DeskClock;end");
        app.getContentResolver().insert(LauncherProvider.CONTENT_URI, clock);

        startModel();

        for (ComponentName cn : deviceApps) {
            assertTrue(cn + " loaded", hasApp(bound.apps, cn));
        }
        // Only the folder is bound as an item; the clock arrives through bindFolders as the
        // folder's one content, and with saved rows present the device apps are not laid out as
        // items.
        assertEquals(1, bound.items.size());
        assertEquals(2, bound.items.get(0).itemType);
        FolderInfo tools = bound.folders.get(20L);
        assertEquals("Tools", tools.title);
        assertEquals(1, tools.contents.size());
        assertEquals("com.android.deskclock", tools.contents.get(0).getPackageName());
    }

    @Test
    public void firstStartWithAnEmptyDatabaseLaysTheAppsOutOnTheDockAndDesktop() {
        startModel();

        // With an empty table the load makes one item per app; four go to the dock, container
        // -101, and each of the others goes to the desktop, -100.
        assertEquals(bound.apps.size(), bound.items.size());
        int onDock = 0;
        for (ItemInfo item : bound.items) {
            if (item.container == -101) {
                onDock++;
            } else {
                assertEquals(-100, item.container);
            }
        }
        assertEquals(4, onDock);
        // Desktop apps fill the first page row by row (4 columns).
        ItemInfo first = null;
        // The desktop item with the lowest id is taken as the first one laid out, and it must sit
        // at cell (0, 0).
        for (ItemInfo item : bound.items) {
            if (item.container == -100 && (first == null || item.id < first.id)) {
                first = item;
            }
        }
        assertEquals(0, first.cellX);
        assertEquals(0, first.cellY);
    }

    @Test
    public void removedPackageLeavesTheAppsAndTheDesktop() {
        startModel();
        ItemInfo camera = find(bound.items, "Camera");

        shadowOf(app.getPackageManager()).removePackage("com.android.camera2");
        // The package is taken out of the shadow package manager and the removal broadcast is
        // sent, as the system would do.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.android.camera2")));
        settle();
        // Settled twice so that work posted during the first round runs too.
        settle();

        assertFalse(hasApp(bound.apps, new ComponentName("com.android.camera2", "com.android.camera.CameraLauncher")));
        assertTrue(hasApp(bound.apps, new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity")));
        assertEquals(1, bound.removed.size());
        // Exactly the camera shortcut, found by title before the removal, is reported removed; its
        // provider row is gone, and the static sBgWorkspaceItems no longer holds it.
        assertEquals(camera.id, bound.removed.get(0).id);
        Cursor c = app.getContentResolver().query(LauncherProvider.getContentUri(camera.id, false), null, null, null, null);
        assertFalse(c.moveToFirst());
        c.close();
        assertTrue(!LauncherModel.sBgWorkspaceItems.contains(camera));
    }

    @Test
    public void savesTheDesktopPageOrder() {
        ArrayList<Long> pages = new ArrayList<Long>();
        pages.add(3L);
        pages.add(1L);
        // The list order, 3 then 1, is saved as the rank, not the order of the ids.
        LauncherModel.updateWorkspaceScreenOrder(app, pages);
        settle();

        Cursor c = app.getContentResolver().query(LauncherProvider.SCREENS_URI, null, null, null, "screenRank");
        assertTrue(c.moveToNext());
        assertEquals(3L, c.getLong(c.getColumnIndexOrThrow("_id")));
        assertTrue(c.moveToNext());
        assertEquals(1L, c.getLong(c.getColumnIndexOrThrow("_id")));
        assertFalse(c.moveToNext());
        c.close();
        // With ids 3 and 1 written, the next new screen id is 4, one above the largest.
        assertEquals(4L, LauncherAppState.getLauncherProvider().getNextNewScreenId());
    }
}
