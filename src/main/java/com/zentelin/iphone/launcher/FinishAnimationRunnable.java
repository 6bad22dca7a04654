/*
 * Completion task for a view animating into place: it clears the animating flag, notifies the
 * workspace, runs an optional resize step, then strips empty screens.
 */
package com.zentelin.iphone.launcher;

final class FinishAnimationRunnable implements Runnable {
    final Runnable finalResizeRunnable;
    final Workspace workspace;

    FinishAnimationRunnable(Workspace workspace, Runnable finalResizeRunnable) {
        this.workspace = workspace;
        this.finalResizeRunnable = finalResizeRunnable;
    }

    @Override
    public final void run() {
        // Any exception is swallowed, and the steps after the failing one are skipped.
        try {
            // Cleared before the callbacks below run, so they already see no animation in
            // progress.
            this.workspace.mAnimatingViewIntoPlace = false;
            Workspace.onViewAnimatedIntoPlace(this.workspace);
            if (this.finalResizeRunnable != null) {
                this.finalResizeRunnable.run();
            }
            this.workspace.stripEmptyScreens();
        } catch (Exception e) {
        }
    }
}
