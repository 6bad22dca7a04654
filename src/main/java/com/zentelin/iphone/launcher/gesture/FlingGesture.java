package com.zentelin.iphone.launcher.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Measures the speed of the touch events it is handed and, when the gesture finishes, tells the
 * listener whether it was a sideways fling and in which direction.
 */
public class FlingGesture {
    /** A fast move to the right, toward the screen edge the sidebar sits on. */
    public static final int FLING_RIGHT = 1;
    /**
     * A fast move to the left.
     */
    public static final int FLING_LEFT = 2;

    private final FlingListener listener;
    private final int minVelocity;
    private VelocityTracker tracker;

    public FlingGesture(Context context, FlingListener listener) {
        this.listener = listener;
        // This is in pixels per second, scaled for the screen density.
        this.minVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    /** Adds an event of the gesture; a down event starts a new gesture. */
    public void ForwardTouchEventAdd(MotionEvent ev) {
        // A down event starts a new tracker, so one gesture's speed never mixes with the last. The
        // old tracker goes back to the pool.
        if (tracker == null || ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (tracker != null) {
                tracker.recycle();
            }
            tracker = VelocityTracker.obtain();
        }
        // An event with no down before it still starts a tracker.
        tracker.addMovement(ev);
    }

    /** Adds the event; with finish set it ends the gesture and reports a fling, if it was one. */
    public void ForwardTouchEvent(MotionEvent ev, boolean finish) {
        ForwardTouchEventAdd(ev);
        if (!finish) {
            return;
        }
        // 1000 gives pixels per second, the unit of minVelocity.
        tracker.computeCurrentVelocity(1000);
        float velocityX = tracker.getXVelocity();
        float velocityY = tracker.getYVelocity();
        tracker.recycle();
        // Set to null so the next event starts a fresh tracker. A finished gesture is reported
        // only once.
        tracker = null;
        // A fling must be fast enough and more sideways than vertical. Example: vx = -1500 and vy
        // = 400 give FLING_LEFT; vx = 300 and vy = 900 report nothing.
        if (Math.abs(velocityX) >= minVelocity && Math.abs(velocityX) > Math.abs(velocityY)) {
            listener.OnFling(velocityX > 0 ? FLING_RIGHT : FLING_LEFT);
        }
    }

    /**
     * Told by a FlingGesture how the gesture ended: {@link FlingGesture#FLING_RIGHT} or
     * {@link FlingGesture#FLING_LEFT}.
     */
    public interface FlingListener {
        void OnFling(int flingType);
    }
}
