/*
 * Stand-in for the search module's link opener (outside code, not served): opens the link with
 * ACTION_VIEW.
 */
package com.example.search.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class LinkUtils {

    private LinkUtils() {
    }

    public static void openLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
