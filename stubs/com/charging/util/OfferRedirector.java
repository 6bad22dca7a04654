/*
 * Stand-in for the offer SDK's redirector (outside code, not served): there is no redirect
 * server, so the url is opened as it is, with ACTION_VIEW.
 */
package com.charging.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class OfferRedirector {

    private OfferRedirector() {
    }

    public static void redirect(Activity activity, String url, String offerId, String source,
            String clientInfo, String itemId, String placement) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
