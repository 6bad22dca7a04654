package com.zentelin.iphone.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

/** The ring shown while the ad slot waits for its ad: it winds down from full and stops at 0. */
public class LoadingCircle extends ClearAdCircle {

    public LoadingCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setProgress(float value) {
        updateProgress(value);
    }

    void start() {
        // Each call builds a new animator. It winds from 1 (full) to 0 over 2000 ms.
        animator = ValueAnimator.ofFloat(1f, 0f).setDuration(2000);
        animator.addUpdateListener(new LoadingAnimationListener(this));
        animator.start();
    }
}
