package com.zentelin.iphone.launcher;

/**
 * The app drawer's pager. Only its switch for the dock's all-apps button is in the build so far:
 * the dock has no such button, so the dock may hold an even number of icons.
 */
public class AppsCustomizePagedView {
    static final boolean DISABLE_ALL_APPS = true;
}
