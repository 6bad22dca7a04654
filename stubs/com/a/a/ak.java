/*
 * Stand-in for Picasso under its obfuscated name (com.a.a.ak = com.squareup.picasso.Picasso).
 * A thin facade that hands every call on to the served Picasso 2.5.2.
 */
package com.a.a;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Picasso;

import java.io.File;

public final class ak {

    private final Picasso picasso;

    private ak(Picasso picasso) {
        this.picasso = picasso;
    }

    /** Picasso.with(context). */
    public static ak a(Context context) {
        return new ak(Picasso.with(context));
    }

    /** Picasso.load(String). */
    public RequestBuilder a(String path) {
        return new RequestBuilder(picasso.load(path));
    }

    /** Picasso.load(File). */
    public RequestBuilder a(File file) {
        return new RequestBuilder(picasso.load(file));
    }

    /** Picasso.load(Uri). */
    public RequestBuilder a(Uri uri) {
        return new RequestBuilder(picasso.load(uri));
    }

    /** Picasso.load(int resourceId). */
    public RequestBuilder a(int resourceId) {
        return new RequestBuilder(picasso.load(resourceId));
    }
}
