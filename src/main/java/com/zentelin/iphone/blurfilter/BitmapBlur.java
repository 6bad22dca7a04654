package com.zentelin.iphone.blurfilter;

import android.graphics.Bitmap;

/** A box blur: each pixel becomes the mean of the square of the given radius around it. */
public final class BitmapBlur {
    private BitmapBlur() {
    }

    /** A blurred copy of the bitmap (a horizontal then a vertical pass). */
    public static Bitmap blur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        // One ARGB int per pixel, row after row.
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // The first pass runs along rows (length w, step 1, next row w further on). The second
        // runs along columns (length h, step w, next column 1 further on).
        pixels = pass(pass(pixels, w, h, radius, 1, w), h, w, radius, w, 1);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** Averages along lines of the given length: step walks a line, lineStep goes to the next one. */
    private static int[] pass(int[] in, int length, int lines, int radius, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // Near the edges the window is cut to the bitmap and n counts only the pixels
                // inside it: radius 2 at i = 0 averages 3 pixels.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[base + k * step];
                    // >>> keeps alpha unsigned; >> would carry the sign bit for any alpha above
                    // 127.
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                // Each channel's mean is at most 255, so the shifted parts never overlap.
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
