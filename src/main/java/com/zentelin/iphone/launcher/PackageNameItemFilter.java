package com.zentelin.iphone.launcher;

import android.content.ComponentName;

import java.util.HashSet;

/**
 * Matches items whose component is in one of the given packages and records each match in cns as a
 * side effect.
 */
final class PackageNameItemFilter implements LauncherModel.ItemInfoFilter {
    final HashSet val$cns;
    final HashSet val$packageNames;
    final Workspace this$0;

    PackageNameItemFilter(Workspace workspace, HashSet packageNames, HashSet cns) {
        this.this$0 = workspace;
        this.val$packageNames = packageNames;
        this.val$cns = cns;
    }

    @Override
    public final boolean filterItem(ItemInfo parent, ItemInfo info, ComponentName cn) {
        // A null component name would throw here.
        if (!this.val$packageNames.contains(cn.getPackageName())) {
            return false;
        }
        this.val$cns.add(cn);
        return true;
    }
}
