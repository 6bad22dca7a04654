/*
 * Checks the first-run wizard from a fresh start. startHome builds the launcher by its HOME
 * intent, drains the model's worker looper and then runs a second of the main looper. wizard takes
 * the activity the launcher started for a result, checks that it is QuickSettingActivity, and
 * builds it from that same intent. The tests check that the new-install flag is cleared so a
 * second start opens nothing, that Skip returns OK and starts the launcher, and that Next kills
 * the process.
 */
package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.ilauncher.ios11.iphone.theme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run wizard, started by the launcher as on a new install. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuickSettingActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = DeviceApps.freshStart();
    }

    private Launcher startHome() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        // The worker looper is drained first, so the main looper then runs whatever the loading
        // work posted to it.
        shadowOf(LauncherModel.getWorkerLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return launcher;
    }

    /** The wizard the launcher starts on the first run. */
    private QuickSettingActivity wizard() {
        // The launcher must have started the wizard for a result. Building the wizard from that
        // exact intent keeps every extra the launcher set.
        ShadowActivity.IntentForResult started = shadowOf(startHome()).getNextStartedActivityForResult();
        assertEquals(QuickSettingActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(QuickSettingActivity.class, started.intent).setup().get();
    }

    @Test
    public void runsOnTheFirstRunOnly() {
        assertTrue(LauncherApplication.getIsNewInstall(app));
        wizard();
        assertFalse(LauncherApplication.getIsNewInstall(app));
        // Clears earlier starts, so the null below shows that the second launcher start opened no
        // wizard.
        shadowOf(app).clearNextStartedActivities();
        startHome();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void skipReturnsToTheHomeScreen() {
        QuickSettingActivity wizard = wizard();
        Button skip = (Button) wizard.findViewById(R.id.left_btn);
        assertEquals(app.getString(R.string.skip), skip.getText().toString());
        skip.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        assertEquals(Launcher.class.getName(),
                shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nextAppliesByRestartingTheLauncher() {
        QuickSettingActivity wizard = wizard();
        // Cleared first so that wasKilled reflects only the Next click below.
        ShadowProcess.clearKilledProcesses();
        wizard.findViewById(R.id.right_btn).performClick();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
