/*
 * Starts the launcher activity through Robolectric from a HOME intent after DeviceApps.freshStart,
 * then settles the loopers so loading has finished before a test looks at it. Tests then read and
 * drain the activities the launcher started, send touches to its drag layer, and find drag-layer
 * points of views and page cells. A Home must be built first, and touch needs an ACTION_DOWN
 * before the other actions of a gesture.
 */
package com.zentelin.iphone.launcher;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The launcher started by its HOME intent from a fresh process state, and touches on its drag layer. */
final class Home {
    final Application app;
    final ActivityController<Launcher> controller;
    final Launcher launcher;
    /**
     * Set on ACTION_DOWN and reused by every later event of the same gesture; it is 0 until the
     * first DOWN.
     */
    private long downTime;

    Home() throws Exception {
        app = DeviceApps.freshStart();
        controller = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        launcher = controller.get();
        settle();
    }

    static void settle() {
        // Three rounds alternate the two loopers, so work either looper posts to the other is run
        // by a later round; idleFor also runs main tasks delayed by up to a second.
        for (int i = 0; i < 3; i++) {
            shadowOf(LauncherModel.getWorkerLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    Intent started() {
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** Forgets the activities started so far. */
    void forgetStarted() {
        // Each started() call pops one intent, so the empty body loops until the queue is empty.
        while (started() != null) {
            continue;
        }
    }

    void touch(int action, int[] at, int dy) {
        downTime = action == MotionEvent.ACTION_DOWN ? SystemClock.uptimeMillis() : downTime;
        // dy moves only y: at {100, 200} with dy 30 sends the event at (100, 230).
        MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0], at[1] + dy, 0);
        launcher.getDragLayer().dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** The centre of a view, or of a cell of a page, in the drag layer. */
    int[] centre(View v, int[] cell) {
        int[] loc = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(v, loc);
        int[] c = {v.getWidth() / 2, v.getHeight() / 2};
        // With a cell, v must be a CellLayout, and the cell's centre replaces the view's centre
        // before the drag-layer offset is added.
        if (cell != null) {
            ((CellLayout) v).cellToCenterPoint(cell[0], cell[1], c);
        }
        return new int[] {loc[0] + c[0], loc[1] + c[1]};
    }

    CellLayout page(int i) {
        return (CellLayout) launcher.mWorkspace.getPageAt(i);
    }
}
