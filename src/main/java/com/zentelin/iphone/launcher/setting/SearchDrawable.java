/*
 * The drawable fills or outlines its bounds with one Paint, inset by half the stroke width, and
 * rounds the corners for shapes 1 and 4. Only shapes 3 and 4 draw the logo from the
 * pref_search_logo array, centred, and shrink it to 80% of the bounds when it was set through
 * setScaleLogo. upDate and setLogo can be called again later, and each call triggers a redraw.
 */
package com.zentelin.iphone.launcher.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.ilauncher.ios11.iphone.theme.R;

/**
 * The background of the search bar in one colour: shape 0 a rectangle, 1 a round bar, 2 an
 * outlined box; shapes 3 (rectangle) and 4 (round) are a block that carries the logo.
 */
public class SearchDrawable extends Drawable {
    private final Context mContext;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Read by draw to choose the corner radius and whether the logo appears.
     */
    private int mShape;
    private Drawable mLogo;
    /**
     * True only for a logo set through setScaleLogo; plain setLogo calls draw the logo at its
     * intrinsic size, even when it is larger than the bounds.
     */
    private boolean mScaleLogo;

    public SearchDrawable(Context context, int shape, int color, int logo) {
        mContext = context;
        upDate(shape, color);
        setLogo(logo);
    }

    public void upDate(int shape, int color) {
        mShape = shape;
        mPaint.setColor(color);
        // Only shape 2 is outlined; all other shapes are filled.
        mPaint.setStyle(shape == 2 ? Paint.Style.STROKE : Paint.Style.FILL);
        // The width is always 2dp, for example 6px at density 3; draw insets every shape by half
        // of it, so fills shrink by 1dp as well.
        mPaint.setStrokeWidth(2 * mContext.getResources().getDisplayMetrics().density);
        invalidateSelf();
    }

    /** The logo at its own size. */
    public void setLogo(int logo) {
        setLogo(logo, false);
    }

    /** The logo shrunk to fit the block (the wide logos 2 to 5). */
    public void setScaleLogo(int logo) {
        setLogo(logo, true);
    }

    private void setLogo(int logo, boolean scale) {
        TypedArray logos = mContext.getResources().obtainTypedArray(R.array.pref_search_logo);
        // An index outside the array leaves no logo, so shapes 3 and 4 draw just the block.
        mLogo = logo >= 0 && logo < logos.length() ? logos.getDrawable(logo) : null;
        // The array from obtainTypedArray must be recycled once the drawable has been read.
        logos.recycle();
        mScaleLogo = scale;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float inset = mPaint.getStrokeWidth() / 2;
        mRect.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        // A radius of half the height makes both ends fully round.
        float radius = mShape == 1 || mShape == 4 ? mRect.height() / 2 : 0;
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        if ((mShape == 3 || mShape == 4) && mLogo != null) {
            int w = mLogo.getIntrinsicWidth();
            int h = mLogo.getIntrinsicHeight();
            if (mScaleLogo && w > 0 && h > 0) {
                // Example: bounds of 300x100 and a 400x80 logo give min(0.6, 1.0) = 0.6, which
                // draws the logo at 240x48; the outer min with 1 means the logo is never enlarged,
                // and a logo without an intrinsic size skips scaling.
                float scale = Math.min(1f, Math.min(bounds.width() * 0.8f / w, bounds.height() * 0.8f / h));
                w = (int) (w * scale);
                h = (int) (h * scale);
            }
            // Integer halves centre the logo within one pixel.
            int left = bounds.centerX() - w / 2;
            int top = bounds.centerY() - h / 2;
            mLogo.setBounds(left, top, left + w, top + h);
            mLogo.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // The alpha and the colour filter apply only to the paint, not to the logo.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the colour, so the rounded corners and any alpha show
        // the content behind.
        return PixelFormat.TRANSLUCENT;
    }
}
