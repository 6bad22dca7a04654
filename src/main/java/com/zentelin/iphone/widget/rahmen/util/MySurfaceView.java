/*
 * Holds a photo read from a content Uri and one Matrix that maps the photo onto the view.
 * placePhoto resets the matrix so the photo covers the view, and later drags and pinches post
 * translations and scales onto that matrix. init must be called before the first touch, since
 * onTouchEvent uses the scale detector it creates. The photo is placed again whenever the size
 * changes, which also handles a photo set before layout.
 */
package com.zentelin.iphone.widget.rahmen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.InputStream;

/** The crop panel: shows the photo filling the panel; a drag moves it and a pinch zooms it. */
public class MySurfaceView extends View {
    private Bitmap photo;
    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the pinch focus keeps the point under the fingers in place, and
                // the factors compound from event to event.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public void setPhoto(Uri uri) {
        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            photo = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            // A failure to open or decode leaves no photo, so onDraw draws nothing.
            photo = null;
        }
        placePhoto();
    }

    /** Scales the photo to cover the panel, centred. */
    private void placePhoto() {
        if (photo != null && getWidth() > 0) {
            // The larger ratio makes the photo cover the panel and crops the other side. A 1000 x
            // 500 photo in a 400 x 400 panel scales by 0.8 to 800 x 400 and shifts left by 200.
            float scale = Math.max((float) getWidth() / photo.getWidth(), (float) getHeight() / photo.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - photo.getWidth() * scale) / 2, (getHeight() - photo.getHeight() * scale) / 2);
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placePhoto();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Only a one-finger move outside a pinch drags. lastX and lastY update on every event, so
        // the first move after a down or after a pinch steps from the latest point.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (photo != null) {
            canvas.drawBitmap(photo, matrix, null);
        }
    }
}
