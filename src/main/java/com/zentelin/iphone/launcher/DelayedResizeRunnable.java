package com.zentelin.iphone.launcher;

final class DelayedResizeRunnable implements Runnable {
    final Runnable addResizeFrame;
    final Workspace workspace;

    DelayedResizeRunnable(Workspace workspace, Runnable addResizeFrame) {
        this.workspace = workspace;
        this.addResizeFrame = addResizeFrame;
    }

    @Override
    public final void run() {
        // The resize frame is stored for later while the page is moving; otherwise it is added now.
        if (this.workspace.isPageMoving()) {
            this.workspace.mDelayedResizeRunnable = this.addResizeFrame;
        } else {
            this.addResizeFrame.run();
        }
    }
}
