package com.zentelin.iphone.launcher;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/** Moves the focus between the items of a page with the arrow keys. */
final class FocusHelper {
    private FocusHelper() {
    }

    /** Left and right go to the item before or after this one on its page; true when handled. */
    static boolean handleAppsCustomizeKeyEvent(View v, int keyCode, KeyEvent e) {
        int step = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : 0;
        if (step == 0 || !(v.getParent() instanceof ViewGroup)) {
            return false;
        }
        ViewGroup parent = (ViewGroup) v.getParent();
        // getChildAt gives null for an index outside the children, so the first item going left
        // and the last going right find no neighbour, and the key is not handled.
        View next = parent.getChildAt(parent.indexOfChild(v) + step);
        // Only the down event moves the focus. The up event is still reported as handled when a
        // neighbour exists, so both halves of the key press stay with this helper.
        if (e.getAction() == KeyEvent.ACTION_DOWN && next != null) {
            next.requestFocus();
        }
        return next != null;
    }
}
