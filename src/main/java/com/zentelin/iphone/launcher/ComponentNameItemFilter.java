package com.zentelin.iphone.launcher;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Matches items by exact component name and sorts matches into folder contents and top-level views
 * to remove.
 */
final class ComponentNameItemFilter implements LauncherModel.ItemInfoFilter {
    final HashSet val$componentNames;
    final ArrayList val$childrenToRemove;
    final HashMap val$folderAppsToRemove;
    final HashMap val$children;
    final Workspace this$0;

    ComponentNameItemFilter(Workspace workspace, HashSet componentNames, HashMap folderAppsToRemove, ArrayList childrenToRemove, HashMap children) {
        this.this$0 = workspace;
        this.val$componentNames = componentNames;
        this.val$folderAppsToRemove = folderAppsToRemove;
        this.val$childrenToRemove = childrenToRemove;
        this.val$children = children;
    }

    @Override
    public final boolean filterItem(ItemInfo parent, ItemInfo info, ComponentName cn) {
        if (parent instanceof FolderInfo) {
            if (!this.val$componentNames.contains(cn)) {
                return false;
            }
            FolderInfo folderInfo = (FolderInfo) parent;
            ArrayList arrayList;
            // Each folder gets one list, created on its first match and reused after that.
            if (this.val$folderAppsToRemove.containsKey(folderInfo)) {
                arrayList = (ArrayList) this.val$folderAppsToRemove.get(folderInfo);
            } else {
                arrayList = new ArrayList();
                this.val$folderAppsToRemove.put(folderInfo, arrayList);
            }
            // Folder contents are cast to ShortcutInfo; any other item type throws
            // ClassCastException.
            arrayList.add((ShortcutInfo) info);
            return true;
        } else if (!this.val$componentNames.contains(cn)) {
            return false;
        } else {
            // Top-level matches add the view mapped to this item in children.
            this.val$childrenToRemove.add(this.val$children.get(info));
            return true;
        }
    }
}
