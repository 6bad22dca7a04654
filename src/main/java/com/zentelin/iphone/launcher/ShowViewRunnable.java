/*
 * Task that reveals a single view and then hands control to a caller-supplied runnable, so a
 * caller can chain work after the view appears.
 */
package com.zentelin.iphone.launcher;

import android.view.View;

final class ShowViewRunnable implements Runnable {
    final View finalView;
    final Runnable onCompleteRunnable;
    final Workspace workspace;

    ShowViewRunnable(Workspace workspace, View finalView, Runnable onCompleteRunnable) {
        this.workspace = workspace;
        this.finalView = finalView;
        this.onCompleteRunnable = onCompleteRunnable;
    }

    @Override
    public final void run() {
        // The view is made visible before the completion runnable runs; either
        // may be null.
        if (this.finalView != null) {
            // VISIBLE makes the view both drawn and counted in layout, unlike INVISIBLE or GONE.
            this.finalView.setVisibility(View.VISIBLE);
        }
        if (this.onCompleteRunnable != null) {
            this.onCompleteRunnable.run();
        }
    }
}
