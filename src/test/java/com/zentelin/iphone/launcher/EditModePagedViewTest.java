/*
 * Drives the launcher's edit-mode panel under Robolectric, starting each test from a fresh device
 * and a launcher started by its HOME intent, with a held touch on a free desktop cell opening the
 * panel. Tests then tap tabs and tiles. Helpers flatten the panel's pages into one tile list and
 * find tiles by their tags. They also play back answers to activities the launcher started for a
 * result, press dialog buttons by their text, and read back the rows LauncherProvider saved. After
 * every touch or tap, settle() drains the model's worker looper and the main looper, so queued
 * loading and binding finish before anything is asserted.
 */
package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.wallpaper.TransparentWpaperService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The edit mode's panel and its tabs, from the launcher as it starts (its HOME intent). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditModePagedViewTest {
    /**
     * The application from DeviceApps.freshStart(). saved() queries its content resolver, and the
     * game test installs a package into its package manager.
     */
    private Application app;
    /**
     * Reassigned by the restart at the end of the system-picker test, so the helpers always read
     * the launcher held here at the time they run.
     */
    Launcher launcher;
    /**
     * Read once after start. tiles() walks its pages, so every tile lookup depends on it.
     */
    private EditModePagedView panel;

    /**
     * Runs before each test so that every test begins with a fresh device, a started launcher and
     * the edit mode already open.
     */
    @Before
    public void setUp() throws Exception {
        app = DeviceApps.freshStart();
        launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        // Lets the first load and bind finish before the loop below drains the activities the
        // start asked for.
        settle();
        // What the start itself opened (a first-run screen) is not the panel's.
        while (shadowOf(launcher).getNextStartedActivityForResult() != null) {
        }
        panel = launcher.mEditModePagedView;
        // A long press on a free cell opens the edit mode.
        CellLayout page = (CellLayout) launcher.mWorkspace.getPageAt(0);
        int[] free = new int[2];
        page.findCellForSpan(free, 1, 1);
        int[] at = new int[2];
        // cellToCenterPoint gives coordinates within the page. Adding the page's offset in the
        // drag layer turns them into the drag-layer coordinates that touch() dispatches in.
        page.cellToCenterPoint(free[0], free[1], at);
        int[] loc = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(page, loc);
        // Both events share this down time, so the framework sees them as one gesture.
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, loc[0] + at[0], loc[1] + at[1]);
        // Keeping the main looper idle for a second between down and up lets the long-press
        // timeout fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(down, MotionEvent.ACTION_UP, loc[0] + at[0], loc[1] + at[1]);
        // Lets the change to the edit mode and the panel's first page load run to completion.
        settle();
    }

    /**
     * Dispatches to the whole drag layer so its interceptors see the event as they would a real
     * touch. The event is recycled afterwards because obtain takes it from a shared pool.
     */
    private void touch(long down, int action, float x, float y) {
        MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        launcher.getDragLayer().dispatchTouchEvent(ev);
        ev.recycle();
    }

    /**
     * Runs three rounds because work passes back and forth: the worker loads, posts a bind to
     * main, and that bind can queue more worker work. Each second of idle time on main also runs
     * delayed posts.
     */
    private static void settle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(LauncherModel.getWorkerLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /**
     * Clicks a tab button by its view id, then lets the panel reload its pages.
     */
    void tab(int id) {
        launcher.findViewById(id).performClick();
        settle();
    }

    /** The tiles of the panel's pages, in page order. */
    private List<View> tiles() {
        // A CellLayout page keeps its tiles in its ShortcutAndWidgetContainer, and any other page
        // is cast to ViewGroup and read directly. Tiles are listed page by page in child order.
        List<View> tiles = new ArrayList<View>();
        for (int i = 0; i < panel.getPageCount(); i++) {
            View page = panel.getPageAt(i);
            ViewGroup group = page instanceof CellLayout ? ((CellLayout) page).getShortcutsAndWidgets() : (ViewGroup) page;
            for (int j = 0; j < group.getChildCount(); j++) {
                tiles.add(group.getChildAt(j));
            }
        }
        return tiles;
    }

    /**
     * Returns the first tile whose AppInfo tag has this specialTag, or null. Every tag is cast to
     * AppInfo, so this is only called while the panel shows tiles tagged that way.
     */
    private View tool(int specialTag) {
        for (View v : tiles()) {
            if (((AppInfo) v.getTag()).specialTag == specialTag) {
                return v;
            }
        }
        return null;
    }

    /**
     * Same search on the widgets tab, matching the appWidgetId of each tile's
     * PendingAddKKWidgetInfo. The tests look up both negative and positive ids.
     */
    View widgetTile(int appWidgetId) {
        for (View v : tiles()) {
            if (((PendingAddKKWidgetInfo) v.getTag()).info.appWidgetId == appWidgetId) {
                return v;
            }
        }
        return null;
    }

    /**
     * performClick runs the listener at once. settle() then lets posted work, dialogs and loads
     * finish.
     */
    void tap(View v) {
        v.performClick();
        settle();
    }

    /** Taps the button of the dialog shown last that has this text. */
    private void dialogButton(int text) {
        // getLatestDialog is the dialog created last, not necessarily the top one. The assertion
        // fails the test if that dialog is already dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The button is matched by its text, not its id, so this works for any dialog layout.
        findText(dialog.getWindow().getDecorView(), launcher.getString(text)).performClick();
        settle();
    }

    /**
     * Depth-first search, children in order, returning the first TextView whose text equals the
     * string, or null. contentEquals compares against any CharSequence, including styled text.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first ImageView with a click listener. The loop condition doubles
     * as the ViewGroup check, so a leaf view returns null at once.
     */
    private static View firstSwatch(View v) {
        if (v instanceof android.widget.ImageView && v.hasOnClickListeners()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = firstSwatch(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Takes the oldest request the launcher started for a result and checks its request code. It
     * then delivers RESULT_OK with the given data as if that activity had answered. The request is
     * returned so its intent can be checked.
     */
    private ShadowActivity.IntentForResult answer(int requestCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(launcher).receiveResult(started.intent, Activity.RESULT_OK, data);
        settle();
        return started;
    }

    /** The folders of the page shown. */
    private List<FolderInfo> folders() {
        // Reads page 0's children in order, so get(0) is the first folder on that page.
        List<FolderInfo> folders = new ArrayList<FolderInfo>();
        ShortcutAndWidgetContainer items = ((CellLayout) launcher.mWorkspace.getPageAt(0)).getShortcutsAndWidgets();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i).getTag() instanceof FolderInfo) {
                folders.add((FolderInfo) items.getChildAt(i).getTag());
            }
        }
        return folders;
    }

    /** The saved rows: "type title" of the item, then "container" of each row inside it. */
    private String saved(ItemInfo item) {
        // Selects the item's own row plus every row whose CONTAINER is the item's id, ordered by
        // _ID.
        Cursor c = app.getContentResolver().query(LauncherProvider.CONTENT_URI, null,
                LauncherProvider._ID + "=? OR " + LauncherProvider.CONTAINER + "=?",
                new String[] {String.valueOf(item.id), String.valueOf(item.id)}, LauncherProvider._ID);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            // The row whose _ID is the item's adds its ITEM_TYPE and TITLE joined by a space, and
            // every other row adds ",in". Since rows come in _ID order, the expected strings below
            // put the item's own row before its contents.
            rows.append(c.getLong(c.getColumnIndexOrThrow(LauncherProvider._ID)) == item.id
                    ? c.getInt(c.getColumnIndexOrThrow(LauncherProvider.ITEM_TYPE)) + " "
                    + c.getString(c.getColumnIndexOrThrow(LauncherProvider.TITLE)) : ",in");
        }
        // The cursor is closed before returning so it is not left open across queries.
        c.close();
        return rows.toString();
    }

    @Test
    public void theEditModeShowsThePanelAndEachTabItsTiles() {
        // The held touch in setUp has put the workspace in overview mode and shown the panel.
        assertTrue(launcher.mWorkspace.isInOverviewMode());
        assertTrue(panel.isShown());
        // The panel opens on a tab of six tiles.
        assertEquals(6, tiles().size());
        // This button's dialog is closed with the got-it button before the tabs are pressed.
        launcher.findViewById(R.id.how_add_screen_button).performClick();
        dialogButton(R.string.got_it);
        tab(R.id.edit_mode_tab_apps);
        // The apps tab shows one tile per entry of mDrawerShowApps, and its first tile is tagged
        // with one of them.
        assertEquals(launcher.mDrawerShowApps.size(), tiles().size());
        assertTrue(launcher.mDrawerShowApps.contains(tiles().get(0).getTag()));
        tab(R.id.edit_mode_tab_widgets);
        // widgetTile casts every tag on this tab, so every tile here carries a
        // PendingAddKKWidgetInfo, whether its id is negative or positive.
        assertNotNull(widgetTile(-1000));
        assertNotNull(widgetTile(8089));
        tab(R.id.edit_mode_tab_wallpapers);
        assertEquals(4, tiles().size());
        // Back leaves overview mode and hides the panel.
        launcher.onBackPressed();
        settle();
        assertFalse(launcher.mWorkspace.isInOverviewMode());
        assertFalse(panel.isShown());
    }

    @Test
    public void theFolderToolMakesAFolderOfThePickedAppsAndSavesIt() {
        // Tapping tool 256 starts a request for REQUEST_PICK_FOLDER_APPS. answer() replies with
        // the first two drawer apps' components under "selected_apps".
        tap(tool(256));
        ArrayList<ComponentName> picked = new ArrayList<ComponentName>(Arrays.asList(
                launcher.mDrawerShowApps.get(0).componentName, launcher.mDrawerShowApps.get(1).componentName));
        answer(Launcher.REQUEST_PICK_FOLDER_APPS, new Intent().putParcelableArrayListExtra("selected_apps", picked));
        // The new folder on page 0 keeps the picked order and is saved with one row under it for
        // each app.
        FolderInfo folder = folders().get(0);
        assertEquals(2, folder.contents.size());
        assertEquals(picked.get(1), folder.contents.get(1).intent.getComponent());
        assertEquals("2 " + launcher.getString(R.string.folder_name) + ",in,in", saved(folder));
    }

    @Test
    public void theSuperFolderIntroducesItselfThenStaysBehindThePremiumGate() {
        // The first tap only shows a dialog and starts nothing. After it is closed, a second tap
        // still starts nothing and makes no folder.
        tap(tool(257));
        dialogButton(R.string.got_it);
        assertNull(shadowOf(launcher).getNextStartedActivityForResult());
        tap(tool(257));
        // Not bought: no app picker opens and no folder is made.
        assertNull(shadowOf(launcher).getNextStartedActivityForResult());
        assertTrue(folders().isEmpty());
    }

    @Test
    public void thePrivateFolderIsMadeOnceAndItsAppsAreKept() {
        tap(tool(258));
        ComponentName app0 = launcher.mDrawerShowApps.get(0).componentName;
        // The picker's answer holds one app, so the folder is saved with one row under it.
        answer(Launcher.REQUEST_PICK_PRIVATE_FOLDER_APPS, new Intent().putParcelableArrayListExtra("selected_apps",
                new ArrayList<ComponentName>(Arrays.asList(app0))));
        FolderInfo folder = folders().get(0);
        assertEquals("-4 " + launcher.getString(R.string.editmode_private_folder_title) + ",in", saved(folder));
        // The picked app is also kept in SettingData as its flattened component name followed by
        // ";".
        assertEquals(app0.flattenToString() + ";", SettingData.getCommonPrivateFolderApps(launcher));
        // A second tap on tool 258 starts no picker and shows a dialog instead, and page 0 still
        // has a single folder.
        tap(tool(258));
        assertNull(shadowOf(launcher).getNextStartedActivityForResult());
        dialogButton(R.string.got_it);
        assertEquals(1, folders().size());
    }

    @Test
    public void theMostUsedFolderHoldsTheAppsStartedMostAndIsMadeOnce() {
        ComponentName used = launcher.mDrawerShowApps.get(2).componentName;
        // Starting the third drawer app through the launcher records a launch, so the folder made
        // by tool 259 lists that app first.
        launcher.startActivitySafely(AppInfo.makeLaunchIntent(used));
        tap(tool(259));
        FolderInfo folder = folders().get(0);
        assertEquals(used, folder.contents.get(0).intent.getComponent());
        assertEquals(launcher.getString(R.string.editmode_mostuse_folder_title), folder.title.toString());
        // Tapping the tool again only shows a dialog and adds no second folder.
        tap(tool(259));
        dialogButton(R.string.got_it);
        assertEquals(1, folders().size());
    }

    @Test
    public void theGameBoostFolderGathersTheGamesOnce() {
        ComponentName game = DeviceApps.install(app, "com.example.game", "com.example.game.Play", "Game");
        // getInternalMutablePackageInfo is the package manager's own copy, so setting
        // CATEGORY_GAME on it changes what the launcher reads about the app.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.example.game");
        info.applicationInfo.category = ApplicationInfo.CATEGORY_GAME;
        // The first tap only shows a dialog and the second makes the folder. The extra two seconds
        // on main, then settle(), let its delayed work finish.
        tap(tool(260));
        dialogButton(R.string.got_it);
        tap(tool(260));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        FolderInfo folder = folders().get(0);
        assertEquals(1, folder.contents.size());
        assertEquals(game, folder.contents.get(0).intent.getComponent());
        // The folder's id is stored as the first entry of SettingData's game-boost key, so it is
        // compared after an int cast.
        assertEquals((int) folder.id, SettingData.getFolderGameBoostKeyLong(launcher)[0]);
        tap(tool(260));
        dialogButton(R.string.got_it);
        assertEquals(1, folders().size());
    }

    @Test
    public void theToolBoxIsAFolderOfTheLauncherActions() {
        // Tool 261 makes a folder of 11 shortcuts whose intent data hosts name launcher actions,
        // starting with "battery" and ending with "desktop_eye_protection".
        tap(tool(261));
        FolderInfo folder = folders().get(0);
        assertEquals(11, folder.contents.size());
        assertEquals("battery", folder.contents.get(0).intent.getData().getHost());
        assertEquals("desktop_eye_protection", folder.contents.get(10).intent.getData().getHost());
        // startsWith is used because the saved string goes on with a further ",in" for each item
        // after the first two.
        assertTrue(saved(folder).startsWith("2 " + launcher.getString(R.string.tool_box_widget_title) + ",in,in"));
    }

    @Test
    public void anAppTappedGoesToTheFirstFreeCellAndADraggedOneWhereItIsDropped() {
        tab(R.id.edit_mode_tab_apps);
        CellLayout page = (CellLayout) launcher.mWorkspace.getPageAt(0);
        int[] free = new int[2];
        // The first free cell is read before the tap, because the app the tap adds is expected in
        // exactly that cell.
        page.findCellForSpan(free, 1, 1);
        View tile = tiles().get(0);
        tap(tile);
        View added = page.getChildAt(free[0], free[1]);
        ShortcutInfo info = (ShortcutInfo) added.getTag();
        assertEquals(((AppInfo) tile.getTag()).componentName, info.intent.getComponent());
        // The added shortcut is saved with type 0 and its own title.
        assertEquals("0 " + info.title, saved(info));

        // A long press lifts the app out of the panel; the desktop takes it where it is let go.
        page.findCellForSpan(free, 1, 1);
        // The next free cell, read after the tap filled the first one, becomes the drop target.
        int[] from = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(tile, from);
        long down = SystemClock.uptimeMillis();
        // The down goes through the drag layer, 5 pixels inside the tile's corner, so the drag
        // layer tracks the gesture. performLongClick then starts the drag without waiting for the
        // timeout.
        touch(down, MotionEvent.ACTION_DOWN, from[0] + 5, from[1] + 5);
        tile.performLongClick();
        settle();
        // Lifting an app out of the panel leaves overview mode, so the desktop can take the drop.
        assertFalse(launcher.mWorkspace.isInOverviewMode());
        int[] to = new int[2];
        page.cellToCenterPoint(free[0], free[1], to);
        int[] loc = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(page, loc);
        // The move and the up reuse the first down time and land on the target cell's centre in
        // drag-layer coordinates, which drops the app there.
        touch(down, MotionEvent.ACTION_MOVE, loc[0] + to[0], loc[1] + to[1]);
        touch(down, MotionEvent.ACTION_UP, loc[0] + to[0], loc[1] + to[1]);
        settle();
        View dropped = page.getChildAt(free[0], free[1]);
        assertNotNull(dropped);
        assertEquals(((AppInfo) tile.getTag()).componentName, ((ShortcutInfo) dropped.getTag()).intent.getComponent());
        // A non-negative id shows the dropped item was saved, and a page count of 1 shows the drag
        // added no page.
        assertTrue(((ItemInfo) dropped.getTag()).id >= 0);
        assertEquals(1, launcher.mWorkspace.getPageCount());
    }

    /** The tile's preview, drawn in the background, once it is shown. */
    private static ImageView preview(View tile) throws InterruptedException {
        // Polls up to 50 times, 100 ms apart (about five seconds), idling main each time so a
        // preview drawn in the background can be posted. The view is returned even if it is still
        // empty.
        ImageView preview = (ImageView) tile.findViewById(R.id.widget_preview);
        for (int i = 0; i < 50 && preview.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return preview;
    }

    /**
     * Dispatches straight to the view at (5, 5) in its own coordinates, skipping the drag layer,
     * so only the tile's own touch handling runs.
     */
    private static void touch(View v, long down, int action) {
        MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 5, 5, 0);
        v.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void aWidgetTileHeldLongButNotDraggableLeavesTheNextTileItsShortPress() throws Exception {
        tab(R.id.edit_mode_tab_widgets);
        View held = widgetTile(8089);
        // The preview is awaited first so the tile is fully bound before it is touched.
        preview(held);
        long down = SystemClock.uptimeMillis();
        touch(held, down, MotionEvent.ACTION_DOWN);
        // Held past the long press: a built-in widget is not dragged, the finger moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // CANCEL ends the held gesture the way a finger moving off the tile would.
        touch(held, down, MotionEvent.ACTION_CANCEL);

        PagedViewWidget next = (PagedViewWidget) widgetTile(8087);
        // The next tile's listener is wrapped so that each short press is recorded and still
        // passed on unchanged.
        final PagedViewWidget.ShortPressListener listener = next.mShortPressListener;
        final List<View> pressed = new ArrayList<View>();
        next.mShortPressListener = new PagedViewWidget.ShortPressListener() {
            public void onShortPress(View v) {
                pressed.add(v);
                listener.onShortPress(v);
            }

            public void cleanUpShortPress() {
                listener.cleanUpShortPress();
            }
        };
        down = SystemClock.uptimeMillis();
        touch(next, down, MotionEvent.ACTION_DOWN);
        // Held for 200 ms, then cancelled. The assertion expects exactly one short press, and only
        // on this tile, after the long hold on the other tile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        touch(next, down, MotionEvent.ACTION_CANCEL);
        assertEquals(Arrays.asList((View) next), pressed);
    }

    @Test
    public void aBuiltInWidgetTappedIsPlacedAndSaved() throws Exception {
        tab(R.id.edit_mode_tab_widgets);
        // The tiles' previews are drawn in the background and shown once ready.
        assertNotNull(((FastBitmapDrawable) preview(widgetTile(8089)).getDrawable()).getBitmap());
        tap(widgetTile(8089));
        ShortcutAndWidgetContainer items = ((CellLayout) launcher.mWorkspace.getPageAt(0)).getShortcutsAndWidgets();
        LauncherAppWidgetInfo info = null;
        // Scans page 0 and keeps the last LauncherAppWidgetInfo found.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i).getTag() instanceof LauncherAppWidgetInfo) {
                info = (LauncherAppWidgetInfo) items.getChildAt(i).getTag();
            }
        }
        assertEquals(8089, info.appWidgetId);
        // The title is null, so the string concatenation gives "5 null" for a row of type 5.
        assertEquals("5 null", saved(info));

        // The launcher-action tile: the action picked becomes a shortcut.
        tap(widgetTile(-1002));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        settle();
        ShortcutInfo action = null;
        // Only a ShortcutInfo with intent data counts, so the app shortcuts already on the page
        // are not mistaken for it.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i).getTag() instanceof ShortcutInfo
                    && ((ShortcutInfo) items.getChildAt(i).getTag()).intent.getData() != null) {
                action = (ShortcutInfo) items.getChildAt(i).getTag();
            }
        }
        assertEquals("battery", action.intent.getData().getHost());
        assertEquals("1 " + launcher.getString(R.string.battery), saved(action));
    }

    @Test
    public void theSystemPickersAnswersArePlacedOnThePageShown() {
        tab(R.id.edit_mode_tab_widgets);
        // Tile -1000 starts ACTION_APPWIDGET_PICK for a result, with a new appWidgetId in its
        // extras. peek leaves the request queued for answer() to take.
        tap(widgetTile(-1000));
        ShadowActivity.IntentForResult pick = shadowOf(launcher).peekNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());
        int appWidgetId = pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("com.example.weather", "com.example.weather.Widget");
        provider.minWidth = 10;
        provider.minHeight = 10;
        // Binding a provider to that id lets the launcher read the widget's info when the reply
        // arrives. A minWidth and minHeight of 10 keep its span small.
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(appWidgetId, provider);
        answer(Launcher.REQUEST_PICK_APPWIDGET, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        CellLayout page = (CellLayout) launcher.mWorkspace.getPageAt(0);
        View widget = appWidgetView(page);
        assertEquals(appWidgetId, ((LauncherAppWidgetInfo) widget.getTag()).appWidgetId);
        assertEquals("4 null", saved((ItemInfo) widget.getTag()));

        // Tile -1001 runs two requests in order. The shortcut picker is answered with the maker's
        // component, and ACTION_CREATE_SHORTCUT is then sent to that maker, whose answer supplies
        // the shortcut's intent and name.
        tap(widgetTile(-1001));
        ComponentName maker = new ComponentName("com.example.notes", "com.example.notes.NewNote");
        answer(Launcher.REQUEST_PICK_SHORTCUT, new Intent().setComponent(maker));
        Intent note = new Intent(Intent.ACTION_VIEW).setClassName("com.example.notes", "com.example.notes.Note");
        ShadowActivity.IntentForResult create = answer(Launcher.REQUEST_CREATE_SHORTCUT,
                new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, note).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Note"));
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, create.intent.getAction());
        assertEquals(maker, create.intent.getComponent());
        boolean found = false;
        for (int i = 0; i < page.getShortcutsAndWidgets().getChildCount(); i++) {
            Object tag = page.getShortcutsAndWidgets().getChildAt(i).getTag();
            if (tag instanceof ShortcutInfo && "Note".equals(((ShortcutInfo) tag).title)) {
                found = true;
                assertEquals("1 Note", saved((ShortcutInfo) tag));
            }
        }
        assertTrue(found);

        // After a restart the widget is shown again.
        launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        // A second launcher on the same application reloads page 0 from the provider, where the
        // widget is found again by its id.
        settle();
        assertEquals(appWidgetId, ((AppWidgetHostView) appWidgetView((CellLayout) launcher.mWorkspace.getPageAt(0)))
                .getAppWidgetId());
    }

    /**
     * Returns the first child of the page that is an AppWidgetHostView, or null.
     */
    private static View appWidgetView(CellLayout page) {
        for (int i = 0; i < page.getShortcutsAndWidgets().getChildCount(); i++) {
            if (page.getShortcutsAndWidgets().getChildAt(i) instanceof AppWidgetHostView) {
                return page.getShortcutsAndWidgets().getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theWallpaperTilesOpenThePickersTheColourAndTheLiveWallpaper() {
        tab(R.id.edit_mode_tab_wallpapers);
        // The four wallpaper tiles are read once and used by position.
        List<View> tiles = tiles();
        tap(tiles.get(0));
        // Tile 0 starts the launcher's wallpaper picker activity for a result.
        Intent started = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals("com.zentelin.iphone.launcher.WallpaperPickerActivity", started.getComponent().getClassName());
        tap(tiles.get(1));
        // Tile 1 asks for no result, so its chooser is read from the plain started queue, and the
        // wrapped intent is ACTION_SET_WALLPAPER.
        started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        assertEquals(Intent.ACTION_SET_WALLPAPER, ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Tile 3 asks the system to change the live wallpaper, naming the app's
        // TransparentWpaperService.
        tap(tiles.get(3));
        started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
        assertEquals(new ComponentName(launcher, TransparentWpaperService.class),
                started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // The colour picked shows behind the desktop and is kept.
        tap(tiles.get(2));
        // The colour dialog's first clickable ImageView is taken as its first swatch. Its colour
        // is checked both through SettingData and directly in the default shared preferences.
        firstSwatch(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
        settle();
        assertEquals(0xFFFFFFFF, SettingData.getDesktopKKColorWallpaper(launcher));
        assertEquals(0xFFFFFFFF, PreferenceManager.getDefaultSharedPreferences(launcher)
                .getInt("pref_desktop_kk_color_wallpaper", 0));
    }
}
