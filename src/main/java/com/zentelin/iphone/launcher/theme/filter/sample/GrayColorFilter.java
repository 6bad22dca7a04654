/*
 * Produces a desaturated, toned copy of a bitmap by running three color passes onto one new
 * ARGB_8888 canvas: a saturation cut read from the source, then a channel mix, then a brightness
 * and contrast tweak.
 */
package com.zentelin.iphone.launcher.theme.filter.sample;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zentelin.iphone.launcher.theme.filter.color.BriConFilter;
import com.zentelin.iphone.launcher.theme.filter.color.ChannelMixerFilter;
import com.zentelin.iphone.launcher.theme.filter.color.HueSatFilter;

/*************************************************************
 * GrayColorFilter 灰化滤镜
 ************************************************************/
public final class GrayColorFilter extends ChannelMixerFilter {

    @Override
    public Bitmap filter(Bitmap b) {

        // Stays null when the input is null, so callers get null back and no bitmap is allocated.
        Bitmap result = null;

        if (b != null) {

            result =
                    Bitmap.createBitmap(b.getWidth(), b.getHeight(),
                            Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            // 调整色彩
            new HueSatFilter(0, -30).filterLink(canvas, b);

            // This pass and the next take result, the bitmap backing the canvas, as input, so each
            // works on the previous pass's output rather than on b.
            this.filterLink(canvas, result);

            // 调整亮度和对比度
            new BriConFilter(12, -10).filterLink(canvas, result);

            System.gc();
        }

        return result;
    }

    @Override
    public Bitmap filterLink(Canvas canvas, Bitmap b) {

        // The weights are set on every call, so filterLink gives the same mix whether it is
        // reached through filter or called directly.
        mixRedChannel(30, 59, 9);
        mixGreenChannel(30, 59, 9);
        mixBlueChannel(30, 59, 9);

        return super.filterLink(canvas, b);
    }
}
