/*
 * Stand-in for the offer SDK's ad manager (outside code, not served): no ad network here, so no
 * native ad is ever loaded and merging adds nothing.
 */
package com.charging.model;

import android.content.Context;

import com.batmobi.BatNativeAd;

import java.util.ArrayList;

public final class AdManager {

    private static AdManager sInstance;

    private AdManager() {
    }

    public static synchronized AdManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdManager();
        }
        return sInstance;
    }

    /** No ad loaded. */
    public BatNativeAd fetchNativeAd() {
        return null;
    }

    /** The ads of nativeAd (none without an ad) added to items. */
    public static ArrayList mergeAds(BatNativeAd nativeAd, ArrayList items) {
        return items != null ? items : new ArrayList();
    }
}
