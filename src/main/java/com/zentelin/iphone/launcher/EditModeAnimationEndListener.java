package com.zentelin.iphone.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class EditModeAnimationEndListener extends AnimatorListenerAdapter {
    final Workspace this$0;

    EditModeAnimationEndListener(Workspace workspace) {
        this.this$0 = workspace;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The static flag is cleared first, so it is already false even if onTransitionEnd throws.
        Workspace.isStartAnimationTOEditMode = false;
        this.this$0.onTransitionEnd();
        if (!(this.this$0.mLauncher == null || this.this$0.mLauncher.mEditModePagedView == null)) {
            // Any failure while handing the drawer apps to the edit-mode view is ignored.
            try {
                this.this$0.mLauncher.mEditModePagedView.setApps(this.this$0.mLauncher.mDrawerShowApps);
            } catch (Exception e) {
            }
        }
    }
}
