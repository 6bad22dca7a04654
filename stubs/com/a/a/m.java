/*
 * Stand-in for Picasso's Callback under its obfuscated name (com.a.a.m); RequestBuilder hands it
 * on to the served Picasso 2.5.2 as a com.squareup.picasso.Callback.
 */
package com.a.a;

public interface m {
    void onSuccess();

    void onError();
}
