/*
 * Stand-in for the ripple-layout library (outside code, not served): told when a RippleView's
 * ripple has finished.
 */
package com.zentelin.iphone.ripple.layout;

public interface RippleListener {
    void onComplete();
}
