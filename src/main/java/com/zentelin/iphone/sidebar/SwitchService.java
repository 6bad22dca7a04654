/*
 * Long-running service that owns the sidebar windows through a SidebarManager. onCreate reads the
 * shared SidebarConfig and applies the current preferences. It then registers a RecentsReceiver
 * for the overlay and handle actions, screen-off and shutdown, plus a preference listener that
 * re-applies settings on each change; onDestroy undoes these. Broadcasts then drive the windows:
 * show, hide and toggle change the panel, while the handle actions record handleVisible and show
 * or hide the handle. The static running flag is true only between onCreate and onDestroy.
 */
package com.zentelin.iphone.sidebar;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.IBinder;
import android.preference.PreferenceManager;

public class SwitchService extends Service {
    private static boolean running;
    SidebarConfig sidebarConfig;
    SidebarManager overlayController;
    private RecentsReceiver recentsReceiver;
    private SharedPreferences preferences;
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    /**
     * Last handle state requested by broadcast; a configuration change reads it to decide whether
     * the service restarts itself.
     */
    boolean handleVisible = true;
    static boolean debugLogging = true;

    public final void onSettingChanged(Context context, SharedPreferences preferences, String key) {
        // Reloads every preference, not only the changed key, then lets the handle apply the key.
        sidebarConfig.loadPreferences(context, preferences);
        overlayController.applyStyle(key);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any exception from hiding the panel is ignored, and the rest of the method still runs.
        try {
            if (overlayController.isVisible()) {
                recentsReceiver.hideOverlay();
            }
        } catch (Exception e) {
        }
        if (running) {
            sendBroadcast(new Intent("com.zentelin.iphone.launcher.toucher.ACTION_HIDE_OVERLAY"));
            // When the handle should be visible, the service sends itself a stop intent and then a
            // start intent; afterwards the windows on screen are re-laid out for the new
            // configuration.
            if (handleVisible) {
                Intent restartIntent = new Intent(this, SwitchService.class);
                if (running)
                    stopService(restartIntent);

                startService(restartIntent);
            }
            overlayController.refresh();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sidebarConfig = SidebarConfig.getInstance(this);
        overlayController = new SidebarManager(this);

        recentsReceiver = new RecentsReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zentelin.iphone.launcher.toucher.ACTION_SHOW_OVERLAY");
        intentFilter.addAction("com.zentelin.iphone.launcher.toucher.ACTION_HIDE_OVERLAY");
        intentFilter.addAction("com.zentelin.iphone.launcher.toucher.ACTION_HANDLE_HIDE");
        intentFilter.addAction("com.zentelin.iphone.launcher.toucher.ACTION_HANDLE_SHOW");
        intentFilter.addAction("com.zentelin.iphone.launcher.toucher.ACTION_TOGGLE_OVERLAY");
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction("android.intent.action.ACTION_SHUTDOWN");
        registerReceiver(recentsReceiver, intentFilter);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A null key applies the current settings once before the listener is registered, so later
        // calls come only from real changes.
        onSettingChanged(this, preferences, null);
        preferenceListener = new SettingsChangeListener(this);
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        running = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The panel is hidden before the receiver is unregistered and the handle removed.
        if (overlayController.isVisible()) {
            recentsReceiver.hideOverlay();
        }
        unregisterReceiver(recentsReceiver);
        overlayController.hideHandle();
        preferences.unregisterOnSharedPreferenceChangeListener(this.preferenceListener);
        running = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    public static class RecentsReceiver extends BroadcastReceiver {
        final SwitchService service;

        public RecentsReceiver(SwitchService service) {
            super();
            this.service = service;
        }

        private void showOverlay() {
            this.service.overlayController.show();
        }

        final void hideOverlay() {
            this.service.overlayController.hide();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zentelin.iphone.launcher.toucher.ACTION_SHOW_OVERLAY".equals(action)) {
                // Show is skipped when the panel is already visible, and hide below is skipped
                // when it is not.
                if (!this.service.overlayController.isVisible()) {
                    if (SwitchService.debugLogging) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("ACTION_SHOW_OVERLAY ").append(System.currentTimeMillis());
                    }
                    showOverlay();
                }
            } else if ("com.zentelin.iphone.launcher.toucher.ACTION_HIDE_OVERLAY".equals(action)) {
                if (this.service.overlayController.isVisible()) {
                    hideOverlay();
                }
            } else if ("com.zentelin.iphone.launcher.toucher.ACTION_HANDLE_SHOW".equals(action)) {
                this.service.handleVisible = true;
                // handleVisible is recorded even when the drag handle is disabled, in which case
                // nothing is shown.
                if (this.service.sidebarConfig.dragHandleEnabled) {
                    this.service.overlayController.getHandleView().show();
                }
            } else if ("com.zentelin.iphone.launcher.toucher.ACTION_HANDLE_HIDE".equals(action)) {
                this.service.handleVisible = false;
                // Hiding has no preference check and always asks the handle window to hide.
                this.service.overlayController.getHandleView().hide();
            } else if ("com.zentelin.iphone.launcher.toucher.ACTION_TOGGLE_OVERLAY".equals(action)) {
                if (this.service.overlayController.isVisible()) {
                    hideOverlay();
                } else {
                    showOverlay();
                }
            } else if (!"android.intent.action.ACTION_SHUTDOWN".equals(action) && Intent.ACTION_SCREEN_OFF.equals(action)) {
                this.service.sendBroadcast(new Intent("com.zentelin.iphone.launcher.toucher.ACTION_HIDE_OVERLAY"));
            }
        }
    }
}
