package com.zentelin.iphone.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes the home activity when the exit-launcher broadcast arrives.
 */
final class ExitLauncherReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    ExitLauncherReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
