package com.zentelin.iphone.sidebar.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** Placeholder of a thumbnail: a rounded translucent box of the thumbnail's size. */
public class ThumbnailDrawable extends Drawable {
    private final int width;
    private final int height;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ThumbnailDrawable(int width, int height) {
        this.width = width;
        this.height = height;
        paint.setColor(0x66FFFFFF);
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        float radius = Math.min(rect.width(), rect.height()) / 8f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
