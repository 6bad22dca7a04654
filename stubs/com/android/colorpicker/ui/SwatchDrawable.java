/*
 * Stand-in for the colour-picker library's swatch drawable (outside code, not served): a round
 * swatch filled with one colour, with a thin grey ring so light colours still show.
 */
package com.android.colorpicker.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class SwatchDrawable extends Drawable {

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    public SwatchDrawable(Resources res, int color) {
        fill.setColor(color);
        ring.setColor(0xFF9E9E9E);
        ring.setStyle(Paint.Style.STROKE);
        float density = res.getDisplayMetrics().density;
        ring.setStrokeWidth(density);
        size = (int) (32 * density);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float r = Math.min(b.width(), b.height()) / 2f - ring.getStrokeWidth();
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, fill);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, ring);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        fill.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        fill.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
