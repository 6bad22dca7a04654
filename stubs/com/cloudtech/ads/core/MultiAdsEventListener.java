/*
 * Stand-in for the CloudTech ad SDK's event listener (outside code, not served): the base
 * reaction to an ad click does nothing.
 */
package com.cloudtech.ads.core;

public class MultiAdsEventListener {

    public void onAdviewClicked(CTNative nativeAd) {
    }
}
