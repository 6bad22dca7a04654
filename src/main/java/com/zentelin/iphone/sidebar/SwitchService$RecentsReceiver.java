package com.zentelin.iphone.sidebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns overlay broadcasts into calls on the service's SidebarManager.
 */
public class SwitchService$RecentsReceiver extends BroadcastReceiver {
    final SwitchService service;

    public SwitchService$RecentsReceiver(SwitchService service) {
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
            // Show and hide act only when the state changes, so repeated broadcasts have no
            // effect.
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
            // The flag is recorded either way. The handle is shown only if the drag handle is
            // enabled.
            if (this.service.sidebarConfig.dragHandleEnabled) {
                this.service.overlayController.getHandleView().show();
            }
        } else if ("com.zentelin.iphone.launcher.toucher.ACTION_HANDLE_HIDE".equals(action)) {
            this.service.handleVisible = false;
            // Hiding ignores dragHandleEnabled.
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
