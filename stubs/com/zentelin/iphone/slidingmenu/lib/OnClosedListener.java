/*
 * Stand-in for the repackaged sliding-menu library (outside code, not served): the listener told
 * when the menu has closed.
 */
package com.zentelin.iphone.slidingmenu.lib;

public interface OnClosedListener {
    /** The menu has closed. */
    void onClosed();
}
