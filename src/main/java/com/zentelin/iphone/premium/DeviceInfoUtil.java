/*
 * Static helpers that read device details for requests and reports.
 */
package com.zentelin.iphone.premium;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.Locale;

public final class DeviceInfoUtil {
    public static String getUserAgent(Context context) {
        String userAgent = "";
        try {
            // Both Exception and Error are caught, so any failure to build a WebView returns the
            // empty string instead of crashing.
            userAgent = new WebView(context).getSettings().getUserAgentString();
        } catch (Exception e) {
            // ignored
        } catch (Error e) {
            // ignored
        }
        return userAgent;
    }

    public static String getCountryCode(Context context) {
        Locale appLocale = Locale.getDefault();
        String country = null;
        try {
            // The SIM country ISO is tried first. A failed lookup is logged and treated like an
            // empty result.
            country = ((TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE)).getSimCountryIso();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // If the SIM country is empty, the default locale's country is used, lowercased. For
        // example, no SIM with locale US gives "us". "error" is returned only when both are null.
        if (TextUtils.isEmpty(country)) {
            country = appLocale.getCountry();
            if (country != null) {
                country = country.toLowerCase();
            }
        }
        if (country == null) {
            country = "error";
        }
        return country;
    }
}
