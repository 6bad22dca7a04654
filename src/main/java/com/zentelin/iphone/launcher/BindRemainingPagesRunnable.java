/*
 * Deferred task that asks the launcher model, reached through the workspace's launcher, to bind
 * the remaining synchronous pages.
 */
package com.zentelin.iphone.launcher;

final class BindRemainingPagesRunnable implements Runnable {
    final Workspace workspace;

    BindRemainingPagesRunnable(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void run() {
        this.workspace.mLauncher.getModel().bindRemainingSynchronousPages();
    }
}
