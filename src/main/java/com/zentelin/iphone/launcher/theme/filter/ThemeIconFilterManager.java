/*
 * Picks the icon bitmap filter once, in the constructor, from the pref_color_theme_filter
 * preference: 1 gives gray, 2 blue phantom and 3 old photo. Any other number leaves no filter, so
 * getFilter returns null.
 */
package com.zentelin.iphone.launcher.theme.filter;

import android.content.Context;
import android.preference.PreferenceManager;

import com.zentelin.iphone.launcher.theme.filter.base.BaseFilter;
import com.zentelin.iphone.launcher.theme.filter.sample.BluePhantomFilter;
import com.zentelin.iphone.launcher.theme.filter.sample.GrayColorFilter;
import com.zentelin.iphone.launcher.theme.filter.sample.OldPhotoFilter;

public final class ThemeIconFilterManager {

  private BaseFilter mFilter;

  public ThemeIconFilterManager(Context context) {
    mFilter = null;
    // The preference is stored as a string and defaults to "0" when absent. A non-numeric value
    // makes the constructor throw NumberFormatException.
    final int filterValue = Integer.parseInt(PreferenceManager
        .getDefaultSharedPreferences(context).getString("pref_color_theme_filter", "0"));
    switch (filterValue) {
      case 1:
        mFilter = new GrayColorFilter();
        break;
      case 2:
        mFilter = new BluePhantomFilter();
        break;
      case 3:
        mFilter = new OldPhotoFilter();
        break;
      default:
    }
  }

  public final BaseFilter getFilter() {
    return mFilter;
  }
}
