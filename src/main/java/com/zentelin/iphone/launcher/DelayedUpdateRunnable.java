/*
 * Deferred task that passes the workspace to the static Workspace.resetAfterDelay helper when it
 * runs.
 */
package com.zentelin.iphone.launcher;

final class DelayedUpdateRunnable implements Runnable {
    final Workspace workspace;

    DelayedUpdateRunnable(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void run() {
        Workspace.resetAfterDelay(this.workspace);
    }
}
