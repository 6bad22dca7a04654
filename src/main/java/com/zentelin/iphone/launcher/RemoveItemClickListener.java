package com.zentelin.iphone.launcher;

import android.view.View;

import com.zentelin.iphone.launcher.dialog.MaterialDialog;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.widget.HotseatCellLayout;

/**
 * Confirms removal: it detaches the anchor view, shrinks the hotseat when the view was in it, then
 * removes the item and closes the dialog.
 */
final class RemoveItemClickListener implements View.OnClickListener {
    final View val$anchorView;
    final DropTarget.DragObject val$dragObject;
    final MaterialDialog val$dialog;
    final RemoveItemDialogHandler this$0;

    RemoveItemClickListener(RemoveItemDialogHandler removeItemDialogHandler, View anchorView, DropTarget.DragObject dragObject, MaterialDialog dialog) {
        this.this$0 = removeItemDialogHandler;
        this.val$anchorView = anchorView;
        this.val$dragObject = dragObject;
        this.val$dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        CellLayout ci = this.this$0.workspace.getParentCellLayoutForView(this.val$anchorView);
        if (ci != null) {
            // The view is removed only when a parent cell layout is found; the item is still
            // removed below either way.
            ci.removeView(this.val$anchorView);
        }
        if (this.val$anchorView instanceof DropTarget) {
            // A view that is a drop target is unregistered so it stops receiving drags.
            this.this$0.workspace.mDragController.removeDropTarget((DropTarget) this.val$anchorView);
        }
        if (ci instanceof HotseatCellLayout) {
            // mReduceInfo is false only while the hotseat is shrunk and its locations are written,
            // and is set back to true afterward.
            this.this$0.workspace.mReduceInfo = false;
            this.this$0.workspace.removeCellToHotseat();
            long hotseatScreenId = this.this$0.workspace.mLauncher.getHotseat().getLayout().mHotseatScreenId;
            // The stored dock icon count uses the hotseat's rows in landscape and its columns
            // otherwise.
            SettingData.setDockIconNum(this.this$0.workspace.getContext(), hotseatScreenId, this.this$0.workspace.mIsLandscape ? this.this$0.workspace.mHotseatCellLayout.getCountY() : this.this$0.workspace.mHotseatCellLayout.getCountX());
            this.this$0.workspace.updateDockLocationsInDatabase((HotseatCellLayout) ci);
            this.this$0.workspace.mReduceInfo = true;
        }
        // The item is removed after any hotseat update; the dialog is dismissed last.
        LauncherUtils.removeItem(this.this$0.workspace.mLauncher, this.val$dragObject, this.this$0.info);
        this.val$dialog.dismiss();
    }
}
