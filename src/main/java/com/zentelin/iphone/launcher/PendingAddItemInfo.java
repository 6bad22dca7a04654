package com.zentelin.iphone.launcher;

import android.content.ComponentName;

/** An item picked in the edit mode that is not on the desktop yet. */
public class PendingAddItemInfo extends ItemInfo {
    /**
     * The component the item will add; this class never sets it.
     */
    public ComponentName componentName;
}
