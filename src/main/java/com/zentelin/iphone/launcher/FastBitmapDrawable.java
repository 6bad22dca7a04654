/*
 * Wraps one bitmap as a Drawable that stretches it into whatever bounds it is given. Drawing goes
 * through a paint with bitmap filtering, and alpha and the colour filter live on that paint, so
 * changing either needs only a redraw request. A null bitmap is allowed: nothing is drawn and the
 * intrinsic size is 0 by 0.
 */
package com.zentelin.iphone.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** Draws one bitmap into its bounds with a filtering paint. */
public class FastBitmapDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap mBitmap;

    public FastBitmapDrawable(Bitmap b) {
        mBitmap = b;
        if (b != null) {
            // Bounds start at the bitmap's own size, so it draws unscaled until a caller sets
            // other bounds; a null bitmap leaves the bounds empty.
            setBounds(0, 0, b.getWidth(), b.getHeight());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap != null) {
            Rect r = getBounds();
            // The null source rectangle takes the whole bitmap, stretched to fill the bounds.
            canvas.drawBitmap(mBitmap, null, r, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return mPaint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the bitmap holds or the alpha is set to.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap == null ? 0 : mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap == null ? 0 : mBitmap.getHeight();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap b) {
        // The bounds stay as they were and only a redraw is requested, so a bitmap of another size
        // is scaled into the old bounds.
        mBitmap = b;
        invalidateSelf();
    }
}
