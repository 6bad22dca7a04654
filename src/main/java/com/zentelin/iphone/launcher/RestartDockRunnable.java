/*
 * Deferred task that resets the dock gesture state through the launcher's dock gesture info and
 * then shows it again, in that order.
 */
package com.zentelin.iphone.launcher;

final class RestartDockRunnable implements Runnable {
    final Workspace workspace;

    RestartDockRunnable(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void run() {
        this.workspace.mLauncher.dockGesturesInfo.setRestartDockUporDonw();
        this.workspace.mLauncher.dockGesturesInfo.reShow();
    }
}
