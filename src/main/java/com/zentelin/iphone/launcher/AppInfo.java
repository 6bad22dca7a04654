package com.zentelin.iphone.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

/** One launchable activity of an installed app, with its label, icon and launch intent. */
public class AppInfo extends ItemInfo {
    public Bitmap iconBitmap;
    public ComponentName componentName;
    public int specialTag;
    long firstInstallTime;

    /** An empty tile; the edit mode fills it as a tool tile (a shortcut). */
    public AppInfo() {
        itemType = ITEM_TYPE_SHORTCUT;
    }

    public AppInfo(ResolveInfo info, IconCache iconCache) {
        itemType = ITEM_TYPE_APPLICATION;
        // The component is built from the resolved activity's package and class names, so it
        // matches findActivity's comparison in AllAppsList.
        componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        container = NO_ID;
        intent = makeLaunchIntent(componentName);
        // The launch intent is set before the icon cache fills in the title and icon.
        iconCache.getTitleAndIcon(this, info);
    }

    /** The intent that starts an app's launcher activity in its own task. */
    public static Intent makeLaunchIntent(ComponentName className) {
        // NEW_TASK starts the app in its own task rather than the launcher's. RESET_TASK_IF_NEEDED
        // brings a running task forward the way a launcher tap does.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(className)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    public void setIcon(Bitmap b) {
        iconBitmap = b;
    }

    public ShortcutInfo makeShortcut() {
        return new ShortcutInfo(this);
    }

    @Override
    public String toString() {
        return "AppInfo(title=" + title + " component=" + componentName + ")";
    }
}
