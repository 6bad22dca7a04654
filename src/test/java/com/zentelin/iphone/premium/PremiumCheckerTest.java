package com.zentelin.iphone.premium;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.LauncherModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PremiumCheckerTest {

    @Test
    public void requestsWithin100msShowOnePremiumDialog() {
        PremiumChecker checker = PremiumChecker.getInstance();
        checker.requestPremiumDialog("sidebar_open");
        checker.requestPremiumDialog("sidebar_open");
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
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
}
