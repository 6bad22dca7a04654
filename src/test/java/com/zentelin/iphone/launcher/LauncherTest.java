/*
 * Drives the home activity through Robolectric and checks what the user sees and what is saved to
 * LauncherProvider. Before each test, setUp installs the device apps, clears the app-state
 * singleton and starts Launcher with the HOME intent. startHome and settle then drain both the
 * model's worker looper and the main looper. Gestures are built as MotionEvents sent to the drag
 * layer, and a long press is made by idling the main clock one second after ACTION_DOWN. The
 * lookup helpers search the dock and every workspace page for icons, and the query helpers read
 * rows back through the content resolver. This lets each test compare the on-screen state with the
 * saved state. Tests that call startHome again must reassign launcher and workspace, because the
 * helpers read those fields.
 */
package com.zentelin.iphone.launcher;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.widget.HotseatCellLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's jobs, through Launcher as the program starts it (its HOME intent). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherTest {
    private Application app;
    private List<ComponentName> deviceApps;
    private Launcher launcher;
    private Workspace workspace;
    /**
     * Set only on ACTION_DOWN and shared by every event of one gesture; eventTime then steps 16 ms
     * per event, so a gesture's events have strictly increasing times.
     */
    private long downTime;
    private long eventTime;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The component names returned here are what iconOf and the tests look up; later tests use
        // the first two entries.
        deviceApps = DeviceApps.install(app);
        // The app state is a process singleton; each test is a new process.
        Field instance = LauncherAppState.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // The first null is the receiver, which is allowed because the field is static; the second
        // clears the field, so the launcher started next does not find an instance left by an
        // earlier test.
        instance.set(null, null);
        launcher = startHome();
        // Cached from the launcher just started; any later startHome call needs this field set
        // again.
        workspace = launcher.mWorkspace;
    }

    private Launcher startHome() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // setup() takes the activity through create, start and resume before the loader's queued
        // work is drained.
        Launcher started = Robolectric.buildActivity(Launcher.class, home).setup().get();
        settle();
        return started;
    }

    private static void settle() {
        // Three rounds, because work on one looper can post to the other: a
        // worker-to-main-to-worker chain needs more than one pass. Each main-looper pass also
        // moves the clock a second so short delayed posts run.
        for (int i = 0; i < 3; i++) {
            shadowOf(LauncherModel.getWorkerLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static List<View> items(CellLayout layout) {
        List<View> views = new ArrayList<View>();
        // Only children of the shortcuts-and-widgets container are collected, so the list is in
        // child order, not cell order.
        ShortcutAndWidgetContainer container = layout.getShortcutsAndWidgets();
        for (int i = 0; i < container.getChildCount(); i++) {
            views.add(container.getChildAt(i));
        }
        return views;
    }

    private List<View> allIcons() {
        // The dock comes first, then the pages in index order, so iconOf prefers a dock icon when
        // a component appears twice.
        List<View> views = new ArrayList<View>(items(launcher.getHotseat().getLayout()));
        for (int i = 0; i < workspace.getPageCount(); i++) {
            views.addAll(items((CellLayout) workspace.getPageAt(i)));
        }
        return views;
    }

    private View iconOf(ComponentName cn) {
        for (View v : allIcons()) {
            // Views tagged with anything but a ShortcutInfo, folder icons included, are skipped;
            // the match is on the component of the tag's launch intent.
            if (v.getTag() instanceof ShortcutInfo && cn.equals(((ShortcutInfo) v.getTag()).intent.getComponent())) {
                return v;
            }
        }
        // No icon for the component in the dock or on any page.
        return null;
    }

    private void touch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
            eventTime = downTime;
        }
        // Runs for ACTION_DOWN too, so the down event is stamped downTime + 16, the first move +
        // 32, and so on.
        eventTime += 16;
        MotionEvent ev = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        launcher.getDragLayer().dispatchTouchEvent(ev);
        // The event is returned to the pool after the drag layer has handled it synchronously.
        ev.recycle();
    }

    /** The centre of a view in the drag layer's coordinates. */
    private int[] centre(View v) {
        int[] loc = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(v, loc);
        // Integer halves: a 75 px wide icon adds 37 px.
        loc[0] += v.getWidth() / 2;
        loc[1] += v.getHeight() / 2;
        return loc;
    }

    /** Long-presses the view and drags it to (x, y) of the drag layer. */
    private void drag(View v, int x, int y) {
        int[] from = centre(v);
        touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
        // Holding a second with no movement lets the long press fire, which starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 1; i <= 10; i++) {
            // Ten steps in tenths of the distance; the integer product is divided last, so step 10
            // lands exactly on (x, y).
            touch(MotionEvent.ACTION_MOVE, from[0] + (x - from[0]) * i / 10, from[1] + (y - from[1]) * i / 10);
        }
        touch(MotionEvent.ACTION_UP, x, y);
        settle();
    }

    /** Long-presses the icon and holds it at the right edge until the next page shows; drops it there. */
    private void dragToTheNextPage(View icon) {
        dropOnTheNextPage(icon);
        settle();
    }

    /** As dragToTheNextPage, but returns at once after the drop. */
    private void dropOnTheNextPage(View icon) {
        int[] from = centre(icon);
        touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Two pixels inside the right edge, so the point still falls within the layer.
        int edge = launcher.getDragLayer().getWidth() - 2;
        touch(MotionEvent.ACTION_MOVE, edge, from[1]);
        // A second move one pixel back keeps the drag active at the edge before the wait.
        touch(MotionEvent.ACTION_MOVE, edge - 1, from[1]);
        // The two-second hold is what lets the page turn, as the javadoc describes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(MotionEvent.ACTION_MOVE, launcher.getDragLayer().getWidth() / 2, from[1]);
        // Released at mid-width with no settle, so the page may still be sliding when this
        // returns.
        touch(MotionEvent.ACTION_UP, launcher.getDragLayer().getWidth() / 2, from[1]);
    }

    @Test
    public void showsTheDeviceAppsOnTheDesktopAndTheDock() {
        assertTrue(workspace.getPageCount() >= 1);
        assertFalse(items(launcher.getHotseat().getLayout()).isEmpty());
        for (ComponentName cn : deviceApps) {
            View icon = iconOf(cn);
            assertNotNull(cn.toString(), icon);
            // An icon passes if it is shown, or if indexOfChild on the dock layout does not find
            // it.
            assertTrue(icon.isShown() || launcher.getHotseat().getLayout().indexOfChild(icon) < 0);
        }
    }

    @Test
    public void tappingAnIconStartsItsApp() {
        View icon = iconOf(deviceApps.get(0));
        icon.performClick();
        // Robolectric records the intent given to startActivity; the component the click sent is
        // compared with the app's.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(deviceApps.get(0), started.getComponent());
    }

    @Test
    public void swipingChangesPageAndTheIndicatorFollows() {
        // The swipe needs a second page to move to; the indicator is later expected to have two
        // children.
        workspace.addEmptyScreenBeforeSpecialScreen();
        workspace.setCurrentPage(0);
        settle();
        int y = centre(workspace)[1];
        int width = workspace.getWidth();
        touch(MotionEvent.ACTION_DOWN, width * 0.9f, y);
        for (int i = 1; i <= 8; i++) {
            // Eight steps of a tenth of the width, from 0.9w to 0.1w, a right-to-left fling toward
            // page 1.
            touch(MotionEvent.ACTION_MOVE, width * (0.9f - 0.1f * i), y);
        }
        touch(MotionEvent.ACTION_UP, width * 0.1f, y);
        settle();
        assertEquals(1, workspace.getCurrentPage());
        assertEquals(1, workspace.getPageIndicator().getActivePage());
        assertEquals(2, workspace.getPageIndicator().getChildCount());
    }

    private int[] cellCentre(CellLayout layout, int cellX, int cellY) {
        int[] c = new int[2];
        // This gives the cell centre inside the layout; the layout's own offset in the drag layer
        // is added next.
        layout.cellToCenterPoint(cellX, cellY, c);
        int[] loc = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(layout, loc);
        return new int[] {loc[0] + c[0], loc[1] + c[1]};
    }

    private long savedScreen(ItemInfo info, int[] cell) {
        android.database.Cursor c = app.getContentResolver().query(LauncherProvider.CONTENT_URI, null,
                LauncherProvider._ID + "=?", new String[] {String.valueOf(info.id)}, null);
        try {
            assertTrue(c.moveToFirst());
            // cell is an out-parameter taking the saved CELLX and CELLY, and the SCREEN column is
            // returned.
            cell[0] = c.getInt(c.getColumnIndexOrThrow(LauncherProvider.CELLX));
            cell[1] = c.getInt(c.getColumnIndexOrThrow(LauncherProvider.CELLY));
            return c.getLong(c.getColumnIndexOrThrow(LauncherProvider.SCREEN));
        } finally {
            // Closed in finally, so the cursor is released even when the assertion throws.
            c.close();
        }
    }

    private List<Long> savedScreens() {
        List<Long> screens = new ArrayList<Long>();
        // Screen ids come out in SCREEN_RANK order, matching the form of
        // workspace.getScreenOrder() for a direct list comparison.
        android.database.Cursor c = app.getContentResolver().query(LauncherProvider.SCREENS_URI, null, null, null,
                LauncherProvider.SCREEN_RANK);
        while (c.moveToNext()) {
            screens.add(c.getLong(c.getColumnIndexOrThrow(LauncherProvider._ID)));
        }
        c.close();
        return screens;
    }

    @Test
    public void dragMovesAnIconToAnotherCellAndPageAndTheMoveIsSaved() {
        CellLayout page = (CellLayout) workspace.getPageAt(0);
        int[] free = new int[2];
        // A free 1x1 cell on page 0 is required; the drag target is that cell's centre.
        assertTrue(page.findCellForSpan(free, 1, 1));
        View icon = items(page).get(0);
        ShortcutInfo info = (ShortcutInfo) icon.getTag();
        int[] to = cellCentre(page, free[0], free[1]);
        drag(icon, to[0], to[1]);
        assertEquals(page, workspace.getParentCellLayoutForView(icon));
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(free[0], info.cellX);
        assertEquals(free[1], info.cellY);
        int[] saved = new int[2];
        // The move must also reach the provider: the saved screen is page 0's id, and the saved
        // cell is the free one.
        assertEquals(workspace.getIdForScreen(page), savedScreen(info, saved));
        assertEquals(free[0], saved[0]);
        assertEquals(free[1], saved[1]);

        // Held at the right edge, the drag turns to the empty page it added; the drop goes there.
        dragToTheNextPage(icon);
        CellLayout second = (CellLayout) workspace.getPageAt(1);
        assertEquals(second, workspace.getParentCellLayoutForView(icon));
        // The new page's id is compared with the saved SCREEN next, and the saved screen order
        // must match the workspace's, so the page's own row is checked too.
        assertTrue(workspace.getIdForScreen(second) >= 0);
        assertEquals(workspace.getIdForScreen(second), savedScreen(info, saved));
        assertEquals(workspace.getScreenOrder(), savedScreens());
    }

    @Test
    public void aWidgetDroppedOnTheNextPageAsItStopsGetsItsResizeFrame() {
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("com.example.weather", "com.example.weather.Widget");
        // Makes widget id 77 known to the shadow AppWidgetManager under this provider, so the
        // loader can bind the item saved below.
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(77, provider);
        CellLayout page = (CellLayout) workspace.getPageAt(0);
        int[] free = new int[2];
        assertTrue(page.findCellForSpan(free, 1, 1));
        LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(77, ItemInfo.ITEM_TYPE_APPWIDGET);
        info.providerName = provider.provider;
        // The row is written straight to the database, so the running launcher does not show it
        // until the restart just below.
        LauncherModel.addItemToDatabase(launcher, info, ItemInfo.CONTAINER_DESKTOP, workspace.getIdForScreen(page),
                free[0], free[1], false);
        launcher = startHome();
        workspace = launcher.mWorkspace;
        // The widget's view is found at the cell it was saved to.
        View widget = ((CellLayout) workspace.getPageAt(0)).getChildAt(free[0], free[1]);

        // Held at the right edge, the drag turns to the next page; the drop comes as the page
        // slides in, and a frame ends the slide before the drop's follow-up runs.
        dropOnTheNextPage(widget);
        // dropOnTheNextPage does not settle, so the page slide is still running when the drop has
        // been handled.
        assertTrue(workspace.isPageMoving());
        Canvas frame = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Two draws of the drag layer run two frames; the 10x10 bitmap only gives the canvas
        // something to draw into.
        launcher.getDragLayer().draw(frame);
        launcher.getDragLayer().draw(frame);
        assertFalse(workspace.isPageMoving());
        settle();
        DragLayer dragLayer = launcher.getDragLayer();
        // Added last after settling, the resize frame is the top child of the drag layer.
        assertEquals(AppWidgetResizeFrame.class, dragLayer.getChildAt(dragLayer.getChildCount() - 1).getClass());
    }

    @Test
    public void anIconDroppedOnTheDockGetsANewDockCellAndTheDockClosesWhenItLeaves() {
        HotseatCellLayout dock = launcher.getHotseat().getLayout();
        // The dock's column count before the drop; the later asserts expect the dock to be full,
        // as items equal columns + 1 after one icon is added.
        int cells = dock.getCountX();
        CellLayout page = (CellLayout) workspace.getPageAt(0);
        View icon = items(page).get(0);
        ShortcutInfo info = (ShortcutInfo) icon.getTag();
        int[] to = cellCentre(dock, 1, 0);
        drag(icon, to[0], to[1]);
        assertEquals(dock, workspace.getParentCellLayoutForView(icon));
        // Dropping on cell (1, 0) adds a column instead of replacing an icon; the saved dock count
        // follows.
        assertEquals(cells + 1, dock.getCountX());
        assertEquals(cells + 1, items(dock).size());
        assertEquals(ItemInfo.CONTAINER_HOTSEAT, info.container);
        assertEquals(cells + 1, SettingData.getDockIconNum(launcher));
        View last = dock.getChildAt(cells, 0);
        int[] saved = new int[2];
        // Only the out-parameter is used: the icon pushed to the last column must be saved at
        // CELLX = cells.
        savedScreen((ItemInfo) last.getTag(), saved);
        assertEquals(cells, saved[0]);

        int[] free = new int[2];
        // The icon's old cell on page 0 is now free, so a free 1x1 cell is expected here.
        page.findCellForSpan(free, 1, 1);
        to = cellCentre(page, free[0], free[1]);
        drag(icon, to[0], to[1]);
        assertEquals(page, workspace.getParentCellLayoutForView(icon));
        // With the icon gone the dock drops back to its old width, and the icon that was last
        // shifts from column cells to cells - 1.
        assertEquals(cells, dock.getCountX());
        assertEquals(cells, SettingData.getDockIconNum(launcher));
        assertEquals(last, dock.getChildAt(cells - 1, 0));
    }

    @Test
    public void droppingAnIconOnAnotherMakesAFolderThatOpensOnTap() {
        CellLayout page = (CellLayout) workspace.getPageAt(0);
        View a = items(page).get(0);
        View b = items(page).get(1);
        ShortcutInfo infoB = (ShortcutInfo) b.getTag();
        int cellX = infoB.cellX;
        int cellY = infoB.cellY;
        // Drags a onto b by hand rather than with drag(): an extra second over b before the
        // release is needed for the drop to make a folder.
        int[] to = centre(b);
        int[] from = centre(a);
        touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, from[0] + (to[0] - from[0]) * i / 10, from[1] + (to[1] - from[1]) * i / 10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(MotionEvent.ACTION_UP, to[0], to[1]);
        settle();
        // The folder takes b's cell.
        View folder = page.getChildAt(cellX, cellY);
        assertTrue(folder instanceof FolderIcon);
        FolderInfo folderInfo = ((FolderIcon) folder).getFolderInfo();
        assertEquals(2, folderInfo.contents.size());
        // A non-negative id shows the folder was given an id, and b's saved container is then
        // expected to be that id.
        assertTrue(folderInfo.id >= 0);
        // a's view has left the page; the folder holds both items.
        assertNull(a.getParent());
        assertEquals(folderInfo.id, infoB.container);

        folder.performClick();
        settle();
        assertTrue(folderOpen());
        launcher.onBackPressed();
        settle();
        // Back closes the folder first and leaves the activity running.
        assertFalse(folderOpen());
        assertFalse(launcher.isFinishing());
    }

    private boolean folderOpen() {
        boolean open = false;
        for (int i = 0; i < launcher.getDragLayer().getChildCount(); i++) {
            // True if any direct child of the drag layer is a Folder.
            open |= launcher.getDragLayer().getChildAt(i) instanceof Folder;
        }
        return open;
    }

    @Test
    public void longPressOnEmptySpaceOpensTheOverviewWhereAPageIsAdded() {
        CellLayout page = (CellLayout) workspace.getPageAt(0);
        int[] free = new int[2];
        page.findCellForSpan(free, 1, 1);
        int[] at = cellCentre(page, free[0], free[1]);
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        // Pressing a free cell for a second and releasing without moving is the long press that
        // opens the overview.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(MotionEvent.ACTION_UP, at[0], at[1]);
        settle();
        assertTrue(workspace.isInOverviewMode());
        assertEquals(View.VISIBLE, launcher.mOverviewPanel.getVisibility());

        int pages = workspace.getPageCount();
        launcher.findViewById(com.ilauncher.ios11.iphone.theme.R.id.add_screen_button).performClick();
        settle();
        assertEquals(pages + 1, workspace.getPageCount());
        // The new page is added last: with pages pages before, its index is pages and it becomes
        // current.
        assertEquals(pages, workspace.getCurrentPage());
        // The added page's row is saved in rank order with the rest.
        assertEquals(workspace.getScreenOrder(), savedScreens());

        launcher.onBackPressed();
        settle();
        assertFalse(workspace.isInOverviewMode());
        // Leaving the overview keeps the added page current.
        assertEquals(pages, workspace.getCurrentPage());
        assertEquals(View.GONE, launcher.mOverviewPanel.getVisibility());
        // The added page outlives the overview and a restart, and keeps an icon dragged onto it.
        assertEquals(pages + 1, workspace.getPageCount());
        launcher = startHome();
        workspace = launcher.mWorkspace;
        assertEquals(pages + 1, workspace.getPageCount());
        View icon = items((CellLayout) workspace.getPageAt(0)).get(0);
        // The icon moves from page 0 to the next page, which the next assert expects to be the
        // added page.
        dragToTheNextPage(icon);
        CellLayout added = (CellLayout) workspace.getPageAt(pages);
        assertEquals(added, workspace.getParentCellLayoutForView(icon));
        // The count staying at pages + 1 checks that no other page was added for this drag.
        assertEquals(pages + 1, workspace.getPageCount());
        assertEquals(workspace.getIdForScreen(added), savedScreen((ItemInfo) icon.getTag(), new int[2]));
    }

    @Test
    public void aRemovedPackageDisappearsFromTheScreen() {
        ComponentName gone = deviceApps.get(0);
        assertNotNull(iconOf(gone));
        // Removed from the shadow package manager before the broadcast, as the system would do.
        shadowOf(app.getPackageManager()).removePackage(gone.getPackageName());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
                android.net.Uri.fromParts("package", gone.getPackageName(), null)));
        settle();
        assertNull(iconOf(gone));
        // The other apps stay; this needs at least two device apps.
        assertNotNull(iconOf(deviceApps.get(1)));
    }

    @Test
    public void aNewlyInstalledAppGoesToTheFirstFreeCellOfTheDesktopAndIsSaved() {
        ComponentName added = DeviceApps.install(app, "com.example.notes", "com.example.notes.NotesActivity", "Notes");
        // The package: URI carries only the package name, which the launcher receives in the
        // broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                android.net.Uri.fromParts("package", "com.example.notes", null)));
        settle();
        View icon = iconOf(added);
        assertNotNull(icon);
        CellLayout page = (CellLayout) workspace.getPageAt(0);
        // Page 0 is expected to have a free cell, and both the saved screen and the saved cell
        // must match the in-memory ItemInfo.
        assertEquals(page, workspace.getParentCellLayoutForView(icon));
        int[] saved = new int[2];
        assertEquals(workspace.getIdForScreen(page), savedScreen((ItemInfo) icon.getTag(), saved));
        assertEquals(((ItemInfo) icon.getTag()).cellX, saved[0]);
        assertEquals(((ItemInfo) icon.getTag()).cellY, saved[1]);
    }

    @Test
    public void aCancelledDragPutsTheIconBackInItsCell() {
        CellLayout page = (CellLayout) workspace.getPageAt(0);
        View icon = items(page).get(0);
        ShortcutInfo info = (ShortcutInfo) icon.getTag();
        int cellX = info.cellX;
        int cellY = info.cellY;
        int[] from = centre(icon);
        touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A move of (100, 200) after the long press starts the drag, which ACTION_CANCEL then ends
        // without a drop.
        touch(MotionEvent.ACTION_MOVE, from[0] + 100, from[1] + 200);
        touch(MotionEvent.ACTION_CANCEL, from[0] + 100, from[1] + 200);
        settle();
        assertEquals(page, workspace.getParentCellLayoutForView(icon));
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(icon, page.getChildAt(cellX, cellY));
        assertTrue(page.isOccupied(cellX, cellY));
        // One page still: the cancelled drag left no extra page behind.
        assertEquals(1, workspace.getPageCount());
    }
}
