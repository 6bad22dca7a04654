/*
 * Runs a complete drag through DragController on a DragLayer that holds the dragged icon and two
 * drop targets laid out side by side. Touch events go straight to the drag layer. The test checks
 * which target saw an enter and which got the drop, the drop coordinates, what the source was
 * told, and how the layer's children look once the drag ends.
 */
package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DragControllerTest {

    /**
     * Accepts every drop, counts enters, and keeps the last DragObject it received so assertions
     * can inspect it.
     */
    static class Target extends View implements DropTarget {
        DragObject dropped;
        int entered;

        Target(Activity a) {
            super(a);
        }

        public void onDragEnter(DragObject d) { entered++; }
        public void onDragOver(DragObject d) { }
        public void onDragExit(DragObject d) { }
        public boolean acceptDrop(DragObject d) { return true; }
        public void onDrop(DragObject d) { dropped = d; }
    }

    /**
     * Does not support fling to delete; it records the target and the success flag passed to
     * onDropCompleted.
     */
    static class Source implements DragSource {
        View target;
        boolean success;

        public boolean supportsFlingToDelete() { return false; }
        public void onFlingToDeleteCompleted() { }
        public void onDropCompleted(View t, DropTarget.DragObject d, boolean fling, boolean ok) {
            target = t;
            success = ok;
        }
    }

    /**
     * The down time and event time are the same, and the meta state is 0.
     */
    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void dragDeliversDropToTargetUnderFingerAndTellsSource() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DragLayer dragLayer = new DragLayer(activity, null);
        View icon = new View(activity);
        dragLayer.addView(icon, new FrameLayout.LayoutParams(100, 100));
        Target left = new Target(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(200, 200);
        lp.leftMargin = 300;
        Target right = new Target(activity);
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(200, 200);
        rp.leftMargin = 600;
        // Both targets go in at index 0, so they come before the icon in child order. Left covers
        // x 300–500 and right covers x 600–800, each at y 0–200.
        dragLayer.addView(left, 0, lp);
        dragLayer.addView(right, 0, rp);
        activity.setContentView(dragLayer, new FrameLayout.LayoutParams(1000, 1000));
        // Measuring and laying out by hand gives the targets real bounds for hit testing, without
        // waiting for a layout pass.
        dragLayer.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        dragLayer.layout(0, 0, 1000, 1000);

        DragController controller = new DragController(dragLayer);
        controller.addDropTarget(left);
        controller.addDropTarget(right);
        Source source = new Source();
        Object info = new Object();

        touch(dragLayer, MotionEvent.ACTION_DOWN, 50, 40);
        controller.startDrag(icon, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), source, info,
                DragController.DRAG_ACTION_MOVE, null, 1f);
        // x=350 is inside left, so left gets exactly one enter. The next move to x=650 crosses
        // into right, and the up at (660,70) lands in right.
        touch(dragLayer, MotionEvent.ACTION_MOVE, 350, 60);
        touch(dragLayer, MotionEvent.ACTION_MOVE, 650, 60);
        touch(dragLayer, MotionEvent.ACTION_UP, 660, 70);

        assertEquals(1, left.entered);
        assertEquals(null, left.dropped);
        assertSame(info, right.dropped.dragInfo);
        // Drop coordinates are relative to the target: 660 minus right's left edge of 600 gives
        // 60, and 70 minus its top of 0 gives 70.
        assertEquals(60, right.dropped.x);
        assertEquals(70, right.dropped.y);
        assertSame(right, source.target);
        assertTrue(source.success);
        assertFalse(controller.isDragging());
        // After a move-drag, the original icon is expected to be gone and the layer back to three
        // children: the icon and the two targets, with no drag view left behind.
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(3, dragLayer.getChildCount());
    }
}
