/*
 * Keeps a label and an icon bitmap per component, built once from the package manager and the
 * applied theme, and hands them out for apps, shortcuts and titles. Lookups either resolve an
 * intent or component first and fall back to the default app icon or the class name when nothing
 * resolves, or take a ResolveInfo the caller already has. Each lookup fills the map through one
 * private method on a miss. The public methods that touch the map are synchronized on the cache,
 * and flush empties it and drops the theme loader, so the next miss builds a new one.
 */
package com.zentelin.iphone.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.zentelin.iphone.launcher.theme.ThemeIconLoader;

import java.util.HashMap;

/** Labels and icon bitmaps of launcher activities, loaded once from the package manager. */
public class IconCache {
    private static class CacheEntry {
        Bitmap icon;
        String title;
    }

    private final Context mContext;
    private final PackageManager mPackageManager;
    /**
     * Keyed by component; an entry is never changed after it is filled, only removed by remove or
     * flush and rebuilt on the next miss.
     */
    private final HashMap<ComponentName, CacheEntry> mCache = new HashMap<ComponentName, CacheEntry>();
    /**
     * Built lazily on first need and kept across a flush.
     */
    private Bitmap mDefaultIcon;

    public IconCache(Context context) {
        mContext = context;
        mPackageManager = context.getPackageManager();
    }

    public Drawable getFullResDefaultActivityIcon() {
        // Read from the system's resources, where the platform's default app icon lives, not from
        // this app's resources.
        return Resources.getSystem().getDrawable(android.R.mipmap.sym_def_app_icon);
    }

    public Drawable getFullResIcon(Resources resources, int iconId) {
        Drawable d;
        try {
            d = resources.getDrawable(iconId);
        } catch (Resources.NotFoundException e) {
            // A missing resource id falls back to the default icon instead of throwing.
            d = null;
        }
        return d != null ? d : getFullResDefaultActivityIcon();
    }

    public Drawable getFullResIcon(ActivityInfo info) {
        Drawable d = null;
        try {
            d = info.loadIcon(mPackageManager);
        } catch (RuntimeException e) {
            d = null;
        }
        return d != null ? d : getFullResDefaultActivityIcon();
    }

    private Bitmap getDefaultIcon() {
        if (mDefaultIcon == null) {
            mDefaultIcon = Utilities.createIconBitmap(getFullResDefaultActivityIcon(), mContext);
        }
        return mDefaultIcon;
    }

    public synchronized void remove(ComponentName componentName) {
        mCache.remove(componentName);
    }

    public synchronized void flush() {
        mCache.clear();
        mThemeIcons = null;
    }

    /** Fills the title and icon of the app from the cache, loading them on first use. */
    public synchronized void getTitleAndIcon(AppInfo application, ResolveInfo info) {
        CacheEntry entry = cacheLocked(application.componentName, info);
        application.title = entry.title;
        application.iconBitmap = entry.icon;
    }

    public synchronized Bitmap getIcon(Intent intent) {
        ComponentName component = intent == null ? null : intent.getComponent();
        // With no intent, or an intent without a component, the default icon is returned and
        // nothing is cached.
        if (component == null) {
            return getDefaultIcon();
        }
        // Resolving checks that the activity still exists; the cache key is still the intent's own
        // component.
        ResolveInfo resolveInfo = mPackageManager.resolveActivity(intent, 0);
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            return getDefaultIcon();
        }
        return cacheLocked(component, resolveInfo).icon;
    }

    public synchronized String getTitle(ComponentName component) {
        Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(component);
        ResolveInfo resolveInfo = mPackageManager.resolveActivity(intent, 0);
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            // An unresolvable component's title is its class name, and it is not cached.
            return component.getClassName();
        }
        return cacheLocked(component, resolveInfo).title;
    }

    private CacheEntry cacheLocked(ComponentName componentName, ResolveInfo info) {
        CacheEntry entry = mCache.get(componentName);
        if (entry == null) {
            entry = new CacheEntry();
            // Every caller holds the cache's lock, so the entry is filled before any other caller
            // can read it.
            mCache.put(componentName, entry);
            CharSequence label = info.loadLabel(mPackageManager);
            // A null label falls back to the activity's class name from ActivityInfo.name.
            entry.title = label != null ? label.toString() : info.activityInfo.name;
            // The icon is the theme's rendering of the full-resolution icon, which is already the
            // default icon when loading failed.
            entry.icon = getThemeIcon(componentName, getFullResIcon(info.activityInfo));
        }
        return entry;
    }

    // ---- Themes ----

    private ThemeIconLoader mThemeIcons;

    /** The app's icon as the applied theme draws it; the theme is read again after a flush. */
    private Bitmap getThemeIcon(ComponentName componentName, Drawable icon) {
        if (mThemeIcons == null) {
            mThemeIcons = new ThemeIconLoader(mContext);
        }
        return mThemeIcons.createIcon(componentName, icon);
    }

    /** The icon the launcher shows for the app's activity. */
    public Bitmap getThemeIconFromIconCache(ComponentName componentName) {
        // Goes through getIcon, so a component that no longer resolves gets the default icon.
        return getIcon(AppInfo.makeLaunchIntent(componentName));
    }
}
