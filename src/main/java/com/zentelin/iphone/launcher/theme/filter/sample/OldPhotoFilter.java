/*
 * Each call sets the sepia weights of the red, green and blue outputs and then lets
 * ChannelMixerFilter apply them to the bitmap.
 */
package com.zentelin.iphone.launcher.theme.filter.sample;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zentelin.iphone.launcher.theme.filter.color.ChannelMixerFilter;

/** Old photo: the sepia mix of the three channels. */
public final class OldPhotoFilter extends ChannelMixerFilter {

    @Override
    public Bitmap filterLink(Canvas canvas, Bitmap b) {
        mixRedChannel(39, 77, 19);
        mixGreenChannel(35, 69, 17);
        mixBlueChannel(27, 53, 13);
        return super.filterLink(canvas, b);
    }
}
