package com.zentelin.iphone.launcher;

final class ExtraEmptyScreenRunnable implements Runnable {
    final Workspace this$0;

    ExtraEmptyScreenRunnable(Workspace workspace) {
        this.this$0 = workspace;
    }

    @Override
    public final void run() {
        // Both conditions are read when this runs, not when it was created.
        if (this.this$0.mIsDragOccuring && this.this$0.mState != Workspace.State.OVERVIEW) {
            this.this$0.addExtraEmptyScreenOnDrag();
        }
    }
}
