/*
 * Click listener that confirms an item's removal. It detaches the anchor view from its cell layout
 * and from the drag controller's drop targets. When the view sat in the hotseat, it also shrinks
 * the dock and saves its layout. It then removes the item through LauncherUtils and closes the
 * dialog.
 */
package com.zentelin.iphone.launcher;

import android.view.View;

import com.zentelin.iphone.launcher.dialog.MaterialDialog;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.widget.HotseatCellLayout;

final class RemoveItemClickListener implements View.OnClickListener {
    final View anchorView;
    final DropTarget.DragObject dragObject;
    final MaterialDialog dialog;
    final RemoveItemDialogHandler handler;

    RemoveItemClickListener(RemoveItemDialogHandler removeItemDialogHandler, View anchorView, DropTarget.DragObject dragObject, MaterialDialog dialog) {
        this.handler = removeItemDialogHandler;
        this.anchorView = anchorView;
        this.dragObject = dragObject;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        CellLayout ci = this.handler.workspace.getParentCellLayoutForView(this.anchorView);
        // A view without a parent cell layout is not detached, but the rest of the removal still
        // runs.
        if (ci != null) {
            ci.removeView(this.anchorView);
        }
        // Views that are also drop targets are unregistered so the drag controller stops offering
        // drops to a removed view.
        if (this.anchorView instanceof DropTarget) {
            this.handler.workspace.mDragController.removeDropTarget((DropTarget) this.anchorView);
        }
        // instanceof is false for null, so this block runs only when the view was inside a hotseat
        // layout.
        if (ci instanceof HotseatCellLayout) {
            // mReduceInfo stays false while the hotseat is shrunk and saved, and is set back to
            // true at the end of this block.
            this.handler.workspace.mReduceInfo = false;
            this.handler.workspace.removeCellToHotseat();
            long hotseatScreenId = this.handler.workspace.mLauncher.getHotseat().getLayout().mHotseatScreenId;
            // The stored dock icon count is the hotseat's countY in landscape and its countX
            // otherwise, read after the cell is removed.
            SettingData.setDockIconNum(this.handler.workspace.getContext(), hotseatScreenId, this.handler.workspace.mIsLandscape ? this.handler.workspace.mHotseatCellLayout.getCountY() : this.handler.workspace.mHotseatCellLayout.getCountX());
            this.handler.workspace.updateDockLocationsInDatabase((HotseatCellLayout) ci);
            this.handler.workspace.mReduceInfo = true;
        }
        // The item is removed with the handler's info only after the view and hotseat changes
        // above have been made.
        LauncherUtils.removeItem(this.handler.workspace.mLauncher, this.dragObject, this.handler.info);
        this.dialog.dismiss();
    }
}
