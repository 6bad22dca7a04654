/*
 * Stand-in for the obfuscated HTTP fetcher's callback (com.zentelin.iphone.a.d; outside code, not
 * served): handed the fetched body.
 */
package com.zentelin.iphone.a;

public interface d {
    void back$505cff1c(String body);
}
