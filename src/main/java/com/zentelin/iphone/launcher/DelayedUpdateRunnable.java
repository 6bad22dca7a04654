package com.zentelin.iphone.launcher;

final class DelayedUpdateRunnable implements Runnable {
    final Workspace this$0;

    DelayedUpdateRunnable(Workspace workspace) {
        this.this$0 = workspace;
    }

    @Override
    public final void run() {
        // Passes the owning workspace to the static reset helper.
        Workspace.resetAfterDelay(this.this$0);
    }
}
