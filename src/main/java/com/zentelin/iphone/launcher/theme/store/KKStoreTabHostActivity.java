/*
 * Hosts the store's theme and wallpaper tabs in a TabActivity, with a radio group as the visible
 * tab bar. onCreate applies the night style, config and bar colors, reads intent extras, then
 * starts UpdateDataTask; its onPostExecute builds both tabs, wires the radio buttons to tab
 * switches, scales the tab icons and checks the starting tab. onResume may show an icon-pack tip
 * dialog, and the options menu offers a Play store item only when the tab string is "APPS".
 */
package com.zentelin.iphone.launcher.theme.store;

import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.diytheme.act.DIYThemeActivity;
import com.zentelin.iphone.launcher.dialog.MaterialDialog;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.theme.store.config.Config;
import com.zentelin.iphone.launcher.util.AppUtil;

/**
 * 商店Activity
 */
@SuppressWarnings("deprecation")
public class KKStoreTabHostActivity extends TabActivity {

    /**
     * Null until UpdateDataTask.onPostExecute assigns it.
     */
    TabHost mTabHost;

    /**
     * Set in onCreateOptionsMenu; showMenuGooglePlay does nothing while it is null.
     */
    private Menu mMenu;

    RadioGroup mRadioGroup;

    /**
     * Filled from EXTRA_TAB_STRING only in onPostExecute; if the options menu is built before
     * that, it reads null and adds no item.
     */
    String mTabStr;

    
    /**
     * 默认自定义皮肤
     */
    String extraThemeName;

    /**
     * 默认自定义壁纸
     */
    String extraWallpaperName;

    /**
     * 是否显示iconPack 对话框
     */
    public boolean isShowIconPackDialog;

    // 缩放比例
    float scall;


    /**
     * @param context
     * @param tabStr
     */
    public static Intent getThemeStoreIntent(Context context, String tabStr) {
        // NEW_TASK lets a non-activity context start it; "WALLPAPER" opens the wallpaper tab, and
        // any other value, or null, opens the theme tab.
        Intent intent = new Intent(context, KKStoreTabHostActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_TAB_STRING", tabStr);

        return intent;
    }

    /**
     * The menu is cleared first, so passing false removes the Play item; the radio listener always
     * passes false.
     */
    final void showMenuGooglePlay(boolean show) {

        if (mMenu != null) {

            mMenu.clear();

            if (show) {

                // The item gets no id, so onOptionsItemSelected recognizes it by this same title
                // string.
                MenuItem item = mMenu.add(getString(R.string.menu_google_play));
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.pick_google_play);
            }
        }
    }

