/*
 * Animation update callback that blends one page's background alpha between the workspace's old
 * and new per-page alpha arrays at index i.
 */
package com.zentelin.iphone.launcher;

final class PageBackgroundAlphaListener extends LauncherAnimatorUpdateListener {
    final int i;
    final CellLayout cl;
    final Workspace workspace;

    PageBackgroundAlphaListener(Workspace workspace, int i, CellLayout cl) {
        this.workspace = workspace;
        this.i = i;
        this.cl = cl;
    }

    @Override
    public final void onAnimationUpdate(float oldWeight, float newWeight) {
        // Both arrays are read from the workspace on every update, so an index beyond either array
        // skips the update instead of throwing.
        if (this.i < this.workspace.mOldBackgroundAlphas.length && this.i < this.workspace.mNewBackgroundAlphas.length) {
            // Example: old 0.0, new 0.6 and weights 0.5 and 0.5 give 0.0 + 0.3 = 0.3.
            this.cl.setBackgroundAlpha((this.workspace.mOldBackgroundAlphas[this.i] * oldWeight) + (this.workspace.mNewBackgroundAlphas[this.i] * newWeight));
        }
    }
}
