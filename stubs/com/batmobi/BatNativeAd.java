/*
 * Stand-in for the BatMobi native-ad SDK (outside code, not served). No ad is ever loaded
 * (AdManager.fetchNativeAd gives none), so showing or clicking an ad does nothing.
 */
package com.batmobi;

public class BatNativeAd {

    public void show(Object ad) {
    }

    public void clickAd(Object ad) {
    }
}
