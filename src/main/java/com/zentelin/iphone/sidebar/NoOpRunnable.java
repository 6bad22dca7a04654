/*
 * Runnable with an empty body, posted without delay by KeyPressSimulator.
 */
package com.zentelin.iphone.sidebar;

final class NoOpRunnable implements Runnable {
    @Override
    public final void run() {
    }
}
