/*
 * Deferred task that asks the launcher's drag layer to attach a resize frame around the given
 * widget host view inside its cell layout.
 */
package com.zentelin.iphone.launcher;

final class AddResizeFrameRunnable implements Runnable {
    final CellLayout cellLayout;
    final ItemInfo info;
    final LauncherAppWidgetHostView hostView;
    final Workspace workspace;

    AddResizeFrameRunnable(Workspace workspace, ItemInfo info, LauncherAppWidgetHostView hostView, CellLayout cellLayout) {
        this.workspace = workspace;
        this.info = info;
        this.hostView = hostView;
        this.cellLayout = cellLayout;
    }

    @Override
    public final void run() {
        // The workspace's launcher is reached when the task runs, so it must be set by then.
        this.workspace.mLauncher.getDragLayer().addResizeFrame(this.hostView, this.cellLayout);
    }
}
