/*
 * Ends one stage of the circle widget's clean sequence. If a fan hide animator exists, it is
 * started and finishing is left to it; otherwise the clean result is computed and passed to any
 * registered clean listener, the icon is reset and the fan is hidden.
 */
package com.zentelin.iphone.widget;

import android.animation.Animator;
import android.view.View;

final class CircleEndListener implements Animator.AnimatorListener {
    final ClearViewIconCircle widget;

    CircleEndListener(ClearViewIconCircle widget) {
        this.widget = widget;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (this.widget.fanHideAnimator != null) {
            this.widget.fanHideAnimator.start();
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
    }
}
