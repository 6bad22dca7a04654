/*
 * onCreate builds the installed and online views, passes the applied theme package to the
 * installed view and gives both views to setPages. The lists are refreshed on the install and
 * uninstall broadcasts and when ThemeConfigService.update calls back. That callback and onStart
 * both scroll the online list to a theme named in the launching intent. The receiver is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.zentelin.iphone.launcher.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zentelin.iphone.launcher.Launcher;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.theme.store.config.ThemeConfigService;

/**
 * The store's THEME tab: the installed themes, with the applied one ticked, and the themes of the
 * store's server. Both lists follow a theme's download and uninstall.
 */
public class ThemeTabActivity extends StoreTabActivity {
    /**
     * The value is copied once, when the class loads.
     */
    public static boolean isSmallPhone = Launcher.isSmallPhone;

    private ThemeInstalledView mInstalledView;
    private ThemeOnlineView mOnlineView;

    private final BroadcastReceiver mThemesChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateLists();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstalledView = new ThemeInstalledView(this);
        mOnlineView = new ThemeOnlineView(this);
        // The applied package is passed to the view before setPages runs the pages' onCreate.
        mInstalledView.setApply(SettingData.getThemePackageName(this));
        setPages(savedInstanceState, mInstalledView, mOnlineView);
        IntentFilter filter = new IntentFilter(ThemeInstalledView.ACTION_INSTALLED_THEME);
        filter.addAction(ThemeOnlineView.ACTION_UNINSTALLED_THEME);
        registerReceiver(mThemesChanged, filter);
        ThemeConfigService.update(this, new Runnable() {
            @Override
            public void run() {
                updateLists();
                // This runs after updateLists, so the theme is looked for in the refreshed list.
                positionTheme();
            }
        });
    }

    final void updateLists() {
        mInstalledView.update();
        mOnlineView.update();
    }

    @Override
    protected void onStart() {
        super.onStart();
        positionTheme();
    }

    private void positionTheme() {
        String themeName = getIntent().getStringExtra("theme_name");
        // Without a theme_name extra there is nothing to scroll to.
        if (themeName != null) {
            mOnlineView.positionThemeByName(themeName);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mThemesChanged);
        super.onDestroy();
    }
}
