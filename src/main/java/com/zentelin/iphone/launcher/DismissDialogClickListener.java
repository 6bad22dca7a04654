package com.zentelin.iphone.launcher;

import android.view.View;

import com.zentelin.iphone.launcher.dialog.MaterialDialog;

/**
 * Closes the removal dialog without changing anything.
 */
final class DismissDialogClickListener implements View.OnClickListener {
    final MaterialDialog val$dialog;
    final RemoveItemDialogHandler this$0;

    DismissDialogClickListener(RemoveItemDialogHandler removeItemDialogHandler, MaterialDialog dialog) {
        this.this$0 = removeItemDialogHandler;
        this.val$dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.val$dialog.dismiss();
    }
}
