/*
 * Item filter that matches launcher items whose component is in a given set and records what must
 * be removed. Matches inside a folder are grouped per folder in a shared map. Other matches have
 * their view looked up in a shared item-to-view map and added to a shared removal list. Returning
 * true marks the item as matched.
 */
package com.zentelin.iphone.launcher;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

final class ComponentNameItemFilter implements LauncherModel.ItemInfoFilter {
    final HashSet componentNames;
    final ArrayList childrenToRemove;
    final HashMap folderAppsToRemove;
    final HashMap children;
    final Workspace workspace;

    ComponentNameItemFilter(Workspace workspace, HashSet componentNames, HashMap folderAppsToRemove, ArrayList childrenToRemove, HashMap children) {
        this.workspace = workspace;
        this.componentNames = componentNames;
        this.folderAppsToRemove = folderAppsToRemove;
        this.childrenToRemove = childrenToRemove;
        this.children = children;
    }

    @Override
    public final boolean filterItem(ItemInfo parent, ItemInfo info, ComponentName cn) {
        // Folder children go into the per-folder map, and every other item takes the branches
        // below.
        if (parent instanceof FolderInfo) {
            if (!this.componentNames.contains(cn)) {
                return false;
            }
            FolderInfo folderInfo = (FolderInfo) parent;
            ArrayList arrayList;
            // A folder's list is created on its first match and reused afterwards, so two matches
            // in one folder share a single entry.
            if (this.folderAppsToRemove.containsKey(folderInfo)) {
                arrayList = (ArrayList) this.folderAppsToRemove.get(folderInfo);
            } else {
                arrayList = new ArrayList();
                this.folderAppsToRemove.put(folderInfo, arrayList);
            }
            // Every matched item inside a folder must be a ShortcutInfo, or this cast throws
            // ClassCastException.
            arrayList.add((ShortcutInfo) info);
            return true;
        } else if (!this.componentNames.contains(cn)) {
            return false;
        } else {
            // If info has no entry in children, get returns null and null is added to the list.
            this.childrenToRemove.add(this.children.get(info));
            return true;
        }
    }
}
