/*
 * Stand-in for the HTTP fetcher's callback (outside code, not served): handed the fetched body.
 */
package com.zentelin.iphone.a;

public interface HttpCallback {
    void back(String body);
}
