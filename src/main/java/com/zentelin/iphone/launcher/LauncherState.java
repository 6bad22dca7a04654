package com.zentelin.iphone.launcher;

/** What the home activity shows: the desktop, the app drawer, or the desktop taking a drag from the edit mode. */
public enum LauncherState {
    /**
     * WORKSPACE_SPRING_LOADED still shows the desktop; only APPS_CUSTOMIZE shows the drawer.
     */
    WORKSPACE, APPS_CUSTOMIZE, WORKSPACE_SPRING_LOADED
}
