/*
 * Blends a page's background alpha exactly as PageBackgroundAlphaListener does, from the
 * workspace's old and new per-page alpha arrays at index i.
 */
package com.zentelin.iphone.launcher;

final class PageBackgroundAlphaSecondListener extends LauncherAnimatorUpdateListener {
    final int i;
    final CellLayout cl;
    final Workspace workspace;

    PageBackgroundAlphaSecondListener(Workspace workspace, int i, CellLayout cl) {
        this.workspace = workspace;
        this.i = i;
        this.cl = cl;
    }

    @Override
    public final void onAnimationUpdate(float oldWeight, float newWeight) {
        // An index past the end of either array leaves the alpha untouched rather than throwing.
        if (this.i < this.workspace.mOldBackgroundAlphas.length && this.i < this.workspace.mNewBackgroundAlphas.length) {
            // Example: old 1.0, new 0.2, oldWeight 0.75 and newWeight 0.25 give 0.75 + 0.05 = 0.8.
            this.cl.setBackgroundAlpha((this.workspace.mOldBackgroundAlphas[this.i] * oldWeight) + (this.workspace.mNewBackgroundAlphas[this.i] * newWeight));
        }
    }
}
