package com.zentelin.iphone.launcher.importdb;

/**
 * One row from the source favorites table. Fields are set in setupFavoritesData, and moveData
 * writes them out after adjusting mScreen for desktop items.
 */
final class FavoritesData {
    
    final ImportManager manager;
    
    FavoritesData(final ImportManager parent) {
        this.manager = parent;
    }
    
    /**
     * The id in the favorites table.
     */
    public long mId;

    /**
     * The type of item in this row.
     */
    public int mItemType;

    /**
     * The id of the container that holds this item.
     */
    public int mContainer;

    /**
     * The screen holding this item.
     */
    public int mScreen;

    /**
     * The X coordinate of the cell holding this item.
     */
    public int mCellX;

    /**
     * The Y coordinate of the cell holding this item.
     */
    public int mCellY;

    /**
     * The X span of the cell holding this item.
     */
    public int mSpanX;

    /**
     * The Y span of the cell holding this item.
     */
    public int mSpanY;

    /**
     * The title of this item.
     */
    public String mTitle;

    /**
     * The Intent URI of the item.
     */
    public String mIntent;

    /**
     * The icon type.
     */
    public int mIconType;

    /**
     * The icon package name.
     */
    public String mIconPackage;

    /**
     * The icon resource name.
     */
    public String mIconResource;

    /**
     * The icon bitmap data.
     */
    public byte[] mIcon;
}
