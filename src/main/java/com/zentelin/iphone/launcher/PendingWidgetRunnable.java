/*
 * Deferred task that completes a drop of a pending shortcut or app widget by routing it, with the
 * stored container and screen and the workspace's target cell, to the launcher's matching add
 * call.
 */
package com.zentelin.iphone.launcher;

import com.zentelin.iphone.launcher.widget.PendingAddWidgetInfo;

final class PendingWidgetRunnable implements Runnable {
    final long container;
    final PendingAddItemInfo pendingInfo;
    final ItemInfo item;
    final long screenId;
    final Workspace workspace;

    PendingWidgetRunnable(Workspace workspace, PendingAddItemInfo pendingInfo, ItemInfo item, long container, long screenId) {
        this.workspace = workspace;
        this.pendingInfo = pendingInfo;
        this.item = item;
        this.container = container;
        this.screenId = screenId;
    }

    @Override
    public final void run() {
        switch (this.pendingInfo.itemType) {
            case ItemInfo.ITEM_TYPE_SHORTCUT:
                // mTargetCell is read when the task runs, not when it was created, and a shortcut
                // needs only its component name, with no span.
                this.workspace.mLauncher.processShortcutFromDrop(this.pendingInfo.componentName, this.container, this.screenId, this.workspace.mTargetCell);
                return;
            case ItemInfo.ITEM_TYPE_APPWIDGET:
                // The span comes from the dropped item's spanX and spanY, and pendingInfo must be
                // a PendingAddWidgetInfo or this cast throws.
                this.workspace.mLauncher.addAppWidgetFromDrop((PendingAddWidgetInfo) this.pendingInfo, this.container, this.screenId, this.workspace.mTargetCell, new int[]{this.item.spanX, this.item.spanY});
                return;
            default:
                throw new IllegalStateException("Unknown item type: " + this.pendingInfo.itemType);
        }
    }
}
