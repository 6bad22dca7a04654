/*
 * Item filter that matches items whose component belongs to any package in a given set, collecting
 * each matched component into a shared output set.
 */
package com.zentelin.iphone.launcher;

import android.content.ComponentName;

import java.util.HashSet;

final class PackageNameItemFilter implements LauncherModel.ItemInfoFilter {
    final HashSet cns;
    final HashSet packageNames;
    final Workspace workspace;

    PackageNameItemFilter(Workspace workspace, HashSet packageNames, HashSet cns) {
        this.workspace = workspace;
        this.packageNames = packageNames;
        this.cns = cns;
    }

    @Override
    public final boolean filterItem(ItemInfo parent, ItemInfo info, ComponentName cn) {
        if (!this.packageNames.contains(cn.getPackageName())) {
            return false;
        }
        // The HashSet keeps one entry per component even when several items share that component.
        this.cns.add(cn);
        return true;
    }
}
