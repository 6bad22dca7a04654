/*
 * Builds a back-key down event stamped with the current uptime and derives an up copy from it. It
 * then posts an empty runnable to the given handler at once and another after 20 ms.
 */
package com.zentelin.iphone.sidebar;

import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

public final class KeyPressSimulator {
    public static void postKeyEvent(Handler handler) {
        long time = SystemClock.uptimeMillis();
        KeyEvent event = new KeyEvent(time, time, KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_BACK, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                72, 1);
        KeyEvent.changeAction(event, KeyEvent.ACTION_UP);
        handler.post(new NoOpRunnable());
        handler.postDelayed(new NoOpDelayedRunnable(), 20L);
    }
}
