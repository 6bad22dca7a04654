/*
 * LinearLayout that inspects each touch stream before passing it unchanged to the normal dispatch.
 * A drag whose first move past a small threshold is horizontal only is handed to a FlingGesture.
 * When that detector reports a fling of type 1, the view broadcasts the hide-overlay action.
 */
package com.zentelin.iphone.sidebar;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.zentelin.iphone.launcher.gesture.FlingGesture;
import com.zentelin.iphone.launcher.gesture.FlingGesture.FlingListener;

public class SampleListView extends LinearLayout implements FlingListener {
    private float downX;
    private float downY;
    private FlingGesture flingGesture;
    /**
     * True once the gesture has been given to the fling detector; later moves are then not
     * checked, and the up or cancel is forwarded as well.
     */
    private boolean forwarded;
    /**
     * True once a move crossed the threshold on both axes; the rest of the gesture is then ignored
     * here.
     */
    private boolean scrolling;

    private boolean touchHandled = false;
    /**
     * The value -1 means not yet read; the paging touch slop is fetched on the first down.
     */
    private int touchSlop = -1;

    public SampleListView(Context context) {
        this(context, null);
    }

    public SampleListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SampleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        flingGesture = new FlingGesture(context, this);
    }

    @Override
    public final void OnFling(int flingType) {
        if (flingType == 1) {
            getContext().sendBroadcast(new Intent("com.zentelin.iphone.launcher.toucher.ACTION_HIDE_OVERLAY"));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (touchSlop == -1) {
                    touchSlop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
                }
                downX = ev.getX();
                downY = ev.getY();
                // The detector receives the down so it has the start point of a possible fling.
                flingGesture.ForwardTouchEventAdd(ev);
                scrolling = false;
                forwarded = false;
                break;

            default:
                break;

            case MotionEvent.ACTION_MOVE:
                if (!scrolling && !forwarded) {
                    boolean horizontal;
                    boolean vertical;
                    // The threshold is 0.4 of the slop. With a slop of 32 px it is round(12.8) =
                    // 13, so a move of 20 px across and 5 px down counts as horizontal only.
                    horizontal = (int) Math.abs(ev.getX() - downX) > Math.round(touchSlop * 0.4F);
                    vertical = (int) Math.abs(ev.getY() - downY) > Math.round(touchSlop * 0.4F);
                    // A purely horizontal drag is handed to the fling detector
                    if (!vertical && horizontal) {
                        flingGesture.ForwardTouchEventAdd(ev);
                        // Only this first qualifying move is forwarded; after it the detector next
                        // sees the up or cancel.
                        forwarded = true;

                        break;
                    }
                    // A move past the threshold on the vertical axis alone sets neither flag, so
                    // later moves are still examined.
                    if (vertical && horizontal) {
                        scrolling = true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (forwarded) {
                    flingGesture.ForwardTouchEvent(ev, true);
                }
                break;
        }
        // Every event still goes to the superclass, so children receive the full stream whether or
        // not the detector saw it.
        return super.dispatchTouchEvent(ev);
    }
}
