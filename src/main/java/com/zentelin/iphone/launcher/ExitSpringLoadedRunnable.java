/*
 * Deferred task that has the launcher leave spring-loaded drag mode through its delayed exit, with
 * arguments true, false and null.
 */
package com.zentelin.iphone.launcher;

final class ExitSpringLoadedRunnable implements Runnable {
    final Workspace workspace;

    ExitSpringLoadedRunnable(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void run() {
        this.workspace.mLauncher.exitSpringLoadedDragModeDelayed(true, false, null);
    }
}
