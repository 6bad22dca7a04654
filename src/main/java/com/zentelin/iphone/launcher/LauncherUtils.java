package com.zentelin.iphone.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ilauncher.ios11.iphone.theme.R;

/** Starting activities and removing items for the launcher's menus. */
public final class LauncherUtils {
    private LauncherUtils() {
    }

    /** Starts the activity; when no app can take the intent the user is told so. */
    public static void safeStartActivity(Context context, Intent intent) {
        // SecurityException is caught as well, so a target the launcher may not start ends in the
        // same toast instead of a crash.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes a removed item: a folder with its contents, a system widget with its widget id, any
     * other item from the database. Its view is already gone.
     */
    static void removeItem(Launcher launcher, DropTarget.DragObject dragObject, ItemInfo item) {
        // A folder returns here, so deleteItemFromDatabase below is never called for it.
        if (item instanceof FolderInfo) {
            LauncherModel.deleteFolderContentsFromDatabase(launcher, (FolderInfo) item);
            return;
        }
        // Only app widget items carry a widget id; the cast relies on such items being
        // LauncherAppWidgetInfo.
        if (item.itemType == ItemInfo.ITEM_TYPE_APPWIDGET) {
            launcher.getAppWidgetHost().deleteAppWidgetId(((LauncherAppWidgetInfo) item).appWidgetId);
        }
        LauncherModel.deleteItemFromDatabase(launcher, item);
    }
}
