/*
 * Stand-in for the offer SDK's service (outside code, not served). The offer service is off:
 * it has no offers, events and click reports are dropped, links are not rewritten (no offer
 * server), and openLink really opens the link with ACTION_VIEW.
 */
package com.charging.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public final class MobiOfferService {

    private MobiOfferService() {
    }

    public static void init(String app, String channel, String product, String pidTheme,
            String pidCharging, String pidOffer) {
    }

    public static boolean isEnabled(Context context) {
        return false;
    }

    public static void start(Context context, Object adConfig) {
    }

    public static void logOfferEvent(Context context, String offerId, String placement,
            String itemId, String source, String label) {
    }

    public static void reportClick(Context context, String offerId, String placement,
            String itemId, String source, String label) {
    }

    public static void openLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String resolveOfferUrl(Context context, String link, String key) {
        return link;
    }

    public static String resolveManualUrl(Context context, String link, String key) {
        return link;
    }

    public static String resolvePidUrl(Context context, String link, String key) {
        return link;
    }

    /** What the SDK would tell its redirect server about this client: nothing here. */
    public static String getClientInfo(Context context) {
        return "";
    }

    /** The offers (OfferItem) for a placement: none, there is no offer server. */
    public static ArrayList getOffers(Context context, String placement) {
        return new ArrayList();
    }
}
