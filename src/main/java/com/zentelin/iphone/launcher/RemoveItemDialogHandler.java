package com.zentelin.iphone.launcher;

import android.view.View;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.dialog.MaterialDialog;
import com.zentelin.iphone.launcher.widget.QuickAction.OnActionListener;

/**
 * The menu of a widget or a folder: its removal, which loses the widget's set-up or the folder's
 * icons, asks first; the other actions go to WorkspaceQuickActionListener.
 */
final class RemoveItemDialogHandler implements OnActionListener {
    final Workspace workspace;
    final ItemInfo info;

    RemoveItemDialogHandler(Workspace workspace, ItemInfo info) {
        this.workspace = workspace;
        this.info = info;
    }

    @Override
    public void onActionClick(int actionId, View anchorView, Object object) {
        // Every action id but 102 goes to WorkspaceQuickActionListener at once; only 102 asks
        // first.
        if (actionId != 102) {
            new WorkspaceQuickActionListener(workspace, info, anchorView).onActionClick(actionId, anchorView, object);
            return;
        }
        MaterialDialog dialog = new MaterialDialog(workspace.mLauncher);
        dialog.setTitle(R.string.quick_action_remove);
        dialog.setMessage(R.string.remove_item_dialog_message);
        dialog.setPositiveButton(R.string.quick_action_remove,
                new RemoveItemClickListener(this, anchorView, (DropTarget.DragObject) object, dialog));
        dialog.setNegativeButton(R.string.cancel, new DismissDialogClickListener(this, dialog));
        dialog.show();
    }
}
