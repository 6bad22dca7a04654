/*
 * The constructor reads three serializable extras from the hosting activity's intent. The icon
 * pack's folder supplies both the icons and the layers. A decoration, when present, is read next
 * through LoadBitmap, so its layers are the last ones read. The wallpaper loads asynchronously
 * through Picasso into the field-held target, whose callback stores the bitmap and redraws. onDraw
 * paints it centre-cropped beneath whatever the superclass draws.
 */
package com.zentelin.iphone.launcher.diytheme.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.zentelin.iphone.launcher.diytheme.model.DecorateBean;
import com.zentelin.iphone.launcher.diytheme.model.ThemeIconBeans;
import com.zentelin.iphone.launcher.theme.store.beans.WallpaperDataBeans;

/**
 * The DIY theme as chosen, for the save screen: the wallpaper with the icon pack's sample icons
 * framed by the decoration, from the extras of the screen's intent (diy_wallpaper, diy_theme_icon,
 * diy_decorate).
 */
public class DisplayDIYPreViewView extends ShowDecoratePreview {
    /**
     * Null until Picasso delivers the bitmap; until then onDraw paints no wallpaper.
     */
    private Bitmap mWallpaper;
    /** Kept here: Picasso holds its targets weakly. */
    private final Target mTarget = new Target() {
        // A failed load leaves mWallpaper null, so the preview shows only the icons and layers.
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            mWallpaper = bitmap;
            // Requests a redraw so onDraw picks up the bitmap that just arrived.
            invalidate();
        }
    };

    public DisplayDIYPreViewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast requires the view to be inflated with an Activity as its context; any other
        // context throws ClassCastException here.
        Intent intent = ((Activity) context).getIntent();
        ThemeIconBeans pack = (ThemeIconBeans) intent.getSerializableExtra("diy_theme_icon");
        DecorateBean decorate = (DecorateBean) intent.getSerializableExtra("diy_decorate");
        WallpaperDataBeans wallpaper = (WallpaperDataBeans) intent.getSerializableExtra("diy_wallpaper");
        if (pack != null) {
            readIcons(previewFolder(pack.theme_name_cn));
            readLayers(previewFolder(pack.theme_name_cn));
        }
        if (decorate != null) {
            LoadBitmap(decorate.name);
        }
        if (wallpaper != null) {
            // A local copy of the wallpaper, when set, is preferred over its download URL.
            Picasso.with(context).load(wallpaper.WallpaperLocalUri != null ? wallpaper.WallpaperLocalUri : wallpaper.WallpaperUrl)
                    .into(mTarget);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mWallpaper != null) {
            // Centre crop: the middle of the wallpaper with the view's aspect.
            float scale = Math.max((float) getWidth() / mWallpaper.getWidth(), (float) getHeight() / mWallpaper.getHeight());
            // Example: a 1080x1920 view and a 2160x1920 wallpaper give scale max(0.5, 1.0) = 1.0,
            // so w = 1080, h = 1920, left = 540, top = 0, and the middle 1080 columns fill the
            // view.
            int w = Math.round(getWidth() / scale);
            int h = Math.round(getHeight() / scale);
            int left = (mWallpaper.getWidth() - w) / 2;
            int top = (mWallpaper.getHeight() - h) / 2;
            canvas.drawBitmap(mWallpaper, new Rect(left, top, left + w, top + h), new Rect(0, 0, getWidth(), getHeight()), null);
        }
        // Called after the wallpaper so the icons and layers are painted on top of it.
        super.onDraw(canvas);
    }
}
