package com.zentelin.iphone.launcher;

/**
 * Attaches a resize frame for the given widget host view on its cell layout through the drag
 * layer.
 */
final class AddResizeFrameRunnable implements Runnable {
    final CellLayout val$cellLayout;
    final ItemInfo val$info;
    final LauncherAppWidgetHostView val$hostView;
    final Workspace this$0;

    AddResizeFrameRunnable(Workspace workspace, ItemInfo info, LauncherAppWidgetHostView hostView, CellLayout cellLayout) {
        this.this$0 = workspace;
        this.val$info = info;
        this.val$hostView = hostView;
        this.val$cellLayout = cellLayout;
    }

    @Override
    public final void run() {
        this.this$0.mLauncher.getDragLayer().addResizeFrame(this.val$hostView, this.val$cellLayout);
    }
}
