/*
 * Animation update callback that blends one cell layout's background alpha from a fixed start
 * value toward a fixed target as the animation's weights change.
 */
package com.zentelin.iphone.launcher;

final class BackgroundAlphaAnimatorListener extends LauncherAnimatorUpdateListener {
    final CellLayout cl;
    final float currentAlpha;
    final float newBackgroundAlpahs;
    final Workspace workspace;

    BackgroundAlphaAnimatorListener(Workspace workspace, CellLayout cl, float currentAlpha, float newBackgroundAlpahs) {
        this.workspace = workspace;
        this.cl = cl;
        this.currentAlpha = currentAlpha;
        this.newBackgroundAlpahs = newBackgroundAlpahs;
    }

    @Override
    public final void onAnimationUpdate(float oldWeight, float newWeight) {
        // Linear blend: with start 0.2, target 1.0, oldWeight 0.25 and newWeight 0.75, alpha
        // becomes 0.05 + 0.75 = 0.8.
        this.cl.setBackgroundAlpha((this.currentAlpha * oldWeight) + (this.newBackgroundAlpahs * newWeight));
    }
}
