package com.zentelin.iphone.launcher.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Bitmap decoding helpers. */
public final class BitmapUtil {
    /** Longest side, in pixels, a decoded preview needs at most. */
    private static final int PREVIEW_SIZE = 480;

    private BitmapUtil() {
    }

    /** The image file decoded, or null when it is missing or no image. */
    public static Bitmap getBitmap(String path) {
        // With no options the image decodes at full size.
        return getBitmap(path, null);
    }

    private static Bitmap getBitmap(String path, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(path));
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            IOUtil.close(in);
        }
    }

    /** The power-of-two sample size that still keeps both sides of the bounds-only decode at the preview size. */
    public static int calculateInSampleSize(BitmapFactory.Options options) {
        return calculateInSampleSize(options, PREVIEW_SIZE, PREVIEW_SIZE);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
        int sampleSize = 1;
        // Both sides must stay at or above the target. For example, 4000x3000 for 480 gives 4 and
        // decodes 1000x750, since 8 would give height 375.
        while (options.outWidth / (sampleSize * 2) >= width
                && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /** The image file decoded at no less than the width and height when it is larger, or null. */
    public static Bitmap getBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this decode returns no bitmap and only fills outWidth and
        // outHeight.
        getBitmap(path, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return getBitmap(path, options);
    }
}
