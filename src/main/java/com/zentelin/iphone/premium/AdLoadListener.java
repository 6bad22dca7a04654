/*
 * Callback whose implementations react to an ad having loaded, for example by logging an event.
 */
package com.zentelin.iphone.premium;

public interface AdLoadListener {
    void onAdLoaded();
}
