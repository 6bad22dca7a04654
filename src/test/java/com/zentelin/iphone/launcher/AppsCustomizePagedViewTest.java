/*
 * Starts the launcher with the home intent and the extra that opens all apps, after a drawer style
 * has been picked in the settings screen. It then checks the grid, list and letter-grouped
 * drawers, hiding apps through the app picker, T9 narrowing, and an app installed while the drawer
 * is open. Each test starts from DeviceApps.freshStart. settle drains the model's worker looper
 * and the main looper in turns, so loads queued on one side and the UI posts they cause on the
 * other have both run before anything is checked.
 */
package com.zentelin.iphone.launcher;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer, the hidden apps, the T9 search and the new-install popup, from the launcher as it starts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppsCustomizePagedViewTest {
    /**
     * The expected labels in order. The lower-case entry sits between Contacts and Mail, so the
     * order ignores case.
     */
    private static final List<String> BY_NAME = Arrays.asList("Browser", "Calculator", "Calendar", "Camera", "Clock",
            "Contacts", "iLauncher", "Mail", "Messages", "Music", "Phone", "Photos", "Settings");
    private Application app;
    private Launcher launcher;

    @Before
    public void setUp() throws Exception {
        // The tests read installed apps, sent broadcasts and started services through this
        // application.
        app = DeviceApps.freshStart();
    }

    /** Picks the drawer style in the settings screen's row, then starts the launcher as the toolbar's all-apps slot does. */
    private AppsCustomizePagedView openDrawer(int style) {
        // The style is saved before the launcher is built, so the launcher reads it when it is
        // created.
        LauncherSettingTest.pick(Robolectric.buildActivity(LauncherSetting.class).setup().get(), "pref_drawer_style", style);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .putExtra("EXTRA_IS_START_ALL_APPS", true);
        launcher = Robolectric.buildActivity(Launcher.class, intent).setup().get();
        settle();
        assertTrue(launcher.mAppsCustomizeContent.isShown());
        return launcher.mAppsCustomizeContent;
    }

    private static void settle() {
        // Three rounds let work that one looper posts to the other run. idleFor also moves the
        // clock a second, so delayed posts fire.
        for (int i = 0; i < 3; i++) {
            shadowOf(LauncherModel.getWorkerLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private ComponentName started() {
        // Takes the oldest recorded start off the queue, so successive calls see successive
        // starts.
        return shadowOf(launcher).getNextStartedActivity().getComponent();
    }

    private static ComponentName app(String pkg, String cls) {
        return new ComponentName(pkg, cls);
    }

    private static List<String> labels(ViewGroup group) {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // Non-text children count as an empty label, so list positions match child indices.
            labels.add(v instanceof TextView ? ((TextView) v).getText().toString() : "");
        }
        return labels;
    }

    @Test
    public void theGridShowsTheAppsByNameAndATapStartsOne() {
        CellLayout page = (CellLayout) openDrawer(AppsCustomizePagedView.STYLE_GRID).getPageAt(0);
        assertEquals(BY_NAME, labels(page.getShortcutsAndWidgets()));
        // Index 3 of the sorted list is Camera.
        page.getShortcutsAndWidgets().getChildAt(3).performClick();
        assertEquals(app("com.android.camera2", "com.android.camera.CameraLauncher"), started());
        // Back closes the drawer again.
        launcher.onBackPressed();
        assertFalse(launcher.mAppsCustomizeContent.isShown());
    }

    @Test
    public void theListRunsFromAToZAndTheRulerJumpsToALetter() {
        AppsCustomizePagedView drawer = openDrawer(AppsCustomizePagedView.STYLE_LIST);
        ListView list = ((AppsCustomizeCellLayoutList) drawer.getPageAt(0)).getAppsListView();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(((ItemInfo) list.getItemAtPosition(i)).title.toString());
        }
        assertEquals(BY_NAME, rows);
        View ruler = drawer.getTabHost().mRulerView;
        float y = ruler.getHeight() * 3.5f / 27; // the slot of "C" under "#AB"
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent at the ruler's horizontal middle, so the jump has to happen on
        // the down event alone.
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, ruler.getWidth() / 2f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is Calculator, the first app under C; Browser at 0 has scrolled off.
        assertEquals(1, list.getFirstVisiblePosition());
        list.getChildAt(0).performClick();
        assertEquals(app("com.android.calculator2", "com.android.calculator2.Calculator"), started());
    }

    @Test
    public void theRowsGroupTheAppsByLetterWithTheLetterOnTheFirstRow() {
        AppsCustomizeCellLayout page = (AppsCustomizeCellLayout) openDrawer(AppsCustomizePagedView.STYLE_CATEGORY).getPageAt(0);
        // The letter list is the page's last child.
        ListView list = (ListView) page.getChildAt(page.getChildCount() - 1);
        CategoryAdapter adapter = (CategoryAdapter) list.getAdapter();
        // Only letters that have apps become sections; the lower-case entry files under I.
        assertEquals(Arrays.asList("B", "C", "I", "M", "P", "S"), Arrays.asList(adapter.getSections()));
        // The five apps of C take two rows of four.
        assertEquals(7, adapter.getCount());
        // Section 2 is I, at row 3: B fills row 0 and C fills rows 1 and 2.
        assertEquals(3, adapter.getPositionForSection(2));
        // Row 2 is C's second row, which holds only Contacts, the fifth C app. Its letter slot is
        // empty and its second app slot is blank.
        ViewGroup secondC = (ViewGroup) list.getChildAt(2);
        assertEquals("C", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals("", ((TextView) secondC.findViewById(R.id.title)).getText().toString());
        assertEquals("Contacts", ((TextView) secondC.findViewById(1000)).getText().toString());
        assertEquals("", ((TextView) secondC.findViewById(1001)).getText().toString());
        secondC.findViewById(1000).performClick();
        assertEquals(app("com.android.contacts", "com.android.contacts.activities.PeopleActivity"), started());
    }

    /** On the hidden-apps page, the app picker (the hidden apps checked) with these apps' checks flipped, then OK. */
    private List<String> pickHiddenApps(String... flip) {
        // The choose button starts the picker for a result; the picker is then built from that
        // very intent.
        launcher.findViewById(R.id.hide_apps_choose).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(launcher).getNextStartedActivityForResult();
        ChoseAppsActivity picker = Robolectric.buildActivity(ChoseAppsActivity.class, sent.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup page = (ViewGroup) ((SimpleAllAppsView) picker.findViewById(R.id.apps_view)).getPageAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            // A tap toggles a check, so only the named apps change state and all others keep
            // theirs.
            if (Arrays.asList(flip).contains(((AppInfo) page.getChildAt(i).getTag()).title.toString())) {
                page.getChildAt(i).performClick();
            }
        }
        picker.findViewById(R.id.ok).performClick();
        // Hands the picker's result code and intent back to the launcher, as the system does when
        // the picker closes.
        shadowOf(launcher).receiveResult(sent.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        // Collects labels from the hotseat, every workspace page and drawer page 0, so an app
        // shown in two places is counted twice.
        List<String> shown = labels(launcher.getHotseat().getLayout().getShortcutsAndWidgets());
        for (int i = 0; i < launcher.mWorkspace.getPageCount(); i++) {
            shown.addAll(labels(((CellLayout) launcher.mWorkspace.getPageAt(i)).getShortcutsAndWidgets()));
        }
        shown.addAll(labels(((CellLayout) launcher.mAppsCustomizeContent.getPageAt(0)).getShortcutsAndWidgets()));
        return shown;
    }

    @Test
    public void appsPickedOnTheHiddenAppsPageLeaveTheDesktopAndTheDrawerAndUncheckedOnesComeBack() {
        openDrawer(AppsCustomizePagedView.STYLE_GRID);
        // Opens the hidden-apps page, where the choose button lives.
        launcher.runLauncherAction("hide_app");
        settle();
        List<String> shown = pickHiddenApps("Music", "Camera");
        assertFalse(shown.contains("Music") || shown.contains("Camera"));
        ViewGroup page = (ViewGroup) ((SimpleHideAppsView) launcher.findViewById(R.id.apps_view)).getPageAt(0);
        // The hidden-apps page lists the hidden apps sorted by name.
        assertEquals(Arrays.asList("Camera", "Music"), labels(page));
        // Child 1 is Music; a hidden app still starts from this page.
        page.getChildAt(1).performClick();
        assertEquals(app("com.android.music", "com.android.music.MusicBrowserActivity"), started());

        // Flipping Music again unchecks it, so it returns while Camera stays hidden.
        shown = pickHiddenApps("Music");
        // Two copies: one on the desktop or hotseat and one in the drawer.
        assertEquals(2, Collections.frequency(shown, "Music"));
        assertFalse(shown.contains("Camera"));
        page = (ViewGroup) ((SimpleHideAppsView) launcher.findViewById(R.id.apps_view)).getPageAt(0);
        assertEquals(Arrays.asList("Camera"), labels(page));
    }

    @Test
    public void t9TypingNarrowsTheAppsAndNoMatchLeavesTheGridEmpty() throws Exception {
        openDrawer(AppsCustomizePagedView.STYLE_GRID).getPageAt(0);
        launcher.showT9Search();
        GridView grid = (GridView) launcher.findViewById(R.id.tnine_gridview);
        // On a phone keypad C, A and M sit on 2, 2 and 6, and of the installed apps only Camera
        // begins that way.
        for (int key : new int[] {R.id.tnine_two, R.id.tnine_two, R.id.tnine_six}) {
            launcher.findViewById(key).performClick();
        }
        // Filtering finishes off the main thread, so the count is polled rather than read at once.
        awaitCount(grid, 1);
        assertEquals("Camera", ((AppInfo) grid.getAdapter().getItem(0)).title.toString());
        // Camera's fourth letter is on 3, not 9, so 2269 matches nothing.
        launcher.findViewById(R.id.tnine_nine).performClick();
        awaitCount(grid, 0);
        // Back closes the T9 panel, which takes the grid out of the view tree.
        launcher.findViewById(R.id.tnine_back).performClick();
        assertNull(launcher.findViewById(R.id.tnine_gridview));
    }

    private static void awaitCount(GridView grid, int count) throws InterruptedException {
        // Waits at most five seconds of wall time. Each 20 ms round drains the main looper, where
        // filter results are delivered, and the final assert reports the count either way.
        long end = System.currentTimeMillis() + 5000;
        while (grid.getAdapter().getCount() != count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, grid.getAdapter().getCount());
    }

    @Test
    public void anAppInstalledWhileTheDrawerIsOpenShowsThereAndInThePopup() {
        openDrawer(AppsCustomizePagedView.STYLE_GRID);
        ComponentName notes = DeviceApps.install(app, "com.example.notes", "com.example.notes.Main", "Notes");
        // The package URI tells the launcher's receiver which package to load.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        settle();
        assertTrue(labels(((CellLayout) launcher.mAppsCustomizeContent.getPageAt(0)).getShortcutsAndWidgets())
                .contains("Notes"));
        // The launcher starts a service for the new install; it is built and started here by hand
        // from that intent.
        Intent service = shadowOf(app).getNextStartedService();
        NewInstallNotifyService started = Robolectric.buildService(NewInstallNotifyService.class, service)
                .create().startCommand(0, 1).get();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(started.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The popup is the last view the service added through the window manager.
        View popup = windows.get(windows.size() - 1);
        assertEquals("Notes installed", ((TextView) popup.findViewById(R.id.new_app_notify_title)).getText().toString());
        // The popup's open button starts the installed app's own component.
        popup.findViewById(R.id.new_app_notify_open).performClick();
        assertEquals(notes, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
