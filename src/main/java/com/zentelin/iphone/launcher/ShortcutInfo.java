package com.zentelin.iphone.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;

/** An icon on the desktop, the dock or in a folder that starts an intent: an app or a shortcut. */
public class ShortcutInfo extends ItemInfo {
    private Bitmap mIcon;
    /** The icon was set by the user (or came with the shortcut) rather than from the app. */
    boolean customIcon;

    public ShortcutInfo() {
        itemType = ITEM_TYPE_SHORTCUT;
    }

    public ShortcutInfo(ComponentName componentName, IconCache iconCache) {
        itemType = ITEM_TYPE_APPLICATION;
        intent = AppInfo.makeLaunchIntent(componentName);
        title = iconCache.getTitle(componentName);
        mIcon = iconCache.getIcon(intent);
    }

    /** The desktop shortcut of an app of the drawer. */
    public ShortcutInfo(AppInfo info) {
        // The copy made by super is then made a new item: container and id are NO_ID, so it is not
        // tied to any stored row yet.
        super(info);
        itemType = ITEM_TYPE_APPLICATION;
        container = NO_ID;
        id = NO_ID;
        // A copy of the app's intent, so changes to this shortcut's intent leave the app's intent
        // as it was.
        intent = new Intent(info.intent);
        mIcon = info.iconBitmap;
    }

    public void setIcon(Bitmap b) {
        mIcon = b;
    }

    /**
     * A null icon is filled from the cache on first use. setIcon(null) therefore makes the next
     * call reload it.
     */
    public Bitmap getIcon(IconCache iconCache) {
        if (mIcon == null) {
            mIcon = iconCache.getIcon(intent);
        }
        return mIcon;
    }

    /**
     * A component's package wins over the intent's own package. With no intent the result is null.
     */
    public String getPackageName() {
        if (intent == null) {
            return null;
        }
        if (intent.getComponent() != null) {
            return intent.getComponent().getPackageName();
        }
        return intent.getPackage();
    }

    @Override
    void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        // Only custom icons and shortcuts store their bitmap. An app's icon comes back from the
        // icon cache.
        if (customIcon || itemType == ITEM_TYPE_SHORTCUT) {
            values.put(LauncherProvider.ICON_TYPE, LauncherProvider.ICON_TYPE_BITMAP);
            writeBitmap(values, mIcon);
        }
    }
}
