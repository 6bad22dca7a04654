package com.zentelin.iphone.launcher.importdb;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.CellLayout;
import com.zentelin.iphone.launcher.DeviceApps;
import com.zentelin.iphone.launcher.FolderIcon;
import com.zentelin.iphone.launcher.ItemInfo;
import com.zentelin.iphone.launcher.Launcher;
import com.zentelin.iphone.launcher.LauncherAppState;
import com.zentelin.iphone.launcher.LauncherModel;
import com.zentelin.iphone.launcher.LauncherProvider;
import com.zentelin.iphone.launcher.Workspace;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The desktop import, chosen in its list and confirmed, as the settings screen shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImportListViewTest {
    /** The other launcher's provider; it has no workspaceScreens table while screens is null. */
    public static class SourceProvider extends ContentProvider {
        /**
         * These lists are static because Robolectric creates the provider instance; setUp clears
         * both before each test.
         */
        static final List<Object[]> FAVORITES = new ArrayList<Object[]>();
        static List<Object[]> screens;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean favorites = uri.getPath().equals("/favorites");
            // Any path other than /favorites counts as the screens table, and the throw stands for
            // a launcher that lacks it.
            if (!favorites && screens == null) {
                throw new IllegalArgumentException("no table " + uri);
            }
            // MatrixCursor.addRow throws unless a row has exactly one value per column, so the
            // fourteen values in addRow must keep this column order.
            MatrixCursor c = new MatrixCursor(favorites ? new String[] {"_id", "title", "intent", "container",
                    "itemType", "screen", "cellX", "cellY", "spanX", "spanY", "iconType", "icon", "iconPackage",
                    "iconResource"} : new String[] {"_id", "screenRank"});
            for (Object[] row : favorites ? FAVORITES : screens) {
                c.addRow(row);
            }
            return c;
        }

        public boolean onCreate() {
            return true;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;
    private List<ComponentName> apps;
    private Launcher launcher;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        apps = DeviceApps.install(app);
        SourceProvider.FAVORITES.clear();
        SourceProvider.screens = null;
        // AsyncTasks run inline on the caller, so the import has finished once idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        launcher = startHome();
    }

    private Launcher startHome() throws Exception {
        // A new process: the app state starts anew and reads the database again.
        Field instance = LauncherAppState.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // The field is static, so the target object is null.
        instance.set(null, null);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        Launcher started = Robolectric.buildActivity(Launcher.class, home).setup().get();
        idle();
        return started;
    }

    private static void idle() {
        // The worker and main loopers post work to each other, so one pass of each can leave work
        // queued. The one-second idle also runs delayed main-thread posts.
        for (int i = 0; i < 3; i++) {
            shadowOf(LauncherModel.getWorkerLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private void addRow(long id, int app, long container, int type, int screen, int x, int y) {
        // A negative app index gives a row with no intent, as a folder has. Any other index must
        // be below the installed app count.
        String intent = app < 0 ? null : new Intent(Intent.ACTION_MAIN).setComponent(apps.get(app)).toUri(0);
        SourceProvider.FAVORITES.add(new Object[] {id, "item" + id, intent, container, type, screen, x, y, 1, 1,
                0, null, null, null});
    }

    /** Taps the launcher's row, answers Yes and lets the import run; returns its progress dialog. */
    private ProgressDialog importFrom(ImportDesktopDb source) {
        // The list has a single entry, so the source's row is at position 0.
        ImportListView list = new ImportListView(launcher, Arrays.asList(source), (p, v, pos, id) -> { });
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(source.getAppName(), ((TextView) row).getText().toString());
        list.performItemClick(row, 0, 0);
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.yes)).performClick();
        // After Yes, the latest dialog is the import's progress dialog.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        idle();
        // The import ends by killing the process, which is why a test restarts the home screen
        // before it looks at the desktop.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        return progress;
    }

    private static Button button(View v, String text) {
        // Depth-first search for a button with exactly this text; returns null when none matches.
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i), text);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    private static String titleAt(CellLayout layout, int x, int y) {
        // These are cell coordinates, not pixels.
        return ((ItemInfo) layout.getChildAt(x, y).getTag()).title.toString();
    }

    /** The table's rows, each as its values joined by spaces. */
    private List<String> saved(Uri uri) {
        List<String> rows = new ArrayList<String>();
        // Rows are ordered by _id so that two snapshots compare row by row.
        Cursor c = app.getContentResolver().query(uri, null, null, null, "_id");
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                // A null value is appended as "null", and each value ends with a space, so a
                // search like " -100 3 0 0 " matches only whole consecutive values.
                row.append(c.getString(i)).append(' ');
            }
            rows.add(row.toString());
        }
        c.close();
        return rows;
    }

    @Test
    public void importedAppsFolderAndTwoPagesShowAfterTheRestart() throws Exception {
        Robolectric.setupContentProvider(SourceProvider.class, new NovaDesktopDb().getAuthority());
        // Two screens, ids 0 and 1, with ranks 0 and 1.
        SourceProvider.screens = Arrays.asList(new Object[] {0L, 0}, new Object[] {1L, 1});
        addRow(1, 0, -101, 0, 0, 0, 0);
        addRow(2, 1, -101, 1, 1, 1, 0);
        addRow(3, 2, -101, 0, 2, 2, 0); // the other launcher's all-apps cell
        addRow(4, 3, -101, 0, 3, 3, 0);
        addRow(5, 4, -101, 0, 4, 4, 0);
        // App indexes 9 and 10 need at least eleven installed apps.
        addRow(6, 9, -100, 0, 0, 0, 0);
        addRow(7, -1, -100, 2, 0, 1, 0);
        // Rows 8 and 9 have row 7 as their container, so they end up in its folder.
        addRow(8, 6, 7, 0, 0, 0, 0);
        addRow(9, 7, 7, 0, 0, 1, 0);
        addRow(10, 10, -100, 1, 1, 2, 3);

        assertEquals(app.getString(R.string.import_success), shadowOf(importFrom(new NovaDesktopDb())).getMessage());
        launcher = startHome();

        Workspace workspace = (Workspace) launcher.findViewById(R.id.workspace);
        assertEquals(2, workspace.getPageCount());
        assertEquals(0, workspace.getCurrentPage());
        CellLayout first = (CellLayout) workspace.getPageAt(0);
        assertEquals("item6", titleAt(first, 0, 0));
        assertEquals(2, ((FolderIcon) first.getChildAt(1, 0)).getFolderInfo().contents.size());
        assertEquals("item10", titleAt((CellLayout) workspace.getPageAt(1), 2, 3));
        CellLayout dock = launcher.getHotseat().getLayout();
        // Five dock rows go in, but the all-apps cell is left out. The other four fill cells 0 to
        // 3 with no gap where it was.
        assertEquals(4, dock.getShortcutsAndWidgets().getChildCount());
        assertEquals("item1 item2 item4 item5", titleAt(dock, 0, 0) + " " + titleAt(dock, 1, 0) + " "
                + titleAt(dock, 2, 0) + " " + titleAt(dock, 3, 0));
    }

    @Test
    public void anAbsentOrEmptyLauncherIsReportedAndTheDesktopStays() {
        Robolectric.setupContentProvider(SourceProvider.class, new NovaDesktopDb().getAuthority());
        // Nova has a screen but no items, and the Apex provider is never registered.
        SourceProvider.screens = Arrays.<Object[]>asList(new Object[] {5L, 0});
        // Snapshots are taken before any import, to show that a failed import leaves both tables
        // as they were.
        List<String> favorites = saved(LauncherProvider.CONTENT_URI);
        List<String> screens = saved(LauncherProvider.SCREENS_URI);
        for (ImportDesktopDb source : new ImportDesktopDb[] {new ApexDesktopDb(), new NovaDesktopDb()}) {
            ProgressDialog progress = importFrom(source);
            assertEquals(app.getString(R.string.import_failed), shadowOf(progress).getMessage());
            assertEquals(favorites, saved(LauncherProvider.CONTENT_URI));
            assertEquals(screens, saved(LauncherProvider.SCREENS_URI));
            assertFalse(app.getSharedPreferences("com.zentelin.iphone.launcher.prefs", 0)
                    .contains("NEED_ADD_ALLAPPS_SHORTCUT"));
        }
    }

    @Test
    public void withoutAScreensTableThePagesComeFromTheItemsAndAdwDockItemsJoinTheDock() {
        Robolectric.setupContentProvider(SourceProvider.class, new AdwDesktopDb().getAuthority());
        addRow(1, 0, -100, 0, 2, 0, 0);
        addRow(2, 1, -100, 0, 0, 0, 0);
        addRow(3, 2, -200, 0, -1, 0, -1);

        // This runs without the list, so the process is not killed and no restart is needed.
        assertTrue(new AdwDesktopDb().doImport(app, new AdwDesktopDb()));

        // The screens table ends with these two rows only.
        assertEquals(Arrays.asList("1 1 ", "3 0 "), saved(LauncherProvider.SCREENS_URI));
        List<String> items = saved(LauncherProvider.CONTENT_URI);
        assertTrue(items.get(0), items.get(0).contains(" -100 3 0 0 "));
        assertTrue(items.get(1), items.get(1).contains(" -100 1 0 0 "));
        // The ADW row with container -200 is saved under the dock's -101.
        assertTrue(items.get(2), items.get(2).contains(" -101 1 1 0 "));
    }
}
