/*
 * Lets the user pick a clock widget theme from a grid of live previews, built from this app's
 * layouts and, when installed, the theme package. onCreate reads the start type and drop flag,
 * sets up views and inflaters, and records the key selected at entry. The first window-focus
 * callback starts ThemeLoadTask, which fills themeItems through addItem and installs the adapter.
 * Taps go to ThemeSelectRunnable, which saves the new key. Losing focus while the saved key
 * differs from the entry key broadcasts a clock update.
 */
package com.zentelin.iphone.widget.clock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.analytics.agent.StatsAgent;
import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.setting.data.SettingData;

import java.util.ArrayList;
import java.util.List;

public class ClockSettingActivity extends Activity implements AdapterView.OnItemClickListener {
    GridView gridView;
    private int startType;
    Context themeContext;
    LayoutInflater inflater;
    LayoutInflater themeInflater;
    ProgressBar progressBar;
    private boolean firstLoad = true;
    String selectedThemeKey;
    List themeItems;
    private boolean isDropWidget;
    ClockThemeAdapter adapter;
    /**
     * Position in themeItems of the selected entry, or -1 while none is selected.
     */
    int selectedIndex = -1;
    private Handler uiHandler;

    final void addItem(int layoutRes, String key, boolean selected, boolean fromThemePackage) {
        if (selected) {
            // Taken before the add, so it equals the new item's position; if several items are
            // added as selected, the last one wins.
            this.selectedIndex = this.themeItems.size();
        }
        this.themeItems.add(new ClockThemeItem(layoutRes, key, selected, fromThemePackage));
    }

    public static void start(Context context, int startType, boolean isDropWidget) {
        Intent intent = new Intent(context, ClockSettingActivity.class);
        intent.putExtra("extra_start_type", startType);
        intent.putExtra("extra_is_drop_widget", isDropWidget);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_theme_list_view);
        // Start type 101 opens with no current key, and 102, also the default, opens on the saved
        // key; any other value leaves the key null.
        this.startType = getIntent().getIntExtra("extra_start_type", 102);
        this.isDropWidget = getIntent().getBooleanExtra("extra_is_drop_widget", false);
        this.progressBar = (ProgressBar) findViewById(R.id.kk_clock_progressbar);
        this.progressBar.setVisibility(View.VISIBLE);
        this.gridView = (GridView) findViewById(R.id.kk_clock_grid_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.gridView.setBackground(getWallpaper());
        } else {
            this.gridView.setBackgroundDrawable(getWallpaper());
        }
        this.gridView.setOnItemClickListener(this);
        this.uiHandler = new ClockSettingHandler(this);
        this.themeItems = new ArrayList();
        switch (this.startType) {
            case 101:
                // An empty key matches no item whose key is non-empty, so the grid opens with
                // nothing marked.
                this.selectedThemeKey = "";
                break;
            case 102:
                this.selectedThemeKey = SettingData.getWidgetClockThemeKey(this);
                break;
            default:
                break;
        }
        this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            // If the theme package is absent, themeContext and themeInflater stay null, and
            // ThemeLoadTask then adds no theme-package items.
            this.themeContext = createPackageContext("com.zentelin.iphone.kkwidget.kkclockwidgettheme",
                    CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (this.themeContext != null) {
            this.themeInflater = (LayoutInflater) this.themeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        this.firstLoad = true;
    }

    protected void onDestroy() {
        super.onDestroy();
        // Drops the inflaters, the theme context and the adapter's items so they can be collected
        // after the activity is gone.
        this.inflater = null;
        this.themeInflater = null;
        this.themeContext = null;
        this.progressBar = null;
        if (this.adapter != null) {
            this.adapter.release();
            this.adapter = null;
        }
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The 50 ms delay runs the selection on the UI handler after the click callback has
        // returned.
        this.uiHandler.postDelayed(new ThemeSelectRunnable(this, position), 50);
    }

    protected void onPause() {
        super.onPause();
        StatsAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        StatsAgent.onResume(this);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Loading waits for the first focus callback and runs once per activity instance, off the
        // main thread on the shared thread pool.
        if (this.firstLoad) {
            new ThemeLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{null});
            this.firstLoad = false;
        }
        // Only on losing focus, and only when the saved key now differs from the one read at
        // entry, is a clock update broadcast.
        if (!(hasFocus || TextUtils.equals(this.selectedThemeKey, SettingData.getWidgetClockThemeKey(this)))) {
            if (this.startType == 101) {
                // With start type 101, nothing is sent unless some item is selected.
                if (this.selectedIndex != -1) {
                    Intent intent = new Intent("action_clock_view_update");
                    intent.putExtra("extra_is_drop_widget", this.isDropWidget);
                    // The edit mode's receiver adds the clock widget only when an id is given.
                    intent.putExtra("appWidgetId", 8090);
                    sendBroadcast(intent);
                }
            } else {
                sendBroadcast(new Intent("action_clock_view_update"));
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
