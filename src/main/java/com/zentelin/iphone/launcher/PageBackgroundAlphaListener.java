package com.zentelin.iphone.launcher;

/**
 * Blends a page's background alpha using entry i of the workspace's old and new alpha arrays.
 */
final class PageBackgroundAlphaListener extends LauncherAnimatorUpdateListener {
    final int val$i;
    final CellLayout val$cl;
    final Workspace this$0;

    PageBackgroundAlphaListener(Workspace workspace, int i, CellLayout cl) {
        this.this$0 = workspace;
        this.val$i = i;
        this.val$cl = cl;
    }

    @Override
    public final void onAnimationUpdate(float oldWeight, float newWeight) {
        // Skips the update when i falls outside either array, so arrays resized mid-animation
        // cause no out-of-bounds read.
        if (this.val$i < this.this$0.mOldBackgroundAlphas.length && this.val$i < this.this$0.mNewBackgroundAlphas.length) {
            this.val$cl.setBackgroundAlpha((this.this$0.mOldBackgroundAlphas[this.val$i] * oldWeight) + (this.this$0.mNewBackgroundAlphas[this.val$i] * newWeight));
        }
    }
}
