package com.zentelin.iphone.launcher;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Takes the title and icon that the shortcut editor sends for an item: the item shows them and
 * saves them. An edit without an icon puts the app's own icon back.
 */
final class EditInfoReceiver extends BroadcastReceiver {
    static final String ACTION = "com.ilauncher.ios11.iphone.theme_editinfo_action";

    private final Launcher mLauncher;

    EditInfoReceiver(Launcher launcher) {
        mLauncher = launcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ItemInfo item;
        synchronized (LauncherModel.sBgLock) {
            item = LauncherModel.sBgItemsIdMap.get(intent.getLongExtra("icon_id", ItemInfo.NO_ID));
        }
        // A missing id, which reads as NO_ID, or an item that is not a shortcut is ignored.
        if (!(item instanceof ShortcutInfo)) {
            return;
        }
        ShortcutInfo info = (ShortcutInfo) item;
        Bitmap icon = intent.getParcelableExtra("icon_bitmap");
        info.title = intent.getStringExtra("icon_title");
        // An edit without an icon is marked as not custom.
        info.customIcon = icon != null;
        info.setIcon(icon);
        ContentValues values = new ContentValues();
        info.onAddToDatabase(values);
        if (icon == null) {
            // Put explicitly as null so the saved icon column is cleared rather than left as it
            // was.
            values.putNull(LauncherProvider.ICON);
        }
        LauncherModel.updateItemInDatabaseHelper(context, values, info.id);
        mLauncher.updateShortcutView(info);
    }
}
