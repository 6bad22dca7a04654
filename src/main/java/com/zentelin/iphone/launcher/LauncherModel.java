/*
 * Keeps one in-memory copy of the saved items in static collections shared by every instance and
 * guarded by sBgLock. sBgItemsIdMap indexes everything by id, sBgWorkspaceItems lists what sits on
 * the desktop or dock, sAppsFolders gathers folder contents, and sBgWorkspaceScreens holds page
 * order. Loading runs as tasks on the single worker thread, and each bind step copies its lists
 * before posting the copy to the main looper. The static save methods change the collections at
 * once on the calling thread and queue the matching provider write on the worker, so the writes
 * run one at a time in queue order. onReceive turns package broadcasts into a PackageUpdatedTask
 * that refreshes mBgAllAppsList, drops saved app entries whose activity no longer resolves, and
 * binds the result.
 */
package com.zentelin.iphone.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.zentelin.iphone.launcher.setting.data.SettingData;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The launcher's data: the installed apps and the saved desktop, dock and folder items. It loads
 * them on its worker thread, hands them to the launcher activity (the Callbacks) on the main thread
 * and follows the packages that are added, removed and changed.
 */
public class LauncherModel extends BroadcastReceiver {
    static final String TAG = "Launcher.Model";

    /**
     * Held only through a WeakReference, so an implementer that has been collected is dropped and
     * pending binds do nothing; every method here is called on the main looper through mHandler.
     */
    public interface Callbacks {
        /**
         * Gets a fresh copy of the whole app list each time, both after a load and after every
         * package change.
         */
        void bindAllApplications(ArrayList<AppInfo> apps);

        /** Desktop and dock items, each with its id, container, screen and cell. */
        void bindItems(ArrayList<ItemInfo> items);

        /**
         * Called right after bindItems with a new map keyed by folder id; the FolderInfo objects
         * in it are the same ones the model keeps.
         */
        void bindFolders(HashMap<Long, FolderInfo> folders);

        /**
         * Only called with a non-empty list, after those items have been taken out of the model's
         * collections and their rows deleted.
         */
        void bindItemsRemoved(ArrayList<ItemInfo> removed);

        /** Apps of a newly installed package, to be placed on the desktop. */
        void bindAppsAdded(ArrayList<AppInfo> added);
    }

    /** Picks items (parent is the folder of a folder item, else null) for removal. */
    public interface ItemInfoFilter {
        /**
         * Returning true picks info; when called from filterItemInfos, cn is the shortcut's intent
         * component or the widget's provider name and is never null.
         */
        boolean filterItem(ItemInfo parent, ItemInfo info, ComponentName cn);
    }

    /**
     * One worker thread for the whole process: it is static and started in the class initializer,
     * so every model instance posts to the same queue.
     */
    private static final HandlerThread sWorkerThread = new HandlerThread("launcher-model");
    static {
        sWorkerThread.start();
    }
    /**
     * Declared after the static block, so the thread is already started when getLooper is asked
     * for its looper.
     */
    private static final Handler sWorker = new Handler(sWorkerThread.getLooper());

    /**
     * Guards the four static collections below; bind steps copy them under it rather than hold it
     * while the callbacks run.
     */
    static final Object sBgLock = new Object();
    /** Every saved item by id: desktop and dock items, folders and the items in folders. */
    static final HashMap<Long, ItemInfo> sBgItemsIdMap = new HashMap<Long, ItemInfo>();
    /** The items placed on the desktop and the dock. */
    public static final ArrayList<ItemInfo> sBgWorkspaceItems = new ArrayList<ItemInfo>();
    /** The saved folders by id. */
    public static final HashMap<Long, FolderInfo> sAppsFolders = new HashMap<Long, FolderInfo>();
    /** Desktop page ids in page order. */
    static final ArrayList<Long> sBgWorkspaceScreens = new ArrayList<Long>();

