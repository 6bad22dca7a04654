/*
 * Activity that finishes itself when the finish-activity broadcast action arrives, and broadcasts
 * the hide-overlay action each time it is paused.
 */
package com.zentelin.iphone.sidebar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import com.b.a.PageTracker;

public class SidebarMainActivity extends Activity {
    private ActivityReceiver finishReceiver;
    /**
     * Set on the first finish broadcast so that later ones do not call finish() again; cleared in
     * onDestroy.
     */
    boolean finishRequested;

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        finishRequested = false;
        finishReceiver = new ActivityReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.omnirom.omniswitch.ACTION_FINISH_ACTIVITY");
        // Registered before super.onCreate and kept until onDestroy, so a finish broadcast is
        // honored at any point in between.
        registerReceiver(finishReceiver, intentFilter);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(finishReceiver);
        finishRequested = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Leaving the foreground also sends the hide-overlay action, which SwitchService's
        // receiver uses to hide a visible panel.
        sendBroadcast(new Intent("com.zentelin.iphone.launcher.toucher.ACTION_HIDE_OVERLAY"));
        super.onPause();
        PageTracker.onResume(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        PageTracker.onPause(this);
    }

    public static class ActivityReceiver extends BroadcastReceiver {
        final SidebarMainActivity activity;

        public ActivityReceiver(SidebarMainActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("org.omnirom.omniswitch.ACTION_FINISH_ACTIVITY".equals(intent.getAction()) && !activity.finishRequested) {
                activity.finishRequested = true;
                activity.finish();
            }
        }
    }
}
