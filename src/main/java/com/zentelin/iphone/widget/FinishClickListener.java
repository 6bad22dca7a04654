/*
 * Click listener that finishes the clean dialog activity when its view is tapped, with no further
 * side effects.
 */
package com.zentelin.iphone.widget;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    private ClearAdDialogActivity activity;

    FinishClickListener(ClearAdDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
