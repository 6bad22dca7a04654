/*
 * Animator listener that makes the clean dialog's ad layout visible at the moment its animation
 * starts, so the layout keeps whatever hidden state it had until then.
 */
package com.zentelin.iphone.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class AdAnimatorStartListener extends AnimatorListenerAdapter {
    final ClearAdDialogActivity activity;

    AdAnimatorStartListener(ClearAdDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        this.activity.adLayout.setVisibility(View.VISIBLE);
    }
}
