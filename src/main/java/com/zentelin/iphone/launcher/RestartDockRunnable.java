package com.zentelin.iphone.launcher;

final class RestartDockRunnable implements Runnable {
    final Workspace this$0;

    RestartDockRunnable(Workspace workspace) {
        this.this$0 = workspace;
    }

    @Override
    public final void run() {
        // Calls setRestartDockUporDonw before reShow, so the dock is reset before it shows again.
        this.this$0.mLauncher.dockGesturesInfo.setRestartDockUporDonw();
        this.this$0.mLauncher.dockGesturesInfo.reShow();
    }
}
