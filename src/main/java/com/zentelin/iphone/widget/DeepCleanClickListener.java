/*
 * Opens the deep clean screen from the dialog and finishes the dialog, so going back from deep
 * clean does not return to it.
 */
package com.zentelin.iphone.widget;

import android.view.View;

import com.zentelin.iphone.deepclean.DeepCleanActivity;

final class DeepCleanClickListener implements View.OnClickListener {
    final ClearAdDialogActivity activity;
    DeepCleanClickListener(ClearAdDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        DeepCleanActivity.start(activity);
        this.activity.finish();
    }
}
