/*
 * Deferred task that adds an extra empty screen only if, when it runs, a drag is still under way
 * and the workspace is not in overview state.
 */
package com.zentelin.iphone.launcher;

final class ExtraEmptyScreenRunnable implements Runnable {
    final Workspace workspace;

    ExtraEmptyScreenRunnable(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void run() {
        if (this.workspace.mIsDragOccuring && this.workspace.mState != Workspace.State.OVERVIEW) {
            this.workspace.addExtraEmptyScreenOnDrag();
        }
    }
}
