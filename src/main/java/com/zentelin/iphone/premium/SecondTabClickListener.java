/*
 * Click handler that switches the recommend activity to its second tab by calling selectTab(1).
 */
package com.zentelin.iphone.premium;

import android.view.View;

final class SecondTabClickListener implements View.OnClickListener {
    final AdAppRecommendActivity activity;

    SecondTabClickListener(AdAppRecommendActivity act) {
        activity = act;
    }

    @Override
    public final void onClick(View v) {
        activity.selectTab(1);
    }
}
