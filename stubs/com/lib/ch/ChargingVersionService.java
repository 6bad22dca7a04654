/*
 * Stand-in for the charging-screen / ad-config SDK (outside code, not served). Every feature is
 * off: nothing starts, no ad or report is enabled, ad params are "0" (nothing scheduled), and the
 * purchase flag answers "0", not paid.
 */
package com.lib.ch;

import android.content.Context;

public final class ChargingVersionService {

    private ChargingVersionService() {
    }

    public static void init(String channel) {
    }

    public static void start(Context context) {
    }

    public static void onProAdClicked(Context context) {
    }

    public static boolean isEnabled(Context context) {
        return false;
    }

    public static boolean checkState(Context context) {
        return false;
    }

    /** Not paid. */
    public static String getBuyFlag(Context context) {
        return "0";
    }

    public static String getOfferKey(Context context) {
        return "0";
    }

    public static String getProAdParam(Context context) {
        return "0";
    }

    public static String getLotteryAdParam(Context context) {
        return "0";
    }

    public static boolean isAdEnabled(Context context) {
        return false;
    }

    public static boolean isAppOpenReportEnabled(Context context) {
        return false;
    }
}
