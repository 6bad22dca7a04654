/*
 * Callback with one method, called when an asynchronous action completes.
 */
package com.zentelin.iphone.widget;

public interface ActionCallback {
    void onComplete();
}
