package com.zentelin.iphone.launcher;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.DisplayMetrics;

/** The launcher's process-wide objects: the model, the icon cache and the provider. */
public class LauncherAppState {
    private static Context sContext;
    private static LauncherAppState INSTANCE;

    private final LauncherModel mModel;
    private final IconCache mIconCache;
    private DynamicGrid mDynamicGrid;

    /**
     * Built on first call. setApplicationContext must have run before this, or the constructor
     * throws.
     */
    public static LauncherAppState getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LauncherAppState();
        }
        return INSTANCE;
    }

    /**
     * Gives null before the first getInstance, and after a different application context has
     * dropped the state.
     */
    public static LauncherAppState getInstanceNoCreate() {
        return INSTANCE;
    }

    public Context getContext() {
        return sContext;
    }

    /** Set by the application at its start; another application (a new process) gets a new state. */
    public static void setApplicationContext(Context context) {
        Context app = context.getApplicationContext();
        // A different application context drops the old state. The next getInstance then builds a
        // new model and icon cache for it.
        if (sContext != app) {
            INSTANCE = null;
        }
        sContext = app;
    }

    private LauncherAppState() {
        if (sContext == null) {
            throw new IllegalStateException("LauncherAppState inited before app context set");
        }
        mIconCache = new IconCache(sContext);
        mModel = new LauncherModel(this, mIconCache);

        // The model follows the packages that are added, removed and changed.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry the package as a package: URI. Without this scheme, the filter
        // would match none of them.
        filter.addDataScheme("package");
        sContext.registerReceiver(mModel, filter);
    }

    /** Called when the process ends. */
    public void onTerminate() {
        // Undoes the registration made in the constructor. Unregistering a receiver that is not
        // registered throws, so this must run at most once.
        sContext.unregisterReceiver(mModel);
    }

    LauncherModel setLauncher(LauncherModel.Callbacks launcher) {
        mModel.initialize(launcher);
        return mModel;
    }

    public IconCache getIconCache() {
        return mIconCache;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    /** The grid of this screen, built on first use from the display and the settings. */
    public DynamicGrid getDynamicGrid() {
        if (mDynamicGrid == null) {
            DisplayMetrics dm = sContext.getResources().getDisplayMetrics();
            // The sides do not depend on orientation. A 1080x1920 display held sideways still
            // gives short 1080 and long 1920.
            int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
            int longSide = Math.max(dm.widthPixels, dm.heightPixels);
            mDynamicGrid = new DynamicGrid(sContext, sContext.getResources(), shortSide, longSide,
                    dm.widthPixels, dm.heightPixels, dm.widthPixels, dm.heightPixels);
        }
        return mDynamicGrid;
    }

    /** The provider instance of this process, reached through its resolver. */
    public static LauncherProvider getLauncherProvider() {
        ContentProviderClient client = sContext.getContentResolver().acquireContentProviderClient(LauncherProvider.AUTHORITY);
        try {
            // getLocalContentProvider gives null for a provider in another process, so this
            // depends on the provider running in this process.
            return (LauncherProvider) client.getLocalContentProvider();
        } finally {
            // Releasing the client leaves the returned provider object usable, since it lives in
            // this process.
            client.release();
        }
    }
}
