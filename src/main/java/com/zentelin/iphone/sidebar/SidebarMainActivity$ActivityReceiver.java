package com.zentelin.iphone.sidebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds its activity so the broadcast can finish it.
 */
public class SidebarMainActivity$ActivityReceiver extends BroadcastReceiver {
    final SidebarMainActivity activity;

    public SidebarMainActivity$ActivityReceiver(SidebarMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // finishRequested stops repeated broadcasts from calling finish() again.
        if ("org.omnirom.omniswitch.ACTION_FINISH_ACTIVITY".equals(intent.getAction()) && !activity.finishRequested) {
            activity.finishRequested = true;
            activity.finish();
        }
    }
}
