/*
 * Feeds each animated value of the circle's animator into its progress drawing, and cancels the
 * animator once the value equals the widget's end value exactly.
 */
package com.zentelin.iphone.widget;

import android.animation.ValueAnimator;

final class CircleAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ClearAdCircle widget;
    CircleAnimatorUpdateListener(ClearAdCircle widget) {
        this.widget = widget;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float animatedValue = (Float) animation.getAnimatedValue();
        this.widget.updateProgress(animatedValue);
        if (animatedValue == this.widget.endValue) {
            this.widget.animator.cancel();
        }
    }
}
