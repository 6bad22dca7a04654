package com.zentelin.iphone.launcher;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;

/**
 * The wallpaper service for the tests: keeps the wallpaper set last. (Robolectric's own shadow of
 * WallpaperManager does not load with this SDK's android-all.)
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {
    public static Bitmap wallpaper;

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        wallpaper = bitmap;
    }

    @Implementation
    protected void setStream(InputStream in) {
        wallpaper = BitmapFactory.decodeStream(in);
    }

    @Implementation
    protected void suggestDesiredDimensions(int width, int height) {
    }
}
