/*
 * Wraps one AdLoadListener, passed in at construction and kept in a private field.
 */
package com.zentelin.iphone.premium;

public final class AdLoadCallbackHolder {
    private AdLoadListener listener;

    public AdLoadCallbackHolder(AdLoadListener listener) {
        this.listener = listener;
    }
}
