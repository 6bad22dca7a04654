/*
 * Keeps one new-install recommendation popup alive in a started service. Each start intent that
 * carries a package replaces the shown popup with a new NewInstallRecommendManager for that
 * package. The close broadcast, registered from onCreate to onDestroy, calls stopSelf, and
 * onDestroy hides whatever popup is still shown.
 */
package com.zentelin.iphone.launcher;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Shows the "new app installed" popup of the package it is started with, until the popup is
 * closed (its Back sends {@link #ACTION_CLOSE_NEW_RECOMMEND}) or the service is stopped.
 */
public class NewInstallNotifyService extends Service {
    static final String EXTRA_PACKAGE = "package";
    static final String ACTION_CLOSE_NEW_RECOMMEND = "com.zentelin.iphone.launcher.ACTION_CLOSE_NEW_RECOMMEND";

    private NewInstallRecommendManager mRecommend;
    private final BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    public static void stopService(Context context) {
        context.stopService(new Intent(context, NewInstallNotifyService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(mCloseReceiver, new IntentFilter(ACTION_CLOSE_NEW_RECOMMEND));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String pkg = intent == null ? null : intent.getStringExtra(EXTRA_PACKAGE);
        if (pkg != null) {
            // Only one popup at a time: a start for another package hides the previous one before
            // its manager is dropped.
            if (mRecommend != null) {
                mRecommend.hideRecommend();
            }
            mRecommend = new NewInstallRecommendManager(this, pkg);
            mRecommend.checkBatType();
            mRecommend.showRecommend();
        }
        // START_NOT_STICKY: the system does not restart a killed service with a null intent, and
        // the null check above still guards a missing one.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pairs the registration made in onCreate before the popup is hidden.
        unregisterReceiver(mCloseReceiver);
        if (mRecommend != null) {
            mRecommend.hideRecommend();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
