/*
 * Click listener that only dismisses the given dialog. It pairs with RemoveItemClickListener,
 * which holds the same handler type but removes the item before dismissing.
 */
package com.zentelin.iphone.launcher;

import android.view.View;

import com.zentelin.iphone.launcher.dialog.MaterialDialog;

final class DismissDialogClickListener implements View.OnClickListener {
    final MaterialDialog dialog;
    final RemoveItemDialogHandler handler;

    DismissDialogClickListener(RemoveItemDialogHandler removeItemDialogHandler, MaterialDialog dialog) {
        this.handler = removeItemDialogHandler;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
