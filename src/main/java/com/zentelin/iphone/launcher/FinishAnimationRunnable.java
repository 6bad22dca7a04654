package com.zentelin.iphone.launcher;

final class FinishAnimationRunnable implements Runnable {
    final Runnable val$finalResizeRunnable;
    final Workspace this$0;

    FinishAnimationRunnable(Workspace workspace, Runnable finalResizeRunnable) {
        this.this$0 = workspace;
        this.val$finalResizeRunnable = finalResizeRunnable;
    }

    @Override
    public final void run() {
        try {
            // Cleared first so the workspace no longer counts a view as animating into place.
            this.this$0.mAnimatingViewIntoPlace = false;
            Workspace.onViewAnimatedIntoPlace(this.this$0);
            if (this.val$finalResizeRunnable != null) {
                this.val$finalResizeRunnable.run();
            }
            // Any exception skips the remaining steps silently, including stripping empty screens.
            this.this$0.stripEmptyScreens();
        } catch (Exception e) {
        }
    }
}
