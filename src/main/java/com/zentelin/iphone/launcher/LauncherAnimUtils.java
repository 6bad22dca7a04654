/*
 * Gathers the launcher's animator creation in one place: each method returns a new AnimatorSet,
 * ValueAnimator or ObjectAnimator built by the platform's own factory methods, unchanged and not
 * yet started.
 */
package com.zentelin.iphone.launcher;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Where the launcher's views get their animators.
 */
public class LauncherAnimUtils {

    public static AnimatorSet createAnimatorSet() {
        return new AnimatorSet();
    }

    public static ValueAnimator ofFloat(float... values) {
        return ValueAnimator.ofFloat(values);
    }

    public static ObjectAnimator ofFloat(View target, String propertyName, float... values) {
        return ObjectAnimator.ofFloat(target, propertyName, values);
    }
}
