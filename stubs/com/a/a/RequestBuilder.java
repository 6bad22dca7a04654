/*
 * Stand-in for Picasso's RequestCreator under the obfuscated facade (see ak). Hands every call on
 * to the served Picasso 2.5.2 RequestCreator.
 */
package com.a.a;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

public final class RequestBuilder {

    private final RequestCreator creator;

    RequestBuilder(RequestCreator creator) {
        this.creator = creator;
    }

    /** placeholder(int). */
    public RequestBuilder a(int placeholderResId) {
        creator.placeholder(placeholderResId);
        return this;
    }

    /** placeholder(Drawable). */
    public RequestBuilder a(Drawable placeholder) {
        creator.placeholder(placeholder);
        return this;
    }

    /** resize(width, height). */
    public RequestBuilder a(int width, int height) {
        creator.resize(width, height);
        return this;
    }

    /** centerCrop(). */
    public RequestBuilder c() {
        creator.centerCrop();
        return this;
    }

    /** onlyScaleDown(): called after resize and centerCrop, so it cannot be centerInside. */
    public RequestBuilder d() {
        creator.onlyScaleDown();
        return this;
    }

    /** into(ImageView). */
    public void a(ImageView target) {
        creator.into(target);
    }

    /** into(ImageView, Callback). */
    public void a(ImageView target, final m callback) {
        creator.into(target, new Callback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    /** into(Target); Picasso holds the target weakly, so the caller keeps it. */
    public void a(bh target) {
        creator.into(target);
    }
}
