package com.zentelin.iphone.launcher;

/** What the home activity shows: the desktop or the app drawer. */
public enum Launcher$State {
    WORKSPACE, APPS_CUSTOMIZE
}
