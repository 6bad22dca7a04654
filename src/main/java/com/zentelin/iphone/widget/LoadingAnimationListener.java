/*
 * Pushes each frame's animated float into the loading circle's progress, and stops that circle's
 * animator as soon as a frame lands exactly on zero.
 */
package com.zentelin.iphone.widget;

import android.animation.ValueAnimator;

final class LoadingAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final LoadingCircle circle;

    LoadingAnimationListener(LoadingCircle loadingCircle) {
        this.circle = loadingCircle;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.circle.setProgress(value);
        if (value == 0.0f) {
            this.circle.animator.cancel();
        }
    }
}
