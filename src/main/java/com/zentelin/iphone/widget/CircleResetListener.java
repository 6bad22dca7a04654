/*
 * Last step of the circle widget's animation sequence: when the animation ends, the icon state is
 * reset and the fan view is removed from layout with GONE, without reporting any clean result.
 */
package com.zentelin.iphone.widget;

import android.animation.Animator;
import android.view.View;

final class CircleResetListener implements Animator.AnimatorListener {
    final ClearViewIconCircle widget;

    CircleResetListener(ClearViewIconCircle widget) {
        this.widget = widget;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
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
