/*
 * Asks the user to confirm applying the icon theme package named in the launching Intent. On
 * confirmation it saves the theme in the launcher settings and sets the theme's wallpaper if the
 * package declares one. onCreate reads the extras and shows a dialog whose OK button calls
 * setTheme, reports RESULT_OK and finishes. Destroying the activity ends its whole process.
 */
package com.zentelin.iphone.launcher.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.View;

import com.b.a.PageTracker;
import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.LauncherApplication;
import com.zentelin.iphone.launcher.dialog.MaterialDialog;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.util.AppUtil;

public class IconThemeApplyActivity extends Activity {

  String mPackageName;
  String mAppName;
  private String mStype;

  /**
   * Returns the EXTRA_NAME extra if present, otherwise the installed label of mPackageName, and
   * otherwise "", so it never returns null.
   */
  private String getAppName(Intent intent) {
    String appName = intent.getStringExtra("com.zentelin.iphone.launcher.theme.EXTRA_NAME");
    if (appName == null && mPackageName != null) {
      final PackageManager manager = getPackageManager();
      try {
        final ApplicationInfo info = manager.getApplicationInfo(mPackageName,
            PackageManager.GET_META_DATA);
        appName = manager.getApplicationLabel(info).toString();
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }
    if (appName == null) {
      appName = "";
    }

    return appName;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Intent intent = getIntent();
    if (intent != null) {
      mPackageName = intent.getStringExtra("com.zentelin.iphone.launcher.theme.EXTRA_PKG");
      // Must come after the package assignment, because getAppName falls back on mPackageName.
      mAppName = getAppName(intent);
      mStype = intent.getStringExtra("com.zentelin.iphone.launcher.theme.EXTRA_STYLE");
    }

    final MaterialDialog dialog = new MaterialDialog(this);
    dialog.setTitle(R.string.icon_theme_apply_dialog_title)
        .setMessage(getString(R.string.icon_theme_apply_dialog_msg, mAppName))
        .setNegativeButton(R.string.cancel, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
            finish();
          }
        })
        .setPositiveButton(R.string.ok, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // setTheme only queues its work, so setResult and finish run before the theme is
            // saved.
            setTheme();
            setResult(RESULT_OK);
            dialog.dismiss();
            finish();
          }
        }).show();

  }

  @Override
  protected void onDestroy() {
    // Kills this app's own process, dropping all state held in its memory.
    Process.killProcess(Process.myPid());
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    PageTracker.onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    PageTracker.onResume(this);
  }

  /**
   * Does nothing when there is no package name. Otherwise it posts a task that saves the name and
   * package before the wallpaper step, so those settings stay saved even if that step fails.
   */
  protected final void setTheme() {
    if (mPackageName != null) {
      new Handler().post(new Runnable() {

        @Override
        public void run() {
          SettingData.setThemeAppName(IconThemeApplyActivity.this, mAppName);
          SettingData.setThemePackageName(IconThemeApplyActivity.this, mPackageName);

          // Wallpapers of icon theme
          int wallpaperNameId, wallpaperId;
          try {
            final Resources themeResources = createPackageContext(mPackageName, Context.CONTEXT_IGNORE_SECURITY).getResources();
            // Two-step lookup: the string resource theme_wallpaper holds a drawable name, which is
            // then resolved as a drawable. getIdentifier returns 0 when a name is missing, hence
            // the checks for a positive id.
            wallpaperNameId = themeResources.getIdentifier
                ("theme_wallpaper", "string", mPackageName);
            if (wallpaperNameId > 0) {
              wallpaperId = themeResources.getIdentifier(
                  themeResources.getString(wallpaperNameId), "drawable", mPackageName);

              if (wallpaperId > 0) {
                AppUtil.setWallpaperByResId(
                    LauncherApplication.getContext(), themeResources, wallpaperId);
              }
            }
          } catch (Exception e) {
            // A failure here, such as the package being absent, skips only the wallpaper.
            e.printStackTrace();
          }

        }

      });
    }
  }
}
