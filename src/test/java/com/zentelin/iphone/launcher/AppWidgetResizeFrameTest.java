/*
 * Opens a resize frame on a one-cell widget in the top-left corner of a four-by-four cell layout,
 * drags the frame's right edge, and checks the new span in the layout params, in the item info and
 * in the occupied cells. It then taps far outside and checks that the frame is gone.
 */
package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetResizeFrameTest {

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void layout(View v) {
        // Measures and lays out by hand so every child has bounds before touches are routed to it
        // by coordinate.
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1000, 1000);
    }

    @Test
    public void draggingTheRightEdgeWidensTheWidgetIntoFreeCellsAndATouchElsewhereRemovesTheFrame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DragLayer dragLayer = new DragLayer(activity, null);
        CellLayout cellLayout = new CellLayout(activity);
        cellLayout.setGridSize(4, 4);
        dragLayer.addView(cellLayout, new FrameLayout.LayoutParams(800, 800));
        View widget = new View(activity);
        ItemInfo info = new ItemInfo();
        widget.setTag(info);
        cellLayout.addViewToCellLayout(widget, -1, -1, new CellLayout.LayoutParams(0, 0, 1, 1), true);
        activity.setContentView(dragLayer);
        layout(dragLayer);

        dragLayer.addResizeFrame(widget, cellLayout);
        // Laid out again so the frame that was just added gets bounds of its own.
        layout(dragLayer);
        assertEquals(2, dragLayer.getChildCount());
        // The drag covers 210 pixels, a little more than a quarter of the cell layout's 800-pixel
        // width, so one more column of the four is expected.
        touch(dragLayer, MotionEvent.ACTION_DOWN, 195, 100);
        touch(dragLayer, MotionEvent.ACTION_MOVE, 300, 100);
        touch(dragLayer, MotionEvent.ACTION_UP, 405, 100);

        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) widget.getLayoutParams();
        assertEquals(2, lp.cellHSpan);
        assertEquals(1, lp.cellVSpan);
        assertEquals(2, info.spanX);
        assertTrue(cellLayout.isOccupied(1, 0));

        layout(dragLayer);
        // The point 900, 900 lies outside the 800 by 800 cell layout; a child count of 1 means
        // only the cell layout is left.
        touch(dragLayer, MotionEvent.ACTION_DOWN, 900, 900);
        assertEquals(1, dragLayer.getChildCount());
    }
}
