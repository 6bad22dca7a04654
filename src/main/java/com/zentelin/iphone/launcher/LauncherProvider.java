/*
 * Serves the launcher's layout from one SQLite file through a content provider. Every request URI
 * is parsed by SqlArguments into a table, either favorites or workspaceScreens, plus a where
 * clause; an id path segment becomes an "_id=?" restriction. DatabaseHelper creates both tables
 * and sets the EMPTY_DATABASE_CREATED flag in PREFS_NAME. It also hands out row ids from in-memory
 * counters, seeded lazily from MAX(_id), and insertAndCheck keeps those counters above every
 * inserted id. Successful writes notify observers unless the URI carries notify with a value other
 * than "true". loadDefaultFavoritesIfNecessary relies on the flag, so it opens the database before
 * reading it.
 */
package com.zentelin.iphone.launcher;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.zentelin.iphone.launcher.setting.data.SettingData;

import java.util.Collections;
import java.util.List;

/**
 * The launcher's database: the items of the desktop and the dock (table favorites) and the order
 * of the desktop pages (table workspaceScreens), served at content://AUTHORITY/table[/id]. A
 * "notify=false" query parameter keeps a change from notifying observers.
 */
public class LauncherProvider extends ContentProvider {
    public static final String AUTHORITY = "com.zentelin.iphone.launcher.settings";
    static final String DATABASE_NAME = "launcher.db";
    static final int DATABASE_VERSION = 1;

