/*
 * Animation listener that, when the transition into edit mode ends, clears the shared animating
 * flag, lets the workspace finish its transition, and refreshes the edit-mode paged view with the
 * launcher's drawer apps.
 */
package com.zentelin.iphone.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class EditModeAnimationEndListener extends AnimatorListenerAdapter {
    final Workspace workspace;

    EditModeAnimationEndListener(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The flag is static, so clearing it affects every Workspace instance.
        Workspace.isStartAnimationTOEditMode = false;
        this.workspace.onTransitionEnd();
        if (!(this.workspace.mLauncher == null || this.workspace.mLauncher.mEditModePagedView == null)) {
            // The refresh is skipped when there is no launcher or paged view, and any exception
            // from setApps is ignored so the callback always returns normally.
            try {
                this.workspace.mLauncher.mEditModePagedView.setApps(this.workspace.mLauncher.mDrawerShowApps);
            } catch (Exception e) {
            }
        }
    }
}
