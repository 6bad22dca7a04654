/*
 * Keeps the activity's tab host in step with its view pager. Scroll callbacks are ignored.
 */
package com.zentelin.iphone.premium;

import android.support.v4.view.ViewPager;

final class AdTabPageChangeListener implements ViewPager.OnPageChangeListener {
    final AdAppRecommendActivity activity;

    AdTabPageChangeListener(AdAppRecommendActivity act) {
        activity = act;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float pos, int posPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // The selected page index is used directly as the tab index, so pages and tabs must share
        // the same order. The index is also stored in currentTab.
        activity.tabHost.setCurrentTab(position);
        activity.currentTab = position;
    }
}
