package com.zentelin.iphone.launcher;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.setting.pref.GestureAndButtonsPrefActivity;
import com.zentelin.iphone.launcher.theme.store.KKStoreTabHostActivity;
import com.zentelin.iphone.premium.AdAppRecommendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher actions of the tool shortcuts, run by the launcher as the system hands it their intents. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherActionTest {
    private Home home;

    @Before
    public void setUp() throws Exception {
        home = new Home();
    }

    private Intent tool(String host) {
        // The host names the action; setPackage keeps the intent within this app.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("launcher://" + host)).setPackage(home.app.getPackageName());
    }

    /** Hands the launcher a tool shortcut's intent; returns the activity the action started. */
    private Intent run(String host) {
        // Without this, started() could return an activity started at launch or by an earlier run.
        home.forgetStarted();
        home.controller.newIntent(tool(host));
        Home.settle();
        return home.started();
    }

    private String screen(String host) {
        // Only for hosts whose action starts an explicit component; if nothing was started, run
        // returns null and this throws.
        return run(host).getComponent().getClassName();
    }

    @Test
    public void tappedToolShortcutReachesTheLauncherWhichRunsItsAction() {
        ShortcutInfo battery = new ShortcutInfo();
        battery.intent = tool("battery");
        View icon = home.launcher.createShortcut(battery);
        // Places the battery shortcut on the first desktop page (container -100) at cell (3, 3),
        // spanning 1 by 1, so it can be clicked like any other icon.
        home.launcher.mWorkspace.addInScreen(icon, -100, home.launcher.mWorkspace.getIdForScreen(home.page(0)), 3, 3, 1, 1);
        icon.performClick();
        Intent sent = home.started();
        // The click sends the intent out; resolving it through the package manager shows that it
        // reaches Launcher itself, and the next step hands it over as the system would.
        assertEquals(Launcher.class.getName(), home.app.getPackageManager().resolveActivity(sent, 0).activityInfo.name);
        home.controller.newIntent(sent);
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, home.started().getAction());
    }

    @Test
    public void systemScreensAndTheFeedbackMailOpen() {
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, run("battery").getAction());
        assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, run("apps_manager").getAction());
        assertEquals("android.settings.DATA_USAGE_SETTINGS", run("usage_data").getAction());
        // Data usage and home settings are checked by their raw action strings.
        assertEquals("android.settings.HOME_SETTINGS", run("setting_switch").getAction());
        assertEquals("mailto:feedback@launcher.example", run("feedback").getDataString());
    }

    @Test
    public void launcherScreensOpenAndTheToolBoxRunsTheToolPicked() {
        assertEquals(GestureAndButtonsPrefActivity.class.getName(), screen("gestures"));
        assertEquals(AdAppRecommendActivity.class.getName(), screen("kk_picks"));
        assertEquals(KKStoreTabHostActivity.class.getName(), screen("theme"));
        assertEquals(LauncherSetting.class.getName(), screen("launcher_setting"));
        // The tool box action shows an alert dialog of tools; clicking row 0 runs the first one,
        // which here opens the battery screen.
        run("kk_tool_box");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, home.started().getAction());
    }

    @Test
    public void launcherPanelsShow() {
        Launcher launcher = home.launcher;
        run("launcher_custompageview");
        // Each panel is closed with a back press before the next host is run.
        assertEquals(LauncherState.APPS_CUSTOMIZE, launcher.mState);
        launcher.onBackPressed();
        run("t9_search");
        assertNotNull(launcher.getDragLayer().findViewById(R.id.tnine_input_text));
        launcher.onBackPressed();
        run("hide_app");
        assertTrue(launcher.getDragLayer().findViewById(R.id.apps_view).isShown());
        launcher.onBackPressed();
        run("launcher_edit_mode");
        assertTrue(launcher.mWorkspace.isInOverviewMode());
    }

    @Test
    public void lockAndEyeProtectionSwitchAndStaySwitched() throws Exception {
        // Each switch toggles, so running both again after the restart turns the lock and the
        // filter back off, which the last two assertions check.
        run("desktop_lock_switch");
        run("desktop_eye_protection");
        // Locked, a long press picks nothing up; the filter lies over the desktop, also after a restart.
        assertFalse(home.launcher.mWorkspace.onLongClick(home.page(0).getShortcutsAndWidgets().getChildAt(0)));
        // The activity is destroyed and a new Home is built, so the state seen next must come from
        // what the switches stored.
        home.controller.pause().stop().destroy();
        home = new Home();
        assertNotNull(home.launcher.getDragLayer().getForeground());
        run("desktop_lock_switch");
        run("desktop_eye_protection");
        assertTrue(home.launcher.mWorkspace.onLongClick(home.page(0).getShortcutsAndWidgets().getChildAt(0)));
        assertNull(home.launcher.getDragLayer().getForeground());
    }
}
