package com.zentelin.iphone.launcher;

import android.view.View;

final class DropCompletedRunnable implements Runnable {
    final DropTarget.DragObject val$d;
    final boolean val$isFlingToDelete;
    final boolean val$success;
    final View val$target;
    final Workspace this$0;

    DropCompletedRunnable(Workspace workspace, View target, DropTarget.DragObject d, boolean isFlingToDelete, boolean success) {
        this.this$0 = workspace;
        this.val$target = target;
        this.val$d = d;
        this.val$isFlingToDelete = isFlingToDelete;
        this.val$success = success;
    }

    @Override
    public final void run() {
        // Forwards the drop result first, then resets the workspace's drop state.
        this.this$0.onDropCompleted(this.val$target, this.val$d, this.val$isFlingToDelete, this.val$success);
        // The reset runs after onDropCompleted has returned.
        Workspace.resetAfterDropCompleted(this.this$0);
    }
}
