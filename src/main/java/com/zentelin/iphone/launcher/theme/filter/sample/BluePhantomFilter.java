package com.zentelin.iphone.launcher.theme.filter.sample;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zentelin.iphone.launcher.theme.filter.color.ChannelMixerFilter;

/** Blue phantom: a gray image tinted blue (less red, more blue). */
public final class BluePhantomFilter extends ChannelMixerFilter {

    @Override
    public Bitmap filterLink(Canvas canvas, Bitmap b) {
        // The rows have about the same proportions, so every channel is the same gray. The row
        // sums of 60, 85 and 126 then raise the level from red to blue.
        mixRedChannel(18, 35, 7);
        mixGreenChannel(26, 50, 9);
        mixBlueChannel(38, 74, 14);
        return super.filterLink(canvas, b);
    }
}
