package com.zentelin.iphone.launcher.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import java.io.IOException;

/** Sizes, crops and sets the home screen wallpaper. */
public final class WallpaperUtils {
    private WallpaperUtils() {
    }

    /** The wallpaper size the screen wants: its portrait width and height in pixels. */
    public static PointF getWallpaperSuggest(WindowManager windowManager) {
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        // Min and max make the result portrait whatever the current rotation, e.g. a 2340x1080
        // landscape display gives (1080, 2340).
        return new PointF(Math.min(size.x, size.y), Math.max(size.x, size.y));
    }

    /** The middle of the bitmap with the aspect of the size, scaled to that size; null stays null. */
    public static Bitmap cropWallpaperBitmap(Bitmap bitmap, PointF size) {
        if (bitmap == null) {
            return null;
        }
        // The larger ratio lets the scaled bitmap cover the size both ways. E.g. a 2000x2000
        // bitmap for 1080x2340 gives scale 1.17, a crop of 923x2000 at x 538, then a scale up to
        // 1080x2340.
        float scale = Math.max(size.x / bitmap.getWidth(), size.y / bitmap.getHeight());
        // The min keeps rounding from reaching past the bitmap's edge, which createBitmap would
        // reject.
        int width = Math.min(bitmap.getWidth(), Math.round(size.x / scale));
        int height = Math.min(bitmap.getHeight(), Math.round(size.y / scale));
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height);
        // The casts drop any fraction of the size.
        return Bitmap.createScaledBitmap(cropped, (int) size.x, (int) size.y, true);
    }

    /** Sets the bitmap as the wallpaper and asks for the size; false when it could not be set. */
    public static boolean realSetWallpaper(Context context, Bitmap bitmap, PointF size) {
        if (bitmap == null) {
            return false;
        }
        WallpaperManager manager = WallpaperManager.getInstance(context);
        try {
            manager.setBitmap(bitmap);
        } catch (IOException e) {
            return false;
        }
        // Reached only after setBitmap succeeded; on an IOException no size is asked for.
        manager.suggestDesiredDimensions((int) size.x, (int) size.y);
        return true;
    }

    /**
     * commit writes synchronously, so the size is stored before this returns.
     */
    public static void saveSuggestWallpaperDimension(Context context, PointF size) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putFloat("pref_wallpaper_width", size.x).putFloat("pref_wallpaper_height", size.y).commit();
    }
}
