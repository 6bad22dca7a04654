/*
 * Feeds the activity's two fragments to a FragmentPagerAdapter: position 0 returns firstFragment
 * and position 1 returns secondFragment.
 */
package com.zentelin.iphone.premium;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class AdTabPagerAdapter extends FragmentPagerAdapter {
    final AdAppRecommendActivity activity;

    public AdTabPagerAdapter(AdAppRecommendActivity act, FragmentManager fm) {
        super(fm);
        activity = act;
    }

    @Override
    public final int getCount() {
        return 2;
    }

    @Override
    public final Fragment getItem(int position) {
        if (position == 0) {
            return activity.firstFragment;
        } else if (position == 1) {
            return activity.secondFragment;
        } else {
            // Positions other than 0 and 1 return null. While getCount returns 2, the pager does
            // not ask for them.
            return null;
        }
    }
}