    private final LauncherAppState mApp;
    /**
     * Guards mCallbacks and the two loaded flags, apart from sBgLock.
     */
    private final Object mLock = new Object();
    /**
     * Handler on the main looper through which every Callbacks call is made.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private WeakReference<Callbacks> mCallbacks;
    public final AllAppsList mBgAllAppsList;
    public final IconCache mIconCache;
    /**
     * Set when a load begins, not when it ends; loads run one after another on the worker, so a
     * later request only rebinds data already read until resetLoadedState clears the flag.
     */
    private boolean mAllAppsLoaded;
    private boolean mWorkspaceLoaded;

    /**
     * LauncherAppState builds this object and registers it as the package broadcast receiver; the
     * all-apps list uses the same icon cache.
     */
    LauncherModel(LauncherAppState app, IconCache iconCache) {
        mApp = app;
        mIconCache = iconCache;
        mBgAllAppsList = new AllAppsList(iconCache);
    }

    public static Looper getWorkerLooper() {
        return sWorkerThread.getLooper();
    }

    /** Runs the task now when called on the worker thread, else posts it there. */
    static void runOnWorkerThread(Runnable r) {
        // Comparing the worker's thread id with the current one lets code already running on the
        // worker run the task inline and in order, instead of queueing it behind the current task.
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }
    }

    /**
     * Replaces any earlier callbacks; only a weak reference is kept, so the caller must stay
     * referenced elsewhere for binds to reach it.
     */
    public void initialize(Callbacks callbacks) {
        synchronized (mLock) {
            mCallbacks = new WeakReference<Callbacks>(callbacks);
        }
    }

    /**
     * Returns null when no callbacks were set or the referent was collected; every bind runnable
     * checks for that and then skips the bind.
     */
    private Callbacks getCallbacks() {
        synchronized (mLock) {
            return mCallbacks == null ? null : mCallbacks.get();
        }
    }

    /** Loads the apps and the saved items (once) and binds them to the callbacks. */
    public void startLoader() {
        // Workspace first, then apps, in one worker task, so bindItems and bindFolders are posted
        // to the main looper ahead of bindAllApplications.
        runOnWorkerThread(new Runnable() {
            public void run() {
                loadAndBindWorkspace();
                loadAndBindAllApps();
            }
        });
    }

    /** Marks the data stale so that the next startLoader reads it again. */
    public void resetLoadedState(boolean resetAllAppsLoaded, boolean resetWorkspaceLoaded) {
        synchronized (mLock) {
            // Clears a flag only when its reset argument is true: with mAllAppsLoaded true,
            // resetAllAppsLoaded true gives true & false = false, and false gives true & true =
            // true, leaving it set.
            mAllAppsLoaded &= !resetAllAppsLoaded;
            mWorkspaceLoaded &= !resetWorkspaceLoaded;
        }
    }

    /** All pages are bound at once, so nothing is left to bind. */
    public void bindRemainingSynchronousPages() {
    }

    private void loadAndBindAllApps() {
        boolean loaded;
        // Reading and setting the flag in one locked step means only the first caller rebuilds;
        // later callers just rebind the current list.
        synchronized (mLock) {
            loaded = mAllAppsLoaded;
            mAllAppsLoaded = true;
        }
        if (!loaded) {
            // Starts from an empty list, so apps uninstalled since the last load do not linger.
            mBgAllAppsList.clear();
            for (ResolveInfo info : AllAppsList.findActivitiesForPackage(mApp.getContext(), null)) {
                mBgAllAppsList.add(new AppInfo(info, mIconCache));
            }
            // Leaves the added list empty after a full load, so the apps read here are not taken
            // as new ones.
            mBgAllAppsList.added.clear();
        }
        // Copied on the worker, so later package tasks changing data do not alter the list the
        // main thread binds.
        final ArrayList<AppInfo> list = new ArrayList<AppInfo>(mBgAllAppsList.data);
        mHandler.post(new Runnable() {
            public void run() {
                Callbacks callbacks = getCallbacks();
                if (callbacks != null) {
                    callbacks.bindAllApplications(list);
                }
            }
        });
    }

    private void loadAndBindWorkspace() {
        boolean loaded;
        synchronized (mLock) {
            loaded = mWorkspaceLoaded;
            mWorkspaceLoaded = true;
        }
        // Reads the database only on the first call after a reset; otherwise the current
        // collections are rebound.
        if (!loaded) {
            loadWorkspace();
        }
        final ArrayList<ItemInfo> items;
        final HashMap<Long, FolderInfo> folders;
        // Copied under sBgLock; the list and the map are new containers, but the ItemInfo and
        // FolderInfo objects in them are the live ones the save methods keep changing.
        synchronized (sBgLock) {
            items = new ArrayList<ItemInfo>(sBgWorkspaceItems);
            folders = new HashMap<Long, FolderInfo>(sAppsFolders);
        }
        mHandler.post(new Runnable() {
            public void run() {
                Callbacks callbacks = getCallbacks();
                if (callbacks != null) {
                    callbacks.bindItems(items);
                    callbacks.bindFolders(folders);
                }
            }
        });
    }

    private void loadWorkspace() {
        Context context = mApp.getContext();
        ContentResolver cr = context.getContentResolver();
        PackageManager pm = context.getPackageManager();
        // Called before any query, so whatever the provider writes there is read below.
        LauncherAppState.getLauncherProvider().loadDefaultFavoritesIfNecessary();
        // sBgLock is held for the whole rebuild, queries included, so no save method can touch the
        // collections while they are half filled.
        synchronized (sBgLock) {
            sBgItemsIdMap.clear();
            sBgWorkspaceItems.clear();
            sAppsFolders.clear();
            sBgWorkspaceScreens.clear();

            // Page ids sorted by SCREEN_RANK, so a page's index in sBgWorkspaceScreens is its
            // position.
            Cursor sc = cr.query(LauncherProvider.SCREENS_URI, null, null, null, LauncherProvider.SCREEN_RANK);
            try {
                while (sc.moveToNext()) {
                    sBgWorkspaceScreens.add(sc.getLong(sc.getColumnIndexOrThrow(LauncherProvider._ID)));
                }
            } finally {
                sc.close();
            }

            // Unusable rows are collected here and deleted only after the item cursor is closed.
            ArrayList<Long> itemsToRemove = new ArrayList<Long>();
            // No sort order is asked for, so a folder's children may be read before the folder's
            // own row; findOrMakeFolder copes with either order.
            Cursor c = cr.query(LauncherProvider.CONTENT_URI, null, null, null, null);
            try {
                final int idIndex = c.getColumnIndexOrThrow(LauncherProvider._ID);
                final int intentIndex = c.getColumnIndexOrThrow(LauncherProvider.INTENT);
                final int titleIndex = c.getColumnIndexOrThrow(LauncherProvider.TITLE);
                final int containerIndex = c.getColumnIndexOrThrow(LauncherProvider.CONTAINER);
                final int itemTypeIndex = c.getColumnIndexOrThrow(LauncherProvider.ITEM_TYPE);
                final int screenIndex = c.getColumnIndexOrThrow(LauncherProvider.SCREEN);
                final int cellXIndex = c.getColumnIndexOrThrow(LauncherProvider.CELLX);
                final int cellYIndex = c.getColumnIndexOrThrow(LauncherProvider.CELLY);
                final int spanXIndex = c.getColumnIndexOrThrow(LauncherProvider.SPANX);
                final int spanYIndex = c.getColumnIndexOrThrow(LauncherProvider.SPANY);
                final int appWidgetIdIndex = c.getColumnIndexOrThrow(LauncherProvider.APPWIDGET_ID);
                final int providerIndex = c.getColumnIndexOrThrow(LauncherProvider.APPWIDGET_PROVIDER);
                final int iconIndex = c.getColumnIndexOrThrow(LauncherProvider.ICON);
                while (c.moveToNext()) {
                    long id = c.getLong(idIndex);
                    int itemType = c.getInt(itemTypeIndex);
                    ItemInfo item;
                    switch (itemType) {
                        case ItemInfo.ITEM_TYPE_APPLICATION:
                        case ItemInfo.ITEM_TYPE_SHORTCUT: {
                            Intent intent;
                            try {
                                // Rows whose intent cannot be parsed, for either exception, are
                                // queued for deletion and skipped.
                                intent = Intent.parseUri(c.getString(intentIndex), 0);
                            } catch (URISyntaxException e) {
                                itemsToRemove.add(id);
                                continue;
                            } catch (NullPointerException e) {
                                itemsToRemove.add(id);
                                continue;
                            }
                            ComponentName cn = intent.getComponent();
                            // Only application entries are checked against the package manager; a
                            // shortcut keeps its row even when its target no longer resolves.
                            if (itemType == ItemInfo.ITEM_TYPE_APPLICATION
                                    && (cn == null || pm.resolveActivity(intent, 0) == null)) {
                                // The app is gone.
                                itemsToRemove.add(id);
                                continue;
                            }
                            ShortcutInfo info = new ShortcutInfo();
                            info.itemType = itemType;
                            info.intent = intent;
                            info.title = c.getString(titleIndex);
                            // A stored icon blob replaces the cached icon; it is marked customIcon
                            // for an application row but not for a shortcut.
                            byte[] data = c.getBlob(iconIndex);
                            if (data != null) {
                                info.setIcon(BitmapFactory.decodeByteArray(data, 0, data.length));
                                info.customIcon = itemType == ItemInfo.ITEM_TYPE_APPLICATION;
                            }
                            // Falls back to the icon cache's title when the row has none and a
                            // component is known.
                            if (info.title == null && cn != null) {
                                info.title = mIconCache.getTitle(cn);
                            }
                            item = info;
                            break;
                        }
                        case ItemInfo.ITEM_TYPE_FOLDER:
                        case ItemInfo.ITEM_TYPE_PRIVATE_FOLDER: {
                            // The folder may already exist as a placeholder made for a child read
                            // earlier; its contents are kept and only type and title are set.
                            FolderInfo folder = findOrMakeFolder(sAppsFolders, id);
                            folder.itemType = itemType;
                            folder.title = c.getString(titleIndex);
                            item = folder;
                            break;
                        }
                        case ItemInfo.ITEM_TYPE_APPWIDGET:
                        case ItemInfo.ITEM_TYPE_KK_WIDGET: {
                            LauncherAppWidgetInfo widget = new LauncherAppWidgetInfo(c.getInt(appWidgetIdIndex), itemType);
                            String provider = c.getString(providerIndex);
                            if (provider != null) {
                                widget.providerName = ComponentName.unflattenFromString(provider);
                            }
                            item = widget;
                            break;
                        }
                        // Rows of any other type are skipped but not deleted.
                        default:
                            continue;
                    }
                    item.id = id;
                    item.container = c.getLong(containerIndex);
                    item.screenId = c.getLong(screenIndex);
                    item.cellX = c.getInt(cellXIndex);
                    item.cellY = c.getInt(cellYIndex);
                    item.spanX = c.getInt(spanXIndex);
                    item.spanY = c.getInt(spanYIndex);
                    // Every kept row goes into the id map, including folder children.
                    sBgItemsIdMap.put(id, item);
                    // Desktop and dock items are bound directly; any other container is taken as a
                    // folder id, and only shortcuts are put into that folder, so a widget or
                    // folder with such a container stays only in the id map.
                    if (item.container == ItemInfo.CONTAINER_DESKTOP || item.container == ItemInfo.CONTAINER_HOTSEAT) {
                        sBgWorkspaceItems.add(item);
                    } else if (item instanceof ShortcutInfo) {
                        // Creates a placeholder folder when the parent row has not been read yet
                        // or does not exist; such a placeholder sits in sAppsFolders without an
                        // entry in sBgItemsIdMap unless its own row turns up.
                        findOrMakeFolder(sAppsFolders, item.container).add((ShortcutInfo) item);
                    }
                }
            } finally {
                c.close();
            }
            // These deletes run synchronously on the worker, still under sBgLock.
            for (long id : itemsToRemove) {
                cr.delete(LauncherProvider.getContentUri(id, false), null, null);
            }
        }
    }

    /**
     * Returns the folder with this id, creating and registering an empty one with only its id set
     * when absent, so every lookup of one id shares one FolderInfo.
     */
    private static FolderInfo findOrMakeFolder(HashMap<Long, FolderInfo> folders, long id) {
        FolderInfo folder = folders.get(id);
        if (folder == null) {
            folder = new FolderInfo();
            folder.id = id;
            folders.put(id, folder);
        }
        return folder;
    }

    public static boolean isHavePrivateFolder() {
        synchronized (sBgLock) {
            for (FolderInfo folder : sAppsFolders.values()) {
                // The id-map check leaves out placeholder folders that exist only because children
                // point at them.
                if (folder.itemType == ItemInfo.ITEM_TYPE_PRIVATE_FOLDER && sBgItemsIdMap.containsKey(folder.id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares trimmed titles with the default-locale Collator, a null title counting as empty;
     * ties fall back to component name order when both components exist, else stay equal. For
     * example " Mail" and "Mail" tie on title and are then ordered by component.
     */
    public static Comparator<AppInfo> getAppNameComparator() {
        final Collator collator = Collator.getInstance();
        return new Comparator<AppInfo>() {
            public final int compare(AppInfo a, AppInfo b) {
                String titleA = a.title == null ? "" : a.title.toString().trim();
                String titleB = b.title == null ? "" : b.title.toString().trim();
                int result = collator.compare(titleA, titleB);
                if (result == 0 && a.componentName != null && b.componentName != null) {
                    result = a.componentName.compareTo(b.componentName);
                }
                return result;
            }
        };
    }

    /** The items (and folder contents) of the list whose component the filter picks. */
    static ArrayList<ItemInfo> filterItemInfos(Collection<ItemInfo> infos, ItemInfoFilter f) {
        // A HashSet keeps an item found twice only once; the returned list follows the set's
        // order, not the input's.
        HashSet<ItemInfo> filtered = new HashSet<ItemInfo>();
        for (ItemInfo i : infos) {
            if (i instanceof ShortcutInfo) {
                ComponentName cn = ((ShortcutInfo) i).intent == null ? null : ((ShortcutInfo) i).intent.getComponent();
                if (cn != null && f.filterItem(null, i, cn)) {
                    filtered.add(i);
                }
            } else if (i instanceof FolderInfo) {
                FolderInfo folder = (FolderInfo) i;
                for (ShortcutInfo s : folder.contents) {
                    ComponentName cn = s.intent == null ? null : s.intent.getComponent();
                    if (cn != null && f.filterItem(folder, s, cn)) {
                        filtered.add(s);
                    }
                }
            } else if (i instanceof LauncherAppWidgetInfo) {
                ComponentName cn = ((LauncherAppWidgetInfo) i).providerName;
                if (cn != null && f.filterItem(null, i, cn)) {
                    filtered.add(i);
                }
            }
        }
        return new ArrayList<ItemInfo>(filtered);
    }

    /**
     * Reads one column of the item's row and returns null when there is no cursor, no row, or a
     * null value.
     */
    private static String queryColumn(Context context, long id, String column) {
        Cursor c = context.getContentResolver().query(LauncherProvider.getContentUri(id, false),
                new String[] {column}, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** The icon resource name saved for the item, or null. */
    static String queryMyWidgetIcon(Context context, long id) {
        return queryColumn(context, id, LauncherProvider.ICON_RESOURCE);
    }

    /** The intent URI saved for the item, or null. */
    static String queryMyWidgetIconIntent(Context context, long id) {
        return queryColumn(context, id, LauncherProvider.INTENT);
    }

    // ---- Saving items -------------------------------------------------------------------------

    static void updateItemInDatabaseHelper(Context context, final ContentValues values, final long id) {
        // Only the provider row changes; the caller must already have updated the in-memory item,
        // and must not change values after handing it over, since the worker reads it later.
        final ContentResolver cr = context.getContentResolver();
        final Uri uri = LauncherProvider.getContentUri(id, false);
        runOnWorkerThread(new Runnable() {
            public void run() {
                cr.update(uri, values, null, null);
            }
        });
    }

    /**
     * Keeps the collections in step with the new place: an item moved into a folder container
     * leaves sBgWorkspaceItems, one moved to desktop or dock joins it once. No folder's contents
     * list is touched.
     */
    private static void placeItem(ItemInfo item, long container, long screenId, int cellX, int cellY) {
        item.container = container;
        item.cellX = cellX;
        item.cellY = cellY;
        item.screenId = screenId;
        synchronized (sBgLock) {
            sBgItemsIdMap.put(item.id, item);
            boolean onWorkspace = container == ItemInfo.CONTAINER_DESKTOP || container == ItemInfo.CONTAINER_HOTSEAT;
            if (onWorkspace) {
                if (!sBgWorkspaceItems.contains(item)) {
                    sBgWorkspaceItems.add(item);
                }
            } else {
                sBgWorkspaceItems.remove(item);
            }
            if (item instanceof FolderInfo) {
                sAppsFolders.put(item.id, (FolderInfo) item);
            }
        }
    }

    /** Moves an item that is saved already to its new place. */
    public static void moveItemInDatabase(Context context, ItemInfo item, long container, long screenId, int cellX, int cellY) {
        // Only the container, cell and screen columns are written; other changed fields need
        // updateItemInDatabase.
        placeItem(item, container, screenId, cellX, cellY);
        ContentValues values = new ContentValues();
        values.put(LauncherProvider.CONTAINER, item.container);
        values.put(LauncherProvider.CELLX, item.cellX);
        values.put(LauncherProvider.CELLY, item.cellY);
        values.put(LauncherProvider.SCREEN, item.screenId);
        updateItemInDatabaseHelper(context, values, item.id);
    }

    /** Saves the item at the place: adds it when it is new, else moves it. */
    public static void addOrMoveItemInDatabase(Context context, ItemInfo item, long container, long screenId, int cellX, int cellY) {
        // An item never placed still has container NO_ID; that, not its id, decides between add
        // and move.
        if (item.container == ItemInfo.NO_ID) {
            addItemToDatabase(context, item, container, screenId, cellX, cellY, false);
        } else {
            moveItemInDatabase(context, item, container, screenId, cellX, cellY);
        }
    }

    /** Writes all the fields of a saved item again. */
    public static void updateItemInDatabase(Context context, ItemInfo item) {
        ContentValues values = new ContentValues();
        // onAddToDatabase fills every column the item's type writes, for example the widget id and
        // provider for a widget.
        item.onAddToDatabase(values);
        updateItemInDatabaseHelper(context, values, item.id);
    }

    /** Saves a new item at the place and gives it its id, unless it was given one already. */
    public static void addItemToDatabase(Context context, final ItemInfo item, long container, long screenId,
            int cellX, int cellY, final boolean notify) {
        // The id comes from the provider on the calling thread before anything is queued, so
        // callers can use item.id at once.
        if (item.id == ItemInfo.NO_ID) {
            item.id = LauncherAppState.getLauncherProvider().getNextNewItemId();
        }
        placeItem(item, container, screenId, cellX, cellY);
        final ContentValues values = new ContentValues();
        item.onAddToDatabase(values);
        // Put explicitly so the row gets the same id already used as the map key.
        values.put(LauncherProvider._ID, item.id);
        final ContentResolver cr = context.getContentResolver();
        runOnWorkerThread(new Runnable() {
            public void run() {
                // The notify flag picks between the URI that announces the change and the one that
                // does not.
                cr.insert(notify ? LauncherProvider.CONTENT_URI : LauncherProvider.CONTENT_URI_NO_NOTIFICATION, values);
            }
        });
    }

    /** Removes the item from the database and from the model. */
    public static void deleteItemFromDatabase(Context context, final ItemInfo item) {
        final ContentResolver cr = context.getContentResolver();
        final Uri uri = LauncherProvider.getContentUri(item.id, false);
        synchronized (sBgLock) {
            sBgItemsIdMap.remove(item.id);
            sBgWorkspaceItems.remove(item);
            if (item instanceof FolderInfo) {
                sAppsFolders.remove(item.id);
            } else if (sAppsFolders.containsKey(item.container)) {
                sAppsFolders.get(item.container).contents.remove(item);
            }
        }
        runOnWorkerThread(new Runnable() {
            public void run() {
                cr.delete(uri, null, null);
            }
        });
    }

    /** Removes a folder and the items in it. */
    public static void deleteFolderContentsFromDatabase(Context context, final FolderInfo info) {
        final ContentResolver cr = context.getContentResolver();
        synchronized (sBgLock) {
            sBgItemsIdMap.remove(info.id);
            sAppsFolders.remove(info.id);
            sBgWorkspaceItems.remove(info);
            // The children leave the id map here; their rows go in the second delete below.
            for (ShortcutInfo child : info.contents) {
                sBgItemsIdMap.remove(child.id);
            }
        }
        runOnWorkerThread(new Runnable() {
            public void run() {
                cr.delete(LauncherProvider.getContentUri(info.id, false), null, null);
                // Removes every row whose container is the folder id, that is its children,
                // through the URI without change notification.
                cr.delete(LauncherProvider.CONTENT_URI_NO_NOTIFICATION, LauncherProvider.CONTAINER + "=?",
                        new String[] {String.valueOf(info.id)});
            }
        });
    }

    /** Saves the desktop pages in this order: the workspaceScreens rows are rewritten to the list. */
    static void updateWorkspaceScreenOrder(Context context, ArrayList<Long> screens) {
        // Copied first, so later changes to the caller's list do not reach the queued write.
        final ArrayList<Long> order = new ArrayList<Long>(screens);
        final ContentResolver cr = context.getContentResolver();
        synchronized (sBgLock) {
            sBgWorkspaceScreens.clear();
            sBgWorkspaceScreens.addAll(order);
        }
        runOnWorkerThread(new Runnable() {
            public void run() {
                // The table is emptied and rebuilt with rank equal to list position: for [7, 3]
                // page 7 gets rank 0 and page 3 rank 1.
                cr.delete(LauncherProvider.SCREENS_URI, null, null);
                ContentValues[] values = new ContentValues[order.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = new ContentValues();
                    values[i].put(LauncherProvider._ID, order.get(i));
                    values[i].put(LauncherProvider.SCREEN_RANK, i);
                }
                cr.bulkInsert(LauncherProvider.SCREENS_URI, values);
            }
        });
    }

    // ---- Package changes ----------------------------------------------------------------------

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();
        // The package name is the scheme-specific part of the package: URI; broadcasts without one
        // are ignored.
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        if (packageName == null || packageName.length() == 0) {
            return;
        }
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        int op;
        if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
            op = PackageUpdatedTask.OP_UPDATE;
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            // An app update arrives as REMOVED with EXTRA_REPLACING followed by ADDED with it; the
            // removal is ignored and the add becomes OP_UPDATE, so items of an updated app are not
            // dropped.
            if (replacing) {
                return;
            }
            op = PackageUpdatedTask.OP_REMOVE;
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            op = replacing ? PackageUpdatedTask.OP_UPDATE : PackageUpdatedTask.OP_ADD;
        } else {
            return;
        }
        // Queued on the worker, so the task runs after any load already waiting there.
        runOnWorkerThread(new PackageUpdatedTask(op, packageName));
    }

    private class PackageUpdatedTask implements Runnable {
        static final int OP_ADD = 1;
        static final int OP_UPDATE = 2;
        static final int OP_REMOVE = 3;
        private final int mOp;
        private final String mPackage;

        PackageUpdatedTask(int op, String packageName) {
            mOp = op;
            mPackage = packageName;
        }

        public void run() {
            Context context = mApp.getContext();
            // The delta lists are cleared first so they describe only this package change.
            mBgAllAppsList.added.clear();
            mBgAllAppsList.removed.clear();
            mBgAllAppsList.modified.clear();
            switch (mOp) {
                case OP_ADD:
                    mBgAllAppsList.addPackage(context, mPackage);
                    break;
                case OP_UPDATE:
                    mBgAllAppsList.updatePackage(context, mPackage);
                    break;
                case OP_REMOVE:
                    mBgAllAppsList.removePackage(mPackage);
                    break;
            }
            // Items whose app has no launcher activity any more leave the desktop, dock and folders.
            final ArrayList<ItemInfo> removedItems = new ArrayList<ItemInfo>();
            // Saved items are checked only when apps were removed; a candidate must be an
            // application entry of this package whose intent no longer resolves, so entries for
            // its activities that still exist are kept.
            if (!mBgAllAppsList.removed.isEmpty()) {
                PackageManager pm = context.getPackageManager();
                synchronized (sBgLock) {
                    for (ItemInfo item : new ArrayList<ItemInfo>(sBgItemsIdMap.values())) {
                        if (item.itemType == ItemInfo.ITEM_TYPE_APPLICATION && item.intent != null
                                && item.intent.getComponent() != null
                                && mPackage.equals(item.intent.getComponent().getPackageName())
                                && pm.resolveActivity(item.intent, 0) == null) {
                            removedItems.add(item);
                        }
                    }
                }
                // Each delete takes sBgLock itself; on this worker thread the provider delete runs
                // inline.
                for (ItemInfo item : removedItems) {
                    deleteItemFromDatabase(context, item);
                }
            }
            // Copied on the worker, so the main-thread bind sees exactly this task's results.
            final ArrayList<AppInfo> apps = new ArrayList<AppInfo>(mBgAllAppsList.data);
            final ArrayList<AppInfo> added = new ArrayList<AppInfo>(mBgAllAppsList.added);
            mHandler.post(new Runnable() {
                public void run() {
                    Callbacks callbacks = getCallbacks();
                    if (callbacks != null) {
                        if (!removedItems.isEmpty()) {
                            callbacks.bindItemsRemoved(removedItems);
                        }
                        callbacks.bindAllApplications(apps);
                        // Only a fresh install asks for desktop placement; an update that brings
                        // new activities only refreshes the app list.
                        if (mOp == OP_ADD && !added.isEmpty()) {
                            callbacks.bindAppsAdded(added);
                        }
                    }
                }
            });
        }
    }

    /** Whether the desktop holds the most used folder the edit mode made. */
    static boolean isHaveMostUseFolder() {
        // True when the folder id stored in settings is a loaded item; only the id map is checked,
        // so before the workspace load it is false.
        long id = SettingData.getMostUseFolderId(LauncherAppState.getInstance().getContext());
        synchronized (sBgLock) {
            return sBgItemsIdMap.containsKey(id);
        }
    }

    // ---- Themes ----

    /** Reads the apps again, with their icons as the icon cache now draws them, and binds them. */
    public void reloadAllApps() {
        // Clears only the apps flag, so the task rebuilds every AppInfo with the icon cache's
        // current icons while the workspace stays as loaded.
        resetLoadedState(true, false);
        runOnWorkerThread(new Runnable() {
            public void run() {
                loadAndBindAllApps();
            }
        });
    }
}
