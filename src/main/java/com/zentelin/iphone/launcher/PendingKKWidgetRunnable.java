package com.zentelin.iphone.launcher;

import android.content.Intent;

import com.zentelin.iphone.widget.clock.ClockSettingActivity;
import com.zentelin.iphone.widget.freestyle.FreeStyleSelectStyleActivity;
import com.zentelin.iphone.widget.rahmen.SelectRahmenActivity;
import com.zentelin.iphone.widget.search.SearchWidgetKeys;

/**
 * Places a dropped item of type 5. Depending on the widget id, it either adds the widget at
 * mTargetCell or hands off to a setup step first.
 */
final class PendingKKWidgetRunnable implements Runnable {
    final long val$container;
    final PendingAddKKWidgetInfo val$pendingInfo;
    final ItemInfo val$item;
    final long val$screenId;
    final Workspace this$0;

    PendingKKWidgetRunnable(Workspace workspace, PendingAddKKWidgetInfo pendingInfo, ItemInfo item, long container, long screenId) {
        this.this$0 = workspace;
        this.val$pendingInfo = pendingInfo;
        this.val$item = item;
        this.val$container = container;
        this.val$screenId = screenId;
    }

    @Override
    public final void run() {
        switch (this.val$pendingInfo.itemType) {
            case 5:
                // The span comes from the dropped item, not from the pending info.
                int[] span = new int[]{this.val$item.spanX, this.val$item.spanY};
                // Some built-in widgets open a setup screen first instead of being added right away
                if (this.val$pendingInfo.info.appWidgetId == 8087) {
                    // The pending info is kept on the edit-mode view before the setup screen
                    // starts.
                    this.this$0.mLauncher.mEditModePagedView.mPendingAddKKWidgetInfo = this.val$pendingInfo;
                    // The next item id is a long from the provider and is narrowed to int here; the
                    // widget is saved under it.
                    SelectRahmenActivity.start(this.this$0.mLauncher, (int) (this.val$pendingInfo.id = LauncherAppState.getLauncherProvider().getNextNewItemId()), true);
                } else if (this.val$pendingInfo.info.appWidgetId == 8091) {
                    this.this$0.mLauncher.mEditModePagedView.mPendingAddKKWidgetInfo = this.val$pendingInfo;
                    FreeStyleSelectStyleActivity.startSelectStyle(this.this$0.mLauncher, (int) (this.val$pendingInfo.id = LauncherAppState.getLauncherProvider().getNextNewItemId()), true);
                } else if (this.val$pendingInfo.info.appWidgetId == 8090) {
                    this.this$0.mLauncher.mEditModePagedView.mPendingAddKKWidgetInfo = this.val$pendingInfo;
                    ClockSettingActivity.start(this.this$0.mLauncher, 101, true);
                } else if (this.val$pendingInfo.info.appWidgetId == 8092) {
                    // This id is added right away, after the broadcast has been sent.
                    this.this$0.mLauncher.sendBroadcast(new Intent("com.zentelin.iphone.launcher.ACTION_KK_BOOST_CLEAR_UPDATA"));
                    this.this$0.mLauncher.addKKWidgetFromDrop(this.val$pendingInfo, this.val$container, this.val$screenId, this.this$0.mTargetCell, span);
                } else if (this.val$pendingInfo.info.appWidgetId == 8081) {
                    // Only this branch checks the edit-mode view for null; when it is null,
                    // nothing is added or sent.
                    if (this.this$0.mLauncher.mEditModePagedView != null) {
                        this.this$0.mLauncher.mEditModePagedView.mPendingAddKKWidgetInfo = this.val$pendingInfo;
                        Intent intent = new Intent("action_create_search_widget_view");
                        // The broadcast carries the next item id as an int and marks the request
                        // as coming from a drop.
                        intent.putExtra("appWidgetId", (int) LauncherAppState.getLauncherProvider().getNextNewItemId());
                        intent.putExtra(SearchWidgetKeys.EXTRA_FROM_DROP, true);
                        this.this$0.mLauncher.sendBroadcast(intent);
                    }
                } else {
                    // Every other widget id is added straight away at mTargetCell.
                    this.this$0.mLauncher.addKKWidgetFromDrop(this.val$pendingInfo, this.val$container, this.val$screenId, this.this$0.mTargetCell, span);
                }
                return;
            default:
                // Any item type other than 5 throws.
                throw new IllegalStateException("Unknown item type: " + this.val$pendingInfo.itemType);
        }
    }
}
