package com.zentelin.iphone.launcher;

/**
 * Blends a page's background alpha from entry i of the workspace's old and new alpha arrays.
 */
final class PageBackgroundAlphaSecondListener extends LauncherAnimatorUpdateListener {
    final int val$i;
    final CellLayout val$cl;
    final Workspace this$0;

    PageBackgroundAlphaSecondListener(Workspace workspace, int i, CellLayout cl) {
        this.this$0 = workspace;
        this.val$i = i;
        this.val$cl = cl;
    }

    @Override
    public final void onAnimationUpdate(float oldWeight, float newWeight) {
        // Does nothing unless i is inside both arrays, since their lengths can differ from when i
        // was captured.
        if (this.val$i < this.this$0.mOldBackgroundAlphas.length && this.val$i < this.this$0.mNewBackgroundAlphas.length) {
            this.val$cl.setBackgroundAlpha((this.this$0.mOldBackgroundAlphas[this.val$i] * oldWeight) + (this.this$0.mNewBackgroundAlphas[this.val$i] * newWeight));
        }
    }
}
