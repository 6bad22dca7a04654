package com.zentelin.iphone.launcher.theme.store.beans;

/** One theme of the store's lists: built-in, installed app, downloaded or DIY. */
public class ThemeDataBeans {
    public String mThemePackageName;
    public String mThemeName;
    /** The folder the theme's files are (or get) unpacked under. */
    public String mImgFilePath;
    /** The preview image's address on the store's server. */
    public String mImgUrl;
    /** The theme's zip file on the store's server. */
    public String mImgZipUrl;
    public boolean mIsApply;
    /** Downloaded and DIY themes: applied from their folder rather than from an app. */
    public boolean mIsNewStyleTheme;
    public int mPosition;
    /** 1 new, 2 hot, else none. */
    public int mNewHotType;
    public long mThemeFileLastModified;
}
