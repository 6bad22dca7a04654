/*
 * Runnable with an empty body, posted after a 20 ms delay by KeyPressSimulator.
 */
package com.zentelin.iphone.sidebar;

final class NoOpDelayedRunnable implements Runnable {
    @Override
    public final void run() {
    }
}
