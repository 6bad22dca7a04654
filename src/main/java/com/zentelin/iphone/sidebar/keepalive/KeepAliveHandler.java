package com.zentelin.iphone.sidebar.keepalive;

import android.content.Intent;

import com.zentelin.iphone.launcher.LauncherService;

/**
 * Puts the launcher service in keep-alive mode when one of its features (notification toolbar,
 * floating sidebar) starts running and takes it out when none runs any more, so that the service
 * then stops itself. One handler serves one service instance.
 */
public class KeepAliveHandler {
    private boolean alive;

    public KeepAliveHandler(LauncherService service) {
    }

    /** Sends the service keep-alive on (flags 200) or off (201) when that state has to change. */
    public void keepAlive(LauncherService service) {
        boolean running = service.hasRunningFeature();
        if (running != alive) {
            alive = running;
            Intent intent = new Intent("com.zentelin.iphone.launcher.LauncherService.ACTION_NOT_BE_KILL");
            intent.setClass(service, LauncherService.class).setFlags(running ? 200 : 201);
            service.startService(intent);
        }
    }
}
