package com.zentelin.iphone.launcher;

import android.view.View;

final class ShowViewRunnable implements Runnable {
    final View val$finalView;
    final Runnable val$onCompleteRunnable;
    final Workspace this$0;

    ShowViewRunnable(Workspace workspace, View finalView, Runnable onCompleteRunnable) {
        this.this$0 = workspace;
        this.val$finalView = finalView;
        this.val$onCompleteRunnable = onCompleteRunnable;
    }

    @Override
    public final void run() {
        // The view is made visible (0 is View.VISIBLE) before the completion runnable runs; either
        // may be null.
        if (this.val$finalView != null) {
            this.val$finalView.setVisibility(0);
        }
        if (this.val$onCompleteRunnable != null) {
            this.val$onCompleteRunnable.run();
        }
    }
}
