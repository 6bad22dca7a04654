/*
 * Keeps the launcher activities of installed apps in data, found by asking the PackageManager for
 * MAIN/LAUNCHER activities, either all of them or one package's. Package changes are applied with
 * addPackage, removePackage and updatePackage. Each change is also logged into added, removed or
 * modified, and those logs grow until clear() empties them together with data. Each component
 * appears in data at most once.
 */
package com.zentelin.iphone.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/** The launcher activities of the installed apps, with what the last package change added and removed. */
public class AllAppsList {
    public ArrayList<AppInfo> data = new ArrayList<AppInfo>(42);
    /**
     * added, removed and modified record the changes made since the last clear(); within this
     * class only clear() empties them.
     */
    public ArrayList<AppInfo> added = new ArrayList<AppInfo>(42);
    public ArrayList<AppInfo> removed = new ArrayList<AppInfo>();
    public ArrayList<AppInfo> modified = new ArrayList<AppInfo>();
    private final IconCache mIconCache;

    public AllAppsList(IconCache iconCache) {
        mIconCache = iconCache;
    }

    public void add(AppInfo info) {
        // A component already in data is skipped, so adding a package again adds only its new
        // activities.
        if (findActivity(data, info.componentName)) {
            return;
        }
        data.add(info);
        added.add(info);
    }

    public void clear() {
        data.clear();
        added.clear();
        removed.clear();
        modified.clear();
    }

    public int size() {
        return data.size();
    }

    public AppInfo get(int index) {
        return data.get(index);
    }

    static List<ResolveInfo> findActivitiesForPackage(Context context, String packageName) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // A null package queries the launcher activities of every installed package.
        if (packageName != null) {
            mainIntent.setPackage(packageName);
        }
        return context.getPackageManager().queryIntentActivities(mainIntent, 0);
    }

    /** Adds the launcher activities of the package. */
    public void addPackage(Context context, String packageName) {
        for (ResolveInfo info : findActivitiesForPackage(context, packageName)) {
            add(new AppInfo(info, mIconCache));
        }
    }

    /** Removes every activity of the package. */
    public void removePackage(String packageName) {
        // The loop runs backwards so that removing index i does not shift entries it has yet to
        // visit.
        for (int i = data.size() - 1; i >= 0; i--) {
            AppInfo info = data.get(i);
            if (packageName.equals(info.componentName.getPackageName())) {
                removed.add(info);
                data.remove(i);
            }
        }
        // The icon cache is flushed after each removal, even when no entry matched.
        mIconCache.flush();
    }

    /** Brings the package's activities up to date: drops the gone ones, adds new ones, reloads the rest. */
    public void updatePackage(Context context, String packageName) {
        List<ResolveInfo> matches = findActivitiesForPackage(context, packageName);
        // A package with no launcher activities left is handled as a removal.
        if (matches.isEmpty()) {
            removePackage(packageName);
            return;
        }
        for (int i = data.size() - 1; i >= 0; i--) {
            AppInfo info = data.get(i);
            // Only this package's entries that the fresh query no longer returns are dropped.
            if (packageName.equals(info.componentName.getPackageName()) && !findActivity(matches, info.componentName)) {
                removed.add(info);
                mIconCache.remove(info.componentName);
                data.remove(i);
            }
        }
        for (ResolveInfo ri : matches) {
            ComponentName cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            AppInfo info = findApplicationInfoLocked(cn);
            if (info == null) {
                add(new AppInfo(ri, mIconCache));
            } else {
                // A surviving entry's cached icon is removed, then its title and icon are filled
                // again from the new ResolveInfo.
                mIconCache.remove(cn);
                mIconCache.getTitleAndIcon(info, ri);
                modified.add(info);
            }
        }
    }

    /**
     * Matches a ResolveInfo by both package name and class name.
     */
    private static boolean findActivity(List<ResolveInfo> apps, ComponentName component) {
        for (ResolveInfo ri : apps) {
            if (ri.activityInfo.packageName.equals(component.getPackageName())
                    && ri.activityInfo.name.equals(component.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static boolean findActivity(ArrayList<AppInfo> apps, ComponentName component) {
        for (AppInfo info : apps) {
            if (info.componentName.equals(component)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A linear search of data; it returns null when the component is absent.
     */
    private AppInfo findApplicationInfoLocked(ComponentName component) {
        for (AppInfo info : data) {
            if (component.equals(info.componentName)) {
                return info;
            }
        }
        return null;
    }
}