    public static final String TABLE_FAVORITES = "favorites";
    public static final String TABLE_WORKSPACE_SCREENS = "workspaceScreens";
    public static final String PARAMETER_NOTIFY = "notify";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_FAVORITES + "?" + PARAMETER_NOTIFY + "=true");
    /**
     * sendNotify accepts only an absent parameter or the exact string "true", so writes through
     * this URI skip notifyChange.
     */
    public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://" + AUTHORITY + "/" + TABLE_FAVORITES + "?" + PARAMETER_NOTIFY + "=false");
    public static final Uri SCREENS_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_WORKSPACE_SCREENS + "?" + PARAMETER_NOTIFY + "=true");

    // Columns of favorites (the names ImportManager writes).
    public static final String _ID = "_id";
    public static final String TITLE = "title";
    public static final String INTENT = "intent";
    public static final String CONTAINER = "container";
    public static final String SCREEN = "screen";
    public static final String CELLX = "cellX";
    public static final String CELLY = "cellY";
    public static final String SPANX = "spanX";
    public static final String SPANY = "spanY";
    public static final String ITEM_TYPE = "itemType";
    public static final String APPWIDGET_ID = "appWidgetId";
    public static final String APPWIDGET_PROVIDER = "appWidgetProvider";
    public static final String ICON_TYPE = "iconType";
    public static final String ICON_PACKAGE = "iconPackage";
    public static final String ICON_RESOURCE = "iconResource";
    public static final String ICON = "icon";
    // Column of workspaceScreens besides _id.
    public static final String SCREEN_RANK = "screenRank";

    public static final int ICON_TYPE_RESOURCE = 0;
    public static final int ICON_TYPE_BITMAP = 1;

    static final String EMPTY_DATABASE_CREATED = "EMPTY_DATABASE_CREATED";
    static final String PREFS_NAME = "com.zentelin.iphone.launcher.prefs";
    private static final String KEY_DEFAULTS_SET = "key_launcher_default_preferences_set";

    private DatabaseHelper mOpenHelper;

    public static Uri getContentUri(long id, boolean notify) {
        return Uri.parse("content://" + AUTHORITY + "/" + TABLE_FAVORITES + "/" + id + "?" + PARAMETER_NOTIFY + "=" + notify);
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the file is opened, and DatabaseHelper.onCreate run, at the
        // first getWritableDatabase call.
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // No selection is passed, so the where clause is empty only for /table; /table/id yields
        // "_id=?" and the item type. Unknown tables and other path lengths throw here too.
        SqlArguments args = new SqlArguments(uri, null, null);
        if (TextUtils.isEmpty(args.where)) {
            return "vnd.android.cursor.dir/" + args.table;
        }
        return "vnd.android.cursor.item/" + args.table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(args.table);
        // Opening for writing even to read means a first query can create the database and set the
        // empty-database flag.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor result = qb.query(db, projection, args.where, args.args, null, null, sortOrder);
        // Registers the cursor with the request URI, so notifyChange calls from the write methods
        // can tell it to reload.
        result.setNotificationUri(getContext().getContentResolver(), uri);
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        SqlArguments args = new SqlArguments(uri);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // db.insert returns -1 when SQLite refuses the row, for example on a duplicate _id; then
        // null is returned and nobody is notified.
        long rowId = mOpenHelper.insertAndCheck(db, args.table, initialValues);
        if (rowId < 0) {
            return null;
        }
        // The rowid equals _id because _id is declared INTEGER PRIMARY KEY.
        uri = ContentUris.withAppendedId(uri, rowId);
        sendNotify(uri);
        return uri;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SqlArguments args = new SqlArguments(uri);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // All rows go in one transaction. On the first failed insert the method returns 0 and
        // endTransaction runs without setTransactionSuccessful, rolling back the earlier rows; ids
        // already handed out for them stay used.
        db.beginTransaction();
        try {
            for (ContentValues v : values) {
                if (mOpenHelper.insertAndCheck(db, args.table, v) < 0) {
                    return 0;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // One notification covers the whole batch. An empty array commits nothing yet still
        // notifies and returns 0.
        sendNotify(uri);
        return values.length;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // With a null where clause SQLiteDatabase.delete removes every row of the table; with
        // /table/id the id restriction is always part of the clause.
        int count = db.delete(args.table, args.where, args.args);
        if (count > 0) {
            sendNotify(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // _id values written here are not seen by the helper's id counters, which only
        // insertAndCheck keeps in step.
        int count = db.update(args.table, values, args.where, args.args);
        if (count > 0) {
            sendNotify(uri);
        }
        return count;
    }

    private void sendNotify(Uri uri) {
        String notify = uri.getQueryParameter(PARAMETER_NOTIFY);
        if (notify == null || "true".equals(notify)) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    /** A new id for a favorites row, above every id stored or handed out so far. */
    public long getNextNewItemId() {
        // Delegates to the helper's counter, synchronized on the helper, so callers on different
        // threads get distinct ids.
        return mOpenHelper.generateNewItemId();
    }

    public long getNextNewScreenId() {
        // The screen counter holds the last id used, so the first call on a new database returns
        // 1.
        return mOpenHelper.generateNewScreenId();
    }

    /**
     * On the first load after the database was created empty, lays the installed apps out: the
     * first ones on the dock, the others row by row on as many desktop pages as they need.
     */
    synchronized void loadDefaultFavoritesIfNecessary() {
        Context context = getContext();
        // Opening the database creates it, and marks it as new, on the first start.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The flag is absent when the database already existed or the defaults were handled; the
        // method then returns without touching anything.
        if (!sp.getBoolean(EMPTY_DATABASE_CREATED, false)) {
            return;
        }
        // Defaults are written only into an empty favorites table, but the flag is cleared below
        // either way, so rows written before this call keep the defaults from ever loading.
        if (countRows(db, TABLE_FAVORITES) == 0) {
            PackageManager pm = context.getPackageManager();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> apps = pm.queryIntentActivities(main, 0);
            // Sorting by display label decides which apps reach the dock, since the dock takes the
            // first dockCount of them.
            Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
            int dockCount = SettingData.getDockIconNum(context);
            int rows = SettingData.getDesktopGridRow(context);
            int columns = SettingData.getDesktopGridColumn(context);
            db.beginTransaction();
            try {
                long screenId = -1;
                int screenRank = 0;
                int onDesktop = 0;
                for (int i = 0; i < apps.size(); i++) {
                    ResolveInfo info = apps.get(i);
                    ComponentName cn = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                    ContentValues values = new ContentValues();
                    values.put(ITEM_TYPE, ItemInfo.ITEM_TYPE_APPLICATION);
                    values.put(TITLE, info.loadLabel(pm).toString());
                    values.put(INTENT, AppInfo.makeLaunchIntent(cn).toUri(0));
                    values.put(SPANX, 1);
                    values.put(SPANY, 1);
                    // A dock item uses its index for both SCREEN and CELLX: the third app, i=2,
                    // gets screen 2, cellX 2, cellY 0. With dockCount at or above the app count no
                    // desktop page is made.
                    if (i < dockCount) {
                        values.put(CONTAINER, ItemInfo.CONTAINER_HOTSEAT);
                        values.put(SCREEN, i);
                        values.put(CELLX, i);
                        values.put(CELLY, 0);
                    } else {
                        // rows and columns must be positive, since a zero-cell grid divides by
                        // zero. With 6 rows and 4 columns a page holds 24 cells: the 30th desktop
                        // app (onDesktop 29) gets cell 5, so cellX 1 and cellY 1 on the second
                        // page, and onDesktop 24 starts that page.
                        int cell = onDesktop % (rows * columns);
                        if (cell == 0) {
                            // The page row is inserted with its id already set, so insertAndCheck
                            // keeps it instead of generating another. Ranks count up from 0 in
                            // page order.
                            screenId = mOpenHelper.generateNewScreenId();
                            ContentValues screen = new ContentValues();
                            screen.put(_ID, screenId);
                            screen.put(SCREEN_RANK, screenRank++);
                            mOpenHelper.insertAndCheck(db, TABLE_WORKSPACE_SCREENS, screen);
                        }
                        values.put(CONTAINER, ItemInfo.CONTAINER_DESKTOP);
                        values.put(SCREEN, screenId);
                        values.put(CELLX, cell % columns);
                        values.put(CELLY, cell / columns);
                        onDesktop++;
                    }
                    // The result is ignored: a refused row does not stop the loop or roll back the
                    // transaction.
                    mOpenHelper.insertAndCheck(db, TABLE_FAVORITES, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        // commit writes synchronously, so the flag is gone before the method returns.
        sp.edit().remove(EMPTY_DATABASE_CREATED).commit();
    }

    private static long countRows(SQLiteDatabase db, String table) {
        return android.database.DatabaseUtils.queryNumEntries(db, table);
    }

    /**
     * Writes the default values of the launcher's settings that are not stored yet; with readAgain
     * false this runs only once.
     */
    public static void preSetDefaultPreferences(Context context, boolean readAgain) {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // With readAgain true the defaults are written on every call; the marker lives in the
        // default preferences, not in PREFS_NAME.
        if (!readAgain && prefs.getBoolean(KEY_DEFAULTS_SET, false)) {
            return;
        }
        SettingData.writeDefaults(context);
        prefs.edit().putBoolean(KEY_DEFAULTS_SET, true).commit();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        private final Context mContext;
        /**
         * -1 means not read yet. mMaxItemId holds the next free item id, while mMaxScreenId holds
         * the last screen id used.
         */
        private long mMaxItemId = -1;
        private long mMaxScreenId = -1;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "title TEXT,"
                    + "intent TEXT,"
                    + "container INTEGER,"
                    + "screen INTEGER,"
                    + "cellX INTEGER,"
                    + "cellY INTEGER,"
                    + "spanX INTEGER,"
                    + "spanY INTEGER,"
                    + "itemType INTEGER,"
                    + "appWidgetId INTEGER NOT NULL DEFAULT -1,"
                    + "appWidgetProvider TEXT,"
                    + "iconType INTEGER,"
                    + "iconPackage TEXT,"
                    + "iconResource TEXT,"
                    + "icon BLOB"
                    + ");");
            db.execSQL("CREATE TABLE " + TABLE_WORKSPACE_SCREENS + " ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "screenRank INTEGER"
                    + ");");
            // Seeds the counters for the new, empty tables, matching what maxId would give: the
            // first item id is 1 and the first screen id is 1.
            mMaxItemId = 1;
            mMaxScreenId = 0;
            mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(EMPTY_DATABASE_CREATED, true).commit();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        private long maxId(SQLiteDatabase db, String table) {
            // MAX over an empty table still returns one row holding NULL, which Android's SQLite
            // cursor reads as 0; -1 stays only if no row comes back.
            Cursor c = db.rawQuery("SELECT MAX(_id) FROM " + table, null);
            long id = -1;
            try {
                if (c.moveToNext()) {
                    id = c.getLong(0);
                }
            } finally {
                c.close();
            }
            return id;
        }

        private void initMaxIds() {
            // If this call opens the database for the first time, onCreate sets both counters, and
            // the inner checks then skip the MAX queries.
            if (mMaxItemId < 0 || mMaxScreenId < 0) {
                SQLiteDatabase db = getWritableDatabase();
                if (mMaxItemId < 0) {
                    mMaxItemId = maxId(db, TABLE_FAVORITES) + 1;
                }
                if (mMaxScreenId < 0) {
                    mMaxScreenId = maxId(db, TABLE_WORKSPACE_SCREENS);
                }
            }
        }

        synchronized long generateNewItemId() {
            initMaxIds();
            // Post-increment returns the next free id: on a new database the first call returns 1
            // and leaves 2.
            return mMaxItemId++;
        }

        synchronized long generateNewScreenId() {
            initMaxIds();
            // Pre-increment advances from the last used id, so 0 gives 1.
            return ++mMaxScreenId;
        }

        /** Inserts the row, giving it a new id when it has none and keeping the id counters above it. */
        synchronized long insertAndCheck(SQLiteDatabase db, String table, ContentValues values) {
            initMaxIds();
            // Works on a copy, so the caller's values never gain the generated _id and can be
            // reused for another insert.
            values = new ContentValues(values);
            boolean screens = TABLE_WORKSPACE_SCREENS.equals(table);
            if (!values.containsKey(_ID)) {
                // The generators lock the same monitor again; Java monitors are reentrant, so this
                // does not block.
                values.put(_ID, screens ? generateNewScreenId() : generateNewItemId());
            }
            // An _id put in as null passes containsKey, but unboxing it here throws.
            long id = values.getAsLong(_ID);
            if (screens) {
                // Keeps the counters ahead of ids the caller chose: inserting item _id 50 while
                // the counter is 10 moves it to 51, and screen _id 7 over a counter of 3 makes the
                // next screen id 8. The counters move even when the insert below fails.
                mMaxScreenId = Math.max(mMaxScreenId, id);
            } else {
                mMaxItemId = Math.max(mMaxItemId, id + 1);
            }
            return db.insert(table, null, values);
        }
    }

    /** The table and the where clause named by a content URI, /table or /table/id. */
    static class SqlArguments {
        final String table;
        final String where;
        final String[] args;

        SqlArguments(Uri url, String where, String[] args) {
            List<String> segments = url.getPathSegments();
            // /table: the caller's selection and arguments pass through unchanged.
            if (segments.size() == 1) {
                this.table = segments.get(0);
                this.where = where;
                this.args = args;
            } else if (segments.size() == 2) {
                // The row's id joins the caller's selection, if any.
                this.table = segments.get(0);
                // parseId reads the last path segment as a long; a non-numeric segment throws
                // NumberFormatException.
                String id = String.valueOf(ContentUris.parseId(url));
                if (TextUtils.isEmpty(where)) {
                    this.where = "_id=?";
                    this.args = new String[] {id};
                } else {
                    // The parentheses keep an OR in the caller's clause inside the id restriction.
                    // The id is bound first to match its placeholder: "container=?" with {"-100"}
                    // on /favorites/5 becomes "_id=? AND (container=?)" with {"5","-100"}.
                    this.where = "_id=? AND (" + where + ")";
                    // A selection without arguments still gets a one-element array holding the id.
                    int n = args == null ? 0 : args.length;
                    this.args = new String[n + 1];
                    this.args[0] = id;
                    for (int i = 0; i < n; i++) {
                        this.args[i + 1] = args[i];
                    }
                }
            } else {
                // Zero segments, or three or more, are refused.
                throw new IllegalArgumentException("Invalid URI: " + url);
            }
            // Only the two table names are allowed; any other name throws before it reaches SQL.
            checkTable(table);
        }

        SqlArguments(Uri url) {
            List<String> segments = url.getPathSegments();
            // Inserts must name a bare table, because the row id comes from the values or the
            // helper.
            if (segments.size() != 1) {
                throw new IllegalArgumentException("Invalid URI: " + url);
            }
            table = segments.get(0);
            where = null;
            args = null;
            checkTable(table);
        }

        private static void checkTable(String table) {
            if (!TABLE_FAVORITES.equals(table) && !TABLE_WORKSPACE_SCREENS.equals(table)) {
                throw new IllegalArgumentException("Unknown table: " + table);
            }
        }
    }
}
