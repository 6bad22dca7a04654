package com.zentelin.iphone.launcher;

import android.animation.ValueAnimator;

/**
 * Hands an animation's progress f on as the weights (1 - f, f).
 */
abstract class LauncherAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast holds only for float animators. The two weights always sum to 1; for example, f
        // = 0.25 gives (0.75, 0.25).
        float newWeight = (Float) animation.getAnimatedValue();
        onAnimationUpdate(1.0f - newWeight, newWeight);
    }

    abstract void onAnimationUpdate(float oldWeight, float newWeight);
}
