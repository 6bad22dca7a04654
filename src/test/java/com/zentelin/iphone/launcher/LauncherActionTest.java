package com.zentelin.iphone.launcher;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.zentelin.iphone.launcher.setting.pref.GestureAndButtonsPrefActivity;
import com.zentelin.iphone.launcher.theme.store.KKStoreTabHostActivity;
import com.zentelin.iphone.premium.AdAppRecommendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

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
    private Application app;
    private ActivityController<Launcher> controller;
    private Launcher launcher;

    @Before
    public void setUp() throws Exception {
        app = DeviceApps.freshStart();
        start();
    }

    private void start() {
        controller = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        launcher = controller.get();
        settle();
    }

    private static void settle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(LauncherModel.getWorkerLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** The intent of a tool shortcut for the action, as the launcher gets it from the system. */
    private Intent run(String host) {
        while (shadowOf(launcher).getNextStartedActivity() != null) {
            continue;
        }
        Intent tool = new Intent(Intent.ACTION_VIEW, Uri.parse("launcher://" + host)).setPackage(app.getPackageName());
        controller.newIntent(tool);
        settle();
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void tappedToolShortcutReachesTheLauncherWhichRunsItsAction() {
        ShortcutInfo tool = new ShortcutInfo();
        tool.title = "Battery";
        tool.intent = new Intent(Intent.ACTION_VIEW, Uri.parse("launcher://battery")).setPackage(app.getPackageName());
        View icon = launcher.createShortcut(tool);
        launcher.mWorkspace.addInScreen(icon, ItemInfo.CONTAINER_DESKTOP, launcher.mWorkspace.getIdForScreen(
                (CellLayout) launcher.mWorkspace.getPageAt(0)), 3, 3, 1, 1);
        icon.performClick();
        Intent sent = shadowOf(launcher).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(sent, 0);
        assertEquals(Launcher.class.getName(), target.activityInfo.name);
        controller.newIntent(sent);
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(launcher).getNextStartedActivity().getAction());
    }

    @Test
    public void systemScreensOpen() {
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, run("battery").getAction());
        assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, run("apps_manager").getAction());
        assertEquals("android.settings.DATA_USAGE_SETTINGS", run("usage_data").getAction());
        assertEquals("android.settings.HOME_SETTINGS", run("setting_switch").getAction());
        assertEquals("mailto:feedback@launcher.example", run("feedback").getDataString());
    }

    @Test
    public void launcherScreensOpen() {
        assertEquals(GestureAndButtonsPrefActivity.class.getName(), run("gestures").getComponent().getClassName());
        assertEquals(AdAppRecommendActivity.class.getName(), run("kk_picks").getComponent().getClassName());
        assertEquals(KKStoreTabHostActivity.class.getName(), run("theme").getComponent().getClassName());
        assertEquals(LauncherSetting.class.getName(), run("launcher_setting").getComponent().getClassName());
        // The tool box lists the tools; the one picked runs.
        run("kk_tool_box");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(launcher).getNextStartedActivity().getAction());
    }

    @Test
    public void launcherPanelsShow() {
        run("launcher_custompageview");
        assertEquals(Launcher$State.APPS_CUSTOMIZE, launcher.mState);
        launcher.onBackPressed();
        run("t9_search");
        assertNotNull(launcher.getDragLayer().findViewById(com.ilauncher.ios11.iphone.theme.R.id.tnine_input_text));
        launcher.onBackPressed();
        run("hide_app");
        assertTrue(launcher.getDragLayer().findViewById(com.ilauncher.ios11.iphone.theme.R.id.apps_view).isShown());
        launcher.onBackPressed();
        run("launcher_edit_mode");
        assertTrue(launcher.mWorkspace.isInOverviewMode());
    }

    @Test
    public void lockAndEyeProtectionSwitchAndStaySwitched() {
        View icon = ((CellLayout) launcher.mWorkspace.getPageAt(0)).getShortcutsAndWidgets().getChildAt(0);
        run("desktop_lock_switch");
        run("desktop_eye_protection");
        // Locked, a long press picks nothing up; the filter lies over the desktop, also after a restart.
        assertFalse(launcher.mWorkspace.onLongClick(icon));
        assertNotNull(launcher.getDragLayer().getForeground());
        controller.pause().stop().destroy();
        start();
        assertNotNull(launcher.getDragLayer().getForeground());
        run("desktop_lock_switch");
        run("desktop_eye_protection");
        icon = ((CellLayout) launcher.mWorkspace.getPageAt(0)).getShortcutsAndWidgets().getChildAt(0);
        assertTrue(launcher.mWorkspace.onLongClick(icon));
        assertNull(launcher.getDragLayer().getForeground());
    }
}
