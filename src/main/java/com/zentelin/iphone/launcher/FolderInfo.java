package com.zentelin.iphone.launcher;

import android.graphics.Bitmap;

import java.util.ArrayList;

/** A folder on the desktop or the dock; its items name the folder's id as their container. */
public class FolderInfo extends ItemInfo {
    public ArrayList<ShortcutInfo> contents = new ArrayList<ShortcutInfo>();
    public boolean customIcon;
    public Bitmap bitmapIcon;
    public boolean isMakefolder;

    public FolderInfo() {
        // New folders start as plain folders. Launcher.addFolder may then set the private folder
        // type.
        itemType = ITEM_TYPE_FOLDER;
    }

    public void add(ShortcutInfo item) {
        // No duplicate check is made, so the same item can be in contents twice. remove takes out
        // only the first equal one.
        contents.add(item);
    }

    public void remove(ShortcutInfo item) {
        contents.remove(item);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }
}
