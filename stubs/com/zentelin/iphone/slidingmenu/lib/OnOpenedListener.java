/*
 * Stand-in for the repackaged sliding-menu library (outside code, not served): the listener told
 * when the menu has opened.
 */
package com.zentelin.iphone.slidingmenu.lib;

public interface OnOpenedListener {
    /** The menu has opened. */
    void onOpened();
}
