/*
 * Handles the start and end of the circle widget's main clean animation. On start it clears the
 * previous state, shows progress and starts the fan spin; on end it either hands off to the fan
 * spin animator or finishes the clean itself.
 */
package com.zentelin.iphone.widget;

import android.animation.Animator;
import android.view.View;

final class CircleAnimatorListener implements Animator.AnimatorListener {
    final ClearViewIconCircle widget;

    CircleAnimatorListener(ClearViewIconCircle widget) {
        this.widget = widget;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // When a fan spin animator exists, finishing is left to that chain, and the fan is made
        // visible first so its spin can be seen.
        if (this.widget.fanSpinAnimator != null) {
            this.widget.fanView.setVisibility(View.VISIBLE);
            this.widget.fanSpinAnimator.start();
            return;
        }
        if (this.widget.cleanListener != null) {
            this.widget.cleanResult = this.widget.computeCleanResult();
            this.widget.cleanListener.onCleanFinished(this.widget.cleanResult);
        }
        ClearViewIconCircle.resetIconState(this.widget);
        this.widget.fanView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        ClearViewIconCircle.clearPreviousState(this.widget);
        ClearViewIconCircle.showCleanProgress(this.widget);
        ClearViewIconCircle.startFanSpin(this.widget);
    }
}
