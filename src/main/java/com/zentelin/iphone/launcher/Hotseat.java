package com.zentelin.iphone.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Placeholder (agreed with its owner H5a, who replaces it with the dock): the dock's frame. */
public class Hotseat extends FrameLayout {
    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