    /**
     * @param context Context
     */
    public static void startStoreActivity(Context context) {

        // No extras are set, so the store opens on the theme tab with no forced dialog.
        Intent intent = new Intent(context, KKStoreTabHostActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * @param context
     */
    public static void startStoreActivityWithDialog(Context context) {

        Intent intent = new Intent(context, KKStoreTabHostActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Makes onResume show the icon-pack dialog even when the first-visit flag is already
        // cleared.
        intent.putExtra("show_dialog_key", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置Night Mode
        if(SettingData.getNightModeEnable(this)){
            // Called before setContentView so the inflated layout picks up the night style.
            setTheme(R.style.StyleForThemeStore_NIGHT);
        }

        Config.init(this);

        setContentView(R.layout.play_main_activity);

        // 设置状态栏
        Window window = getWindow();
        // Status and navigation bar colors only exist from Lollipop; the translucent flags are
        // cleared because they stop those colors from showing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // 5.0以上
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_store_primary_color));
            window.setNavigationBarColor(getResources().getColor(R.color.theme_store_primary_color));
        }
        // 获取传过来的intent里的数据
        if (this.getIntent() != null) {
            // Either name may be null; onPostExecute forwards each one to its tab only when it is
            // present.
            extraThemeName = this.getIntent().getStringExtra(
                    "theme_name");

            extraWallpaperName = this.getIntent().getStringExtra(
                    "wallpaper_name");
            
            isShowIconPackDialog = this.getIntent().getBooleanExtra(
                    "show_dialog_key", false);
        }

        // 初始化标签页
        mUpdateDataTask = new UpdateDataTask(this);
        // doInBackground runs off the main thread and onPostExecute back on it, so the tabs are
        // built after onCreate has returned.
        mUpdateDataTask.execute();
    }

    /**
     * 构建主题、壁纸标签页
     */
    final class UpdateDataTask extends AsyncTask {

        final KKStoreTabHostActivity activity;
        
        
        UpdateDataTask(KKStoreTabHostActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // No background work is done; the Boolean returned here is what the cast in
            // onPostExecute needs.
            return false;
        }

        @Override
        protected void onPostExecute(Object obj) {
            // Any non-Boolean result from doInBackground would throw ClassCastException here; the
            // value itself is unused.
            super.onPostExecute((Boolean) obj);

            // getTabHost needs the content view to hold a TabHost with the framework's tabhost id.
            activity.mTabHost = activity.getTabHost();
            activity.mTabHost.getTabWidget().setStripEnabled(false);
            // tab of theme
            Intent intent_theme = new Intent(activity, ThemeTabActivity.class);
            // tab of wallpaper
            Intent intent_wallpaper = new Intent(activity, WallpaperTabActivity.class);

            if (activity.extraThemeName != null)
                intent_theme.putExtra("theme_name", activity.extraThemeName);

            if (activity.extraWallpaperName != null)
                intent_wallpaper.putExtra("wallpaper_name", activity.extraWallpaperName);

            // The tags "THEME" and "WALLPAPER" must match the strings passed to setCurrentTabByTag
            // in the listener below.
            activity.mTabHost.addTab(activity.mTabHost
                    .newTabSpec("THEME")
                    .setIndicator("THEME").setContent(intent_theme));
            activity.mTabHost
                    .addTab(activity.mTabHost
                            .newTabSpec("WALLPAPER")
                            .setIndicator("WALLPAPER")
                            .setContent(intent_wallpaper));

            activity.mRadioGroup = (RadioGroup) activity
                    .findViewById(R.id.radio_group);

            activity.mRadioGroup
                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {

                            // Any other id, such as -1 after the group is cleared, is ignored and
                            // the current tab stays.
                            switch (checkedId) {
                                case R.id.theme_tab: // Theme tab.
                                    activity.mTabHost
                                            .setCurrentTabByTag("THEME");
                                    activity.showMenuGooglePlay(false);
                                    break;
                                case R.id.wallpaper_tab: // wallpaper tab.
                                    activity.mTabHost
                                            .setCurrentTabByTag("WALLPAPER");
                                    activity.showMenuGooglePlay(false);
                                    break;
                            }
                        }
                    });
            // 调整tab中图标
            Resources resources = activity.getResources();

            // Ratio of the normal to the large icon size; with 48 and 60, scall is 0.8, so a 100
            // px wide drawable gets bounds 80 px wide.
            activity.scall = resources.getDimension(R.dimen.app_icon_size)
                    / resources.getDimension(R.dimen.app_icon_size_large);
            Drawable drawable;
            drawable = resources.getDrawable(R.drawable.theme_theme_tab_selector);
            // setCompoundDrawables uses the bounds exactly as set, so they must be given first or
            // the icon is drawn at zero size.
            drawable.setBounds(0, 0,
                    (int) (drawable.getMinimumWidth() * activity.scall),
                    (int) (drawable.getMinimumHeight() * activity.scall));

            ((RadioButton) activity.findViewById(R.id.theme_tab))
                    .setCompoundDrawables(null, drawable, null, null);

            drawable = resources.getDrawable(R.drawable.theme_wallpaper_tab_selector);
            drawable.setBounds(0, 0,
                    (int) (drawable.getMinimumWidth() * activity.scall),
                    (int) (drawable.getMinimumHeight() * activity.scall));
            ((RadioButton) activity.findViewById(R.id.wallpaper_tab))
                    .setCompoundDrawables(null, drawable, null, null);

            // 处理TAB选中状态
            activity.mTabStr = activity.getIntent() != null ? activity.getIntent().getStringExtra(
                    "EXTRA_TAB_STRING") : null;
            // check fires the listener, so the starting tab is chosen through the same path as a
            // user tap; only an exact "WALLPAPER" picks the wallpaper tab.
            if (activity.mTabStr != null) {
                if (TextUtils.equals(activity.mTabStr,
                        "WALLPAPER")) {
                    activity.mRadioGroup.check(R.id.wallpaper_tab);
                } else {
                    activity.mRadioGroup.check(R.id.theme_tab);
                }
            } else {
                activity.mRadioGroup.check(R.id.theme_tab);
            }
        }
    };

    /**
     * Kept so onDestroy can cancel it.
     */
    private UpdateDataTask mUpdateDataTask;

    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Kept so showMenuGooglePlay can rebuild the menu later.
        this.mMenu = menu;

        // 添加menu
        if (mTabStr != null) {

            if (TextUtils.equals(mTabStr, "APPS")) {
                showMenuGooglePlay(true);
            }
        }

        // Returning true lets the menu be shown.
        return true;
    }

    
    @Override
    protected void onDestroy() {
        // After cancel, AsyncTask skips onPostExecute, so no tabs are built on a destroyed
        // activity.
        if (mUpdateDataTask != null) {
            mUpdateDataTask.cancel(true);
            mUpdateDataTask = null;
        }
        super.onDestroy();
    }

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (getString(R.string.menu_google_play).equals(item.getTitle())) {

            // The Play store's browser activity is started by explicit component only when its
            // package is reported installed; otherwise a toast is shown.
            if (AppUtil.isInstalledPackage(this,
                    "com.android.vending")) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_MAIN);
                intent.setComponent(new ComponentName(
                        "com.android.vending",
                        "com.android.vending.AssetBrowserActivity"));
                startActivity(intent);
            } else {
                Toast.makeText(this, R.string.activity_not_found,
                        Toast.LENGTH_SHORT).show();
            }
        }

        // Every item is reported as handled, including ones this method ignores.
        return true;
    }

    @Override
    protected void onResume() {
        try {
            final android.content.SharedPreferences sharedPreferences = getSharedPreferences(
                    "Icon_Dialog",
                    Context.MODE_PRIVATE);
            // The flag defaults to true when absent, so the dialog shows on the first visit or
            // whenever the launch asked for it.
            if (sharedPreferences.getBoolean(
                    "is_first_dialog", true)
                    || isShowIconPackDialog) {
                // 首次显示后记录状态
                // commit writes synchronously so the first-visit flag is cleared before the dialog
                // shows.
                sharedPreferences.edit().putBoolean("is_first_dialog", false)
                        .commit();

                final MaterialDialog materialDialog = new MaterialDialog(
                        KKStoreTabHostActivity.this);
                materialDialog
                        .setTitle(
                                getResources().getString(
                                        R.string.tip_about_icon_packs))
                        .setMessage(
                                getResources().getString(
                                        R.string.icon_packs_prompt))
                        .setNegativeButton(R.string.got_it,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        materialDialog.dismiss();
                                    }
                                });
                materialDialog.show();
                // 重置
                if (isShowIconPackDialog) {
                    // Cleared so later resumes of this instance show the dialog again only if
                    // asked.
                    isShowIconPackDialog = false;
                }
            }
        } catch (Exception e) {
            // Any failure while showing the dialog is only logged, so super.onResume below is
            // still reached, which the framework requires.
            e.printStackTrace();
        }
        super.onResume();
    }

    /** The bar's DIY item: opens the DIY theme editor. */
    public void startDIYTheme(View view) {
        // The View parameter fits the signature an XML onClick attribute needs.
        startActivity(new Intent(this, DIYThemeActivity.class));
    }
}
