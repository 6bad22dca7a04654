/*
 * Drives LauncherSetting, a preference list built from its intent, by clicking rows found by
 * preference key and working the dialogs they open. Tests check stored values through SettingData,
 * the services and activities started, whether leaving the screen kills the process, and what a
 * launcher built afterwards shows. position maps a preference to its list row, pick taps a row and
 * chooses in its dialog, and find searches a view tree for the first view of a type.
 */
package com.zentelin.iphone.launcher;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.importdb.ImportListView;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.setting.sub.FootMenuPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, started by its intent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherSettingTest {
    private Application app;
    /**
     * Kept so tests can pause the screen after a back press and see whether the process was
     * killed.
     */
    private ActivityController<LauncherSetting> controller;
    private LauncherSetting screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(LauncherSetting.class, new Intent(app, LauncherSetting.class)).setup();
        screen = controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int position(LauncherSetting screen, Object preference) {
        // Rows are matched by identity against the preference object; a key with no row fails with
        // an AssertionError naming the preference.
        ListAdapter adapter = screen.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                return i;
            }
        }
        throw new AssertionError(preference);
    }

    private void tapRow(String key) {
        tapRow(screen, key);
    }

    private static void tapRow(LauncherSetting screen, String key) {
        ListView list = screen.getListView();
        // The click goes through the ListView with a null row view and id 0, and idling then lets
        // the work it posts run.
        list.performItemClick(null, position(screen, screen.findPreference(key)), 0);
        idle();
    }

    /** Taps a list row of a settings screen and picks the choice in its dialog. */
    static void pick(LauncherSetting screen, String key, int choice) {
        tapRow(screen, key);
        // The dialog's first ListView is clicked, with the choice passed as both position and id.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, choice, choice);
        idle();
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Depth first: the root itself is checked first, then its children in index order, and the
        // first match is returned; null if the tree has none.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(View v) {
        // Sends DOWN then UP at (1, 1) in v's own coordinates, both with the same time, then idles
        // so a click the view posts also runs.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent ev = MotionEvent.obtain(t, t, action, 1, 1, 0);
            v.dispatchTouchEvent(ev);
            ev.recycle();
        }
        idle();
    }

    @Test
    public void aSwitchChangedOnTheScreenIsReadByTheLauncher() throws Exception {
        tapRow("pref_dock_enable_dock");
        // One tap on the switch row turns the dock setting off in SettingData.
        assertFalse(SettingData.getDockEnableDock(app));

        DeviceApps.freshStart();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // The launcher is built after DeviceApps.freshStart with only its worker looper idled, and
        // it must hide the hotseat from the stored setting.
        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        shadowOf(LauncherModel.getWorkerLooper()).idle();
        assertEquals(View.GONE, launcher.getHotseat().getVisibility());
    }

    @Test
    public void leftAfterAChangeTheScreenEndsTheProcessAndTheLauncherStartsWithTheChange() throws Exception {
        tapRow("pref_show_dock_app_label");
        // Choice 0 of the horizontal margin is picked in the row's dialog.
        tapRow("pref_desktop_horizontal_margin");
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        idle();
        screen.onBackPressed();
        // Back and then pause after a change mark the process killed in ShadowProcess; the new
        // Home starts with a workspace left padding of 0 and dock labels drawn with a non-zero
        // alpha.
        controller.pause();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Home home = new Home();
        assertEquals(0, home.launcher.mWorkspace.getPaddingLeft());
        BubbleTextView dockIcon = (BubbleTextView) home.launcher.getHotseat().getLayout().getShortcutsAndWidgets().getChildAt(0);
        assertTrue(Color.alpha(dockIcon.getCurrentTextColor()) > 0);
    }

    @Test
    public void theSidebarAndToolbarSwitchesStartAndStopTheirServices() {
        tapRow("drag_handle_enable");
        // The sidebar switch's service intent carries its operation in the flags, 300 on the first
        // tap and 301 on the second; the toolbar switch names LauncherService and carries 100 and
        // then 101 in an extra instead.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.zentelin.iphone.launcher.LauncherService.ACTION_SIDEBAR", started.getAction());
        assertEquals(300, started.getFlags());
        tapRow("drag_handle_enable");
        assertEquals(301, shadowOf(app).getNextStartedService().getFlags());
        tapRow("pref_notification_toolbar");
        started = shadowOf(app).getNextStartedService();
        assertEquals(LauncherService.class.getName(), started.getComponent().getClassName());
        assertEquals(100, started.getIntExtra("extra_tools_notify_operation", -1));
        tapRow("pref_notification_toolbar");
        assertEquals(101, shadowOf(app).getNextStartedService().getIntExtra("extra_tools_notify_operation", -1));
        // They take effect at once: leaving the screen keeps the process and its services.
        screen.onBackPressed();
        controller.pause();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aListSettingIsPickedInItsDialogAndCancelKeepsIt() {
        pick(screen, "pref_desktop_horizontal_margin", 2);
        // Picking closes the dialog and stores 2.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, SettingData.getDesktopHorizontalMargin(app));

        tapRow("pref_desktop_horizontal_margin");
        // The first Button found in the dialog's tree is clicked, and the stored value stays 2.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class).performClick();
        idle();
        assertEquals(2, SettingData.getDesktopHorizontalMargin(app));
    }

    @Test
    public void theFooterRatesSendsFeedbackAndShares() {
        ListView list = screen.getListView();
        // The last preference of the screen is the footer; its adapter position is found and its
        // row view is made.
        int pos = position(screen, screen.getPreferenceScreen().getPreference(
                screen.getPreferenceScreen().getPreferenceCount() - 1));
        assertTrue(list.getAdapter().getItem(pos) instanceof FootMenuPreference);
        View row = list.getAdapter().getView(pos, null, list);
        // The row is measured at 720 px wide with free height and laid out, so its child views
        // have bounds before they are tapped.
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());

        tap(row.findViewById(R.id.rate_layout));
        // Tapping the rate area opens a dialog whose rate button starts a market details uri for
        // this package.
        ShadowDialog.getLatestDialog().findViewById(R.id.rate).performClick();
        // Each getNextStartedActivity pops one intent, so each assertion sees the intent of its
        // own click.
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());

        tap(row.findViewById(R.id.rate_layout));
        ShadowDialog.getLatestDialog().findViewById(R.id.feecback).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@launcher.example", mail.getDataString());
        // The subject is the feedback title string formatted with "1.0".
        assertEquals(app.getString(R.string.email_feedback_title, "1.0"),
                mail.getStringExtra(Intent.EXTRA_SUBJECT));

        tap(row.findViewById(R.id.share_layout));
        Intent share = shadowOf(app).getNextStartedActivity();
        // Sharing wraps a send intent in a chooser, and its text carries this app's package id.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + app.getPackageName()));
    }

    @Test
    public void theImportEntryListsTheInstalledLaunchersAndAsksBeforeImporting() {
        // One other launcher app is installed, so the import list shows exactly one source.
        DeviceApps.install(app, "com.teslacoilsw.launcher", "com.teslacoilsw.launcher.Launcher", "Nova");
        tapRow("pref_import_desktop");
        Dialog list = ShadowDialog.getLatestDialog();
        ImportListView sources = find(list.getWindow().getDecorView(), ImportListView.class);
        assertEquals(1, sources.getCount());
        sources.performItemClick(null, 0, 0);
        // Choosing it closes the list and shows a second, different dialog before anything is
        // imported.
        idle();
        assertFalse(list.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() != list && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theEntriesOpenTheirScreens() {
        // Each key is paired with the class its row must start.
        String[][] entries = {{"pref_sidebar_settings", "com.welrovan.sidebar.SiderBarConfigActivity"},
                {"pref_theme_store", "com.zentelin.iphone.launcher.theme.store.KKStoreTabHostActivity"},
                {"pref_color_theme", "com.zentelin.iphone.launcher.theme.ColorThemeConfigActivity"},
                {"pref_gestures", "com.zentelin.iphone.launcher.setting.pref.GestureAndButtonsPrefActivity"}};
        for (String[] entry : entries) {
            tapRow(entry[0]);
            // Started activities are popped in order, so each tap is checked against its own
            // intent.
            assertEquals(entry[1], shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
