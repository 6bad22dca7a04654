/*
 * Places an anonymous LauncherKKWidgetHostView on the first free 1 by 1 cell of the first desktop
 * page and sends touches through the drag layer to its centre. A quick down and up leaves it
 * visible, while a down held through a second of idling makes it GONE. The launcher is set up by
 * hand: device apps are installed, the LauncherAppState INSTANCE is cleared, and the activity is
 * built from a HOME intent.
 */
package com.zentelin.iphone.launcher;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherKKWidgetHostViewTest {
    private Launcher launcher;
    /**
     * Kept between calls so that the UP carries the time of its DOWN.
     */
    private long downTime;

    private void touch(int action, int[] at) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        launcher.getDragLayer().dispatchTouchEvent(ev);
        ev.recycle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aHeldWidgetIsPickedUpAndAReleasedPressIsCancelledByTheDragLayer() throws Exception {
        DeviceApps.install(RuntimeEnvironment.getApplication());
        Field instance = LauncherAppState.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // Sets the static INSTANCE to null through reflection before the launcher starts, so no
        // earlier instance is used.
        instance.set(null, null);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        shadowOf(LauncherModel.getWorkerLooper()).idle();
        idle();
        Workspace workspace = launcher.mWorkspace;
        CellLayout page = (CellLayout) workspace.getPageAt(0);
        int[] cell = new int[2];
        // Fills cell with the free cell's coordinates; the test fails if the page has none.
        assertTrue(page.findCellForSpan(cell, 1, 1));
        View widget = new LauncherKKWidgetHostView(launcher) { };
        widget.setTag(new ItemInfo());
        workspace.addInScreen(widget, ItemInfo.CONTAINER_DESKTOP, workspace.getIdForScreen(page), cell[0], cell[1], 1, 1);
        // Idling lets layout run, so the widget's size and location are known before its centre is
        // worked out.
        idle();
        int[] at = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(widget, at);
        at[0] += widget.getWidth() / 2;
        // For a widget at (90, 150) sized 90 by 100, the touch point is (135, 200).
        at[1] += widget.getHeight() / 2;

        touch(MotionEvent.ACTION_DOWN, at);
        touch(MotionEvent.ACTION_UP, at);
        idle();
        assertEquals(View.VISIBLE, widget.getVisibility());

        touch(MotionEvent.ACTION_DOWN, at);
        // Unlike the first press, this one is held while the clock moves on by a second before the
        // check.
        idle();
        assertEquals(View.GONE, widget.getVisibility());
    }
}
