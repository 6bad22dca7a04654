package com.zentelin.iphone.launcher;

/**
 * Runs the model's binding of the remaining synchronous pages through the workspace's launcher.
 */
final class BindRemainingPagesRunnable implements Runnable {
    final Workspace this$0;

    BindRemainingPagesRunnable(Workspace workspace) {
        this.this$0 = workspace;
    }

    @Override
    public final void run() {
        this.this$0.mLauncher.getModel().bindRemainingSynchronousPages();
    }
}
