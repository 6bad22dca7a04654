/*
 * Click handler that switches the recommend activity to its first tab by calling selectTab(0).
 */
package com.zentelin.iphone.premium;

import android.view.View;

final class FirstTabClickListener implements View.OnClickListener {
    final AdAppRecommendActivity activity;

    FirstTabClickListener(AdAppRecommendActivity act) {
        activity = act;
    }

    @Override
    public final void onClick(View v) {
        activity.selectTab(0);
    }
}
