package com.zentelin.iphone.launcher;

/**
 * Blends one cell layout's background alpha between two fixed values captured at construction.
 */
final class BackgroundAlphaAnimatorListener extends LauncherAnimatorUpdateListener {
    final CellLayout val$cl;
    final float val$currentAlpha;
    final float val$newBackgroundAlpahs;
    final Workspace this$0;

    BackgroundAlphaAnimatorListener(Workspace workspace, CellLayout cl, float currentAlpha, float newBackgroundAlpahs) {
        this.this$0 = workspace;
        this.val$cl = cl;
        this.val$currentAlpha = currentAlpha;
        this.val$newBackgroundAlpahs = newBackgroundAlpahs;
    }

    @Override
    public final void onAnimationUpdate(float oldWeight, float newWeight) {
        // The result is currentAlpha*oldWeight + newAlpha*newWeight. For example, 0.2 and 1.0 with
        // weights 0.75 and 0.25 give 0.4.
        this.val$cl.setBackgroundAlpha((this.val$currentAlpha * oldWeight) + (this.val$newBackgroundAlpahs * newWeight));
    }
}
