package com.zentelin.iphone.launcher;

final class ExitSpringLoadedRunnable implements Runnable {
    final Workspace this$0;

    ExitSpringLoadedRunnable(Workspace workspace) {
        this.this$0 = workspace;
    }

    @Override
    public final void run() {
        // Runs the launcher's delayed exit from spring-loaded drag mode, passing true, false and
        // null.
        this.this$0.mLauncher.exitSpringLoadedDragModeDelayed(true, false, null);
    }
}
