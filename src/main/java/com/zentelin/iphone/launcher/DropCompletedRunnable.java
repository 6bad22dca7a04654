/*
 * Deferred task that replays a drop completion on the workspace with the stored target, drag
 * object and flags, then runs the workspace's static post-drop reset.
 */
package com.zentelin.iphone.launcher;

import android.view.View;

final class DropCompletedRunnable implements Runnable {
    final DropTarget.DragObject d;
    final boolean isFlingToDelete;
    final boolean success;
    final View target;
    final Workspace workspace;

    DropCompletedRunnable(Workspace workspace, View target, DropTarget.DragObject d, boolean isFlingToDelete, boolean success) {
        this.workspace = workspace;
        this.target = target;
        this.d = d;
        this.isFlingToDelete = isFlingToDelete;
        this.success = success;
    }

    @Override
    public final void run() {
        this.workspace.onDropCompleted(this.target, this.d, this.isFlingToDelete, this.success);
        // The reset runs after onDropCompleted, so it sees the state that call leaves behind.
        Workspace.resetAfterDropCompleted(this.workspace);
    }
}
