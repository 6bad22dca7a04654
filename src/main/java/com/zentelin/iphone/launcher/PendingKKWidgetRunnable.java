/*
 * Deferred task that finishes dropping a pending built-in widget at the stored container and
 * screen and at the workspace's current target cell. Only the built-in widget item type is
 * accepted, and any other type throws. Depending on the widget's app widget id, it either parks
 * the pending info on the edit-mode paged view and starts a setup activity or broadcast, or adds
 * the widget right away through the launcher.
 */
package com.zentelin.iphone.launcher;

import android.content.Intent;

import com.zentelin.iphone.widget.clock.ClockSettingActivity;
import com.zentelin.iphone.widget.freestyle.FreeStyleSelectStyleActivity;
import com.zentelin.iphone.widget.rahmen.SelectRahmenActivity;
import com.zentelin.iphone.widget.search.SearchWidgetKeys;

final class PendingKKWidgetRunnable implements Runnable {
    final long container;
    final PendingAddKKWidgetInfo pendingInfo;
    final ItemInfo item;
    final long screenId;
    final Workspace workspace;

    PendingKKWidgetRunnable(Workspace workspace, PendingAddKKWidgetInfo pendingInfo, ItemInfo item, long container, long screenId) {
        this.workspace = workspace;
        this.pendingInfo = pendingInfo;
        this.item = item;
        this.container = container;
        this.screenId = screenId;
    }

    @Override
    public final void run() {
        // The dispatch uses the pending info's item type, not the type of item.
        switch (this.pendingInfo.itemType) {
            case ItemInfo.ITEM_TYPE_KK_WIDGET:
                // The span comes from item rather than pendingInfo, and only the two direct-add
                // branches below use it.
                int[] span = new int[]{this.item.spanX, this.item.spanY};
                // Some built-in widgets open a setup screen first instead of being added right away
                if (this.pendingInfo.info.appWidgetId == 8087) {
                    // The pending info is handed to the edit-mode paged view before the setup
                    // activity starts, and no widget is added in this branch.
                    this.workspace.mLauncher.mEditModePagedView.mPendingAddKKWidgetInfo = this.pendingInfo;
                    // The next item id is a long from the provider and is narrowed to int here; the
                    // widget is saved under it.
                    SelectRahmenActivity.start(this.workspace.mLauncher, (int) (this.pendingInfo.id = LauncherAppState.getLauncherProvider().getNextNewItemId()), true);
                } else if (this.pendingInfo.info.appWidgetId == 8091) {
                    this.workspace.mLauncher.mEditModePagedView.mPendingAddKKWidgetInfo = this.pendingInfo;
                    // As in the branch above, a fresh item id is written into pendingInfo.id and
                    // passed, narrowed to int, to the style selection activity.
                    FreeStyleSelectStyleActivity.startSelectStyle(this.workspace.mLauncher, (int) (this.pendingInfo.id = LauncherAppState.getLauncherProvider().getNextNewItemId()), true);
                } else if (this.pendingInfo.info.appWidgetId == 8090) {
                    this.workspace.mLauncher.mEditModePagedView.mPendingAddKKWidgetInfo = this.pendingInfo;
                    // Unlike the two branches above, no new item id is drawn: the fixed value 101
                    // is passed and pendingInfo.id stays unchanged.
                    ClockSettingActivity.start(this.workspace.mLauncher, 101, true);
                } else if (this.pendingInfo.info.appWidgetId == 8092) {
                    // This branch broadcasts an update action first and then adds the widget
                    // immediately, as the default branch does.
                    this.workspace.mLauncher.sendBroadcast(new Intent("com.zentelin.iphone.launcher.ACTION_KK_BOOST_CLEAR_UPDATA"));
                    this.workspace.mLauncher.addKKWidgetFromDrop(this.pendingInfo, this.container, this.screenId, this.workspace.mTargetCell, span);
                } else if (this.pendingInfo.info.appWidgetId == 8081) {
                    // When the paged view is null, this branch does nothing and no widget is
                    // added.
                    if (this.workspace.mLauncher.mEditModePagedView != null) {
                        this.workspace.mLauncher.mEditModePagedView.mPendingAddKKWidgetInfo = this.pendingInfo;
                        Intent intent = new Intent("action_create_search_widget_view");
                        // A new item id is drawn and sent as an int extra, but unlike the earlier
                        // branches it is not stored in pendingInfo.id.
                        intent.putExtra("appWidgetId", (int) LauncherAppState.getLauncherProvider().getNextNewItemId());
                        intent.putExtra(SearchWidgetKeys.EXTRA_FROM_DROP, true);
                        this.workspace.mLauncher.sendBroadcast(intent);
                    }
                } else {
                    this.workspace.mLauncher.addKKWidgetFromDrop(this.pendingInfo, this.container, this.screenId, this.workspace.mTargetCell, span);
                }
                // Every handled id returns here, so only a non-widget item type reaches the
                // default case.
                return;
            default:
                throw new IllegalStateException("Unknown item type: " + this.pendingInfo.itemType);
        }
    }
}
