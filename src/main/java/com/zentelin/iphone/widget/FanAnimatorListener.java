/*
 * Handles the circle widget's fan animation. The fan shows a blurred image while it runs and the
 * sharp one afterwards; then the slow-down animator continues the sequence, or, if there is none,
 * the icon is reset and the fan hidden.
 */
package com.zentelin.iphone.widget;

import android.animation.Animator;
import android.view.View;

import com.ilauncher.ios11.iphone.theme.R;

final class FanAnimatorListener implements Animator.AnimatorListener {
    final ClearViewIconCircle widget;

    FanAnimatorListener(ClearViewIconCircle widget) {
        this.widget = widget;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.widget.fanView.setBackgroundResource(R.drawable.clear_fan);
        if (this.widget.fanSlowDownAnimator != null) {
            this.widget.fanSlowDownAnimator.start();
        } else {
            ClearViewIconCircle.resetIconState(this.widget);
            this.widget.fanView.setVisibility(View.GONE);
        }
        // The clean result is reported here whether or not the slow-down animator was started.
        if (this.widget.cleanListener != null) {
            this.widget.cleanResult = this.widget.computeCleanResult();
            this.widget.cleanListener.onCleanFinished(this.widget.cleanResult);
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        this.widget.fanView.setBackgroundResource(R.drawable.clear_fan_blurry);
    }
}
