/*
 * Robolectric tests for SidebarMainActivity. The first checks that broadcasting the finish action
 * ends the activity once the main looper has delivered it. The second checks that pausing the
 * activity makes ACTION_HIDE_OVERLAY the latest broadcast sent.
 */
package com.zentelin.iphone.sidebar;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SidebarMainActivityTest {

    @Test
    public void finishBroadcastFinishesTheActivity() {
        SidebarMainActivity activity = Robolectric.buildActivity(SidebarMainActivity.class).setup().get();
        activity.sendBroadcast(new Intent("org.omnirom.omniswitch.ACTION_FINISH_ACTIVITY"));
        // The broadcast reaches the activity's receiver only when the main looper runs.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseAsksToHideTheOverlay() {
        ActivityController<SidebarMainActivity> controller =
                Robolectric.buildActivity(SidebarMainActivity.class).setup();
        controller.pause();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the most recent broadcast is checked, so earlier ones from setup do not matter.
        assertEquals("com.zentelin.iphone.launcher.toucher.ACTION_HIDE_OVERLAY",
                sent.get(sent.size() - 1).getAction());
    }
}
