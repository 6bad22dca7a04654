package com.zentelin.iphone.launcher;

final class DelayedResizeRunnable implements Runnable {
    final Runnable val$addResizeFrame;
    final Workspace this$0;

    DelayedResizeRunnable(Workspace workspace, Runnable addResizeFrame) {
        this.this$0 = workspace;
        this.val$addResizeFrame = addResizeFrame;
    }

    @Override
    public final void run() {
        // The resize frame is stored for later while the page is moving; otherwise it is added now.
        if (this.this$0.isPageMoving()) {
            this.this$0.mDelayedResizeRunnable = this.val$addResizeFrame;
        } else {
            this.val$addResizeFrame.run();
        }
    }
}
