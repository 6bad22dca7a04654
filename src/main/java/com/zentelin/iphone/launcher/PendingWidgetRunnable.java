package com.zentelin.iphone.launcher;

import com.zentelin.iphone.launcher.widget.PendingAddWidgetInfo;

/**
 * Places a dropped shortcut (type 1) or app widget (type 4) at the workspace's mTargetCell.
 */
final class PendingWidgetRunnable implements Runnable {
    final long val$container;
    final PendingAddItemInfo val$pendingInfo;
    final ItemInfo val$item;
    final long val$screenId;
    final Workspace this$0;

    PendingWidgetRunnable(Workspace workspace, PendingAddItemInfo pendingInfo, ItemInfo item, long container, long screenId) {
        this.this$0 = workspace;
        this.val$pendingInfo = pendingInfo;
        this.val$item = item;
        this.val$container = container;
        this.val$screenId = screenId;
    }

    @Override
    public final void run() {
        switch (this.val$pendingInfo.itemType) {
            case 1:
                this.this$0.mLauncher.processShortcutFromDrop(this.val$pendingInfo.componentName, this.val$container, this.val$screenId, this.this$0.mTargetCell);
                return;
            case 4:
                // The pending info must be a PendingAddWidgetInfo here; the span comes from the
                // item.
                this.this$0.mLauncher.addAppWidgetFromDrop((PendingAddWidgetInfo) this.val$pendingInfo, this.val$container, this.val$screenId, this.this$0.mTargetCell, new int[]{this.val$item.spanX, this.val$item.spanY});
                return;
            default:
                // Any other item type throws.
                throw new IllegalStateException("Unknown item type: " + this.val$pendingInfo.itemType);
        }
    }
}
