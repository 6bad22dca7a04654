/*
 * Robolectric tests for PremiumChecker. One test checks that two premium-dialog requests made back
 * to back produce a single toast, once both the main and worker loopers have run. The others check
 * feature unlocks kept in preferences: a key saved with saveUnlockKey and saveUnlockTime is
 * unlocked only on the second checkUnlockState inside the twenty-minute window. The first check
 * only broadcasts the offer package.
 */
package com.zentelin.iphone.premium;

import android.app.Application;
import android.content.Intent;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.LauncherModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PremiumCheckerTest {

    @Test
    public void requestsWithin100msShowOnePremiumDialog() {
        PremiumChecker checker = PremiumChecker.getInstance();
        checker.requestPremiumDialog("sidebar_open");
        checker.requestPremiumDialog("sidebar_open");
        // Advancing the main clock by 150 ms moves past the 100 ms window, so the delayed request
        // fires.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        // The worker looper has to run next, and then the main looper again, so that the toast it
        // posts back is shown.
        shadowOf(LauncherModel.getWorkerLooper()).idle();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.premium_dialog_message),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFeatureNeverUnlockedStaysLocked() {
        assertFalse(PremiumChecker.isFeatureUnlocked(RuntimeEnvironment.getApplication(), "pref_super_folder"));
    }

    @Test
    public void anOfferUnlockNeedsTwoChecksWithinTwentyMinutes() {
        Application app = RuntimeEnvironment.getApplication();
        // The key is saved first and then the time, which opens the unlock window for that key.
        PremiumChecker.saveUnlockKey(app, "desktop_item_gesture");
        PremiumChecker.saveUnlockTime(app);
        // The first check returns false and only sends UNLOCK_SUC_INTENT carrying the offer
        // package.
        assertFalse(PremiumChecker.checkUnlockState(app, "com.example.offer"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.zentelin.iphone.launcher.UNLOCK_SUC_INTENT", sent.get(sent.size() - 1).getAction());
        assertEquals("com.example.offer", sent.get(sent.size() - 1).getStringExtra("extra_unlock_pkg"));
        assertFalse(PremiumChecker.isFeatureUnlocked(app, "desktop_item_gesture"));

        assertTrue(PremiumChecker.checkUnlockState(app, "com.example.offer"));
        assertTrue(PremiumChecker.isFeatureUnlocked(app, "desktop_item_gesture"));
        // Only the saved key is unlocked; other features stay locked.
        assertFalse(PremiumChecker.isFeatureUnlocked(app, "pref_super_folder"));
    }

    @Test
    public void anExpiredUnlockWindowUnlocksNothing() {
        Application app = RuntimeEnvironment.getApplication();
        PremiumChecker.saveUnlockKey(app, "desktop_item_gesture");
        // Writes the time straight into the "pro_feature" preferences, 21 minutes (1,260,000 ms)
        // ago, which is outside the 20-minute (1,200,000 ms) window.
        app.getSharedPreferences("pro_feature", 0).edit()
                .putLong("unlock_time", System.currentTimeMillis() - 21 * 60 * 1000).commit();
        assertFalse(PremiumChecker.checkUnlockState(app, "com.example.offer"));
        assertFalse(PremiumChecker.checkUnlockState(app, "com.example.offer"));
        assertFalse(PremiumChecker.isFeatureUnlocked(app, "desktop_item_gesture"));
    }
}
